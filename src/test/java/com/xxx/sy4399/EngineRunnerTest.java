/*
 * Runs EngineRunner end to end on a small calls file and checks its printed transcript. System.out
 * is swapped for a buffer and the calls property is set only around the run, and both are restored
 * in finally. The checks cover the ready callback, a plain activity method, a manager call, a
 * speech event after a wait, and two STATUS_CHANGED events whose second figure grows by exactly 7
 * across wait 7000.
 */
package com.xxx.sy4399;

import static org.junit.Assert.assertEquals;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRunner.ProcessMemory.class)
public class EngineRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startedAppAnswersTheCallsFile() throws Exception {
        File calls = folder.newFile("calls.txt");
        // wait 1500 is longer than the 1000 ms that EngineRunner.start gives every media source,
        // so the playback can finish before stop.
        Files.write(calls.toPath(), ("getVersionName\nShipinManager.isShowPopPageEnabled []\n"
                + "SpeechManager.playVoice [\"/voices/w1.amr\", 60]\nwait 1500\nstop\nwait 7000\nstart\n").getBytes("UTF-8"));
        System.setProperty("calls", calls.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8, so the buffer is decoded below with the same charset it was written
        // in.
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
        assertTrue(text.contains("> wait 1500\nUnitySendMessage GameMain.SendLuaEvent([\"NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN\",\"[2,0]\"])"));
        // Finds payloads such as [false,12] in print order. The first, after stop, must be false,
        // and the next, after start, must be true.
        Matcher background = Pattern.compile("STATUS_CHANGED\",\"\\[(false|true),(\\d+)]").matcher(text);
        assertTrue(background.find() && background.group(1).equals("false"));
        long stopped = Long.parseLong(background.group(2));
        assertTrue(background.find() && background.group(1).equals("true"));
        // The figure moves by 7 across wait 7000, so 12 at stop becomes 19 at start.
        assertEquals(stopped + 7, Long.parseLong(background.group(2)));
    }
}
