package com.xxx.sy4399;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRunner.ProcessMemory.class)
public class EngineRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startedAppAnswersTheCallsFile() throws Exception {
        File calls = folder.newFile("calls.txt");
        Files.write(calls.toPath(), "getVersionName\nShipinManager.isShowPopPageEnabled []\n".getBytes("UTF-8"));
        System.setProperty("calls", calls.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new EngineRunner().run();
        } finally {
            System.setOut(out);
            System.clearProperty("calls");
        }
        String text = printed.toString("UTF-8");
        assertTrue(text.contains("UnitySendMessage GameMain.OnAppReady()"));
        assertTrue(text.contains("> getVersionName\n< 1.0\n"));
        assertTrue(text.contains("> ShipinManager.isShowPopPageEnabled []\n< true\n"));
    }
}
