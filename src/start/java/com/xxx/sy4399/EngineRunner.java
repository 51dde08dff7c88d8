/*
 * Drives the app on the host JVM. The JUnit entry point run loads the FNStandIn table, starts
 * MainActivity through start, then passes each line of the calls file to run(String) and prints
 * the line with its reply. Every step ends in idle, which drains the main looper so that posted
 * work and Unity messages happen before the next line, and prints each new dialog once. controller
 * and activity are public so AppTestBase can drive the same instance. ProcessMemory is installed
 * through @Config so memory queries get an answer.
 */
package com.xxx.sy4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.provider.MediaStore;

import com.ssjj.fnsdk.core.FNStandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: plays the Unity engine's part. It launches MainActivity under Robolectric, does what
 * the game's start-up does (setDefaultCallbackGameObj, checkAppReady), then runs a file of calls,
 * one a line:
 * <pre>
 * Manager.method [json args]   through MainActivity.callByJson
 * method [json args]           MainActivity's public method, as AndroidJavaObject.Call
 * pause | resume | stop | start   the activity's lifecycle
 * press positive | negative    a button of the dialog on screen
 * result CODE [uri]            the answer of the screen last opened for a result
 * wait MS                      runs the main looper for MS milliseconds of the host's clock
 * </pre>
 * Run: mvn -q test -Dtest=EngineRunner -Dcalls=FILE [-Dfnsdk=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRunner.ProcessMemory.class)
public class EngineRunner {

    /**
     * EngineRunnerTest looks for "UnitySendMessage GameMain.OnAppReady()" in the output, which
     * comes from these two names.
     */
    public static final String GAME_OBJECT = "GameMain";
    public static final String READY_CALLBACK = "OnAppReady";

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /**
     * Remembers the last dialog already printed, so idle prints each dialog only once.
     */
    private AlertDialog shownDialog;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("name a file of calls: -Dcalls=FILE");
        }
        // Without the fnsdk property, the table is read from stubs/fnsdk.json relative to the
        // working directory.
        FNStandIn.load(new File(System.getProperty("fnsdk", "stubs/fnsdk.json")));
        // A fresh temporary directory is passed as persistentDataPath on every run, so nothing
        // written there carries over to the next run.
        start(Files.createTempDirectory("persistentDataPath").toFile(), null);
        for (String line : Files.readAllLines(Paths.get(calls))) {
            // Blank lines and lines that start with # are skipped. The check uses the untrimmed
            // line, so a # after leading spaces is run as a call.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                // The reply is printed after run returns, so any UnitySendMessage lines printed
                // during the call appear between the > line and the < line.
                System.out.println("< " + run(line));
            }
        }
    }

    // Android starts MainActivity with the intent (null for the launcher's).
    public void start(File persistentDataPath, Intent intent) {
        // The phone's media player: every source plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup drives create, start, postCreate, resume and visible, so the activity is in the
        // foreground before checkAppReady.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        activity.setDefaultCallbackGameObj(GAME_OBJECT);
        activity.checkAppReady(persistentDataPath.getAbsolutePath(), READY_CALLBACK);
        // Drains the looper so OnAppReady and any other start-up posts happen before the first
        // line.
        idle();
    }

    // Runs one line of calls; its reply once the main thread has run what was posted.
    public String run(String line) throws Exception {
        // Splits only at the first run of whitespace, so JSON args keep their inner spaces. For
        // example, SpeechManager.playVoice ["/voices/w1.amr", 60] gives the name
        // SpeechManager.playVoice and the args ["/voices/w1.amr", 60].
        String[] parts = line.trim().split("\\s+", 2);
        String name = parts[0];
        String args = parts.length > 1 ? parts[1] : "";
        String reply = "";
        switch (name) {
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            // A start line goes through controller.restart, the path of an activity coming back
            // after a stop.
            case "start": controller.restart(); break;
            case "press":
                // Only the newest dialog can be pressed.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || !dialog.isShowing()) {
                    throw new IllegalStateException("no dialog on screen");
                }
                // Any word other than positive presses the negative button.
                dialog.getButton("positive".equals(args) ? AlertDialog.BUTTON_POSITIVE
                        : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "result": answerScreen(args.split("\\s+")); break;
            // idleFor runs the tasks that fall due within that span, so delayed posts fire.
            // EngineRunnerTest relies on this to see wait 7000 move the STATUS_CHANGED figure by
            // 7.
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args))); break;
            default:
                // A dot marks a manager call, which goes to callByJson with the args as raw JSON
                // text. Any other name is looked up among MainActivity's public methods.
                reply = name.contains(".") ? activity.callByJson(name, args) : callActivity(name, args);
        }
        // Idles after every kind of line, so work posted by that line runs before the next one.
        idle();
        return reply;
    }

    /**
     * Runs every task now due on the main looper, then reports a dialog only if it differs from
     * shownDialog, so a dialog that stays up isn't printed again.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
        }
    }

    /**
     * Takes the first public method whose name and parameter count match; parameter types are not
     * compared, so among same-count overloads the first found by getMethods wins. Each JSON item
     * is read as int, long or boolean when the parameter has that type, otherwise as a string. An
     * empty args text means no arguments, so getVersionName finds the no-argument method and its
     * reply 1.0 prints as text.
     */
    private String callActivity(String name, String json) throws Exception {
        JSONArray args = new JSONArray(json.isEmpty() ? "[]" : json);
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.length()) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == int.class ? args.getInt(i)
                            : types[i] == long.class ? args.getLong(i)
                            : types[i] == boolean.class ? args.getBoolean(i) : args.getString(i);
                }
                Object ret = method.invoke(activity, values);
                // A void method and a null return both reply as the empty string.
                return ret == null ? "" : ret.toString();
            }
        }
        // Thrown when no method matches both the name and the argument count.
        throw new NoSuchMethodException(name + " with " + args.length() + " arguments");
    }

    // The screen writes its picture where EXTRA_OUTPUT asks, as a cropper does, when it answers OK.
    private void answerScreen(String[] args) throws Exception {
        // Takes the oldest unanswered request off Robolectric's list, so each result line answers
        // one opened screen, in the order they were opened.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            throw new IllegalStateException("no screen was opened for a result");
        }
        int resultCode = Integer.parseInt(args[0]);
        Intent data = args.length > 1 ? new Intent().setData(Uri.parse(args[1])) : null;
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture only on RESULT_OK and only when the request named an output. The size
        // comes from outputX and outputY, defaulting to 1 by 1, saved as JPEG at quality 90.
        if (output != null && resultCode == Activity.RESULT_OK) {
            // output.getPath() is used as a file path, so this suits file: URIs.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                Bitmap.createBitmap(request.intent.getIntExtra("outputX", 1),
                        request.intent.getIntExtra("outputY", 1), Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Hands the answer to the activity's onActivityResult, together with the request code of
        // the intent that opened the screen.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    /**
     * The phone's memory figures of a process, which Robolectric lacks: this JVM's used heap
     * stands as the process's private dirty memory.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Every pid in the query gets the same figure, this JVM's used heap in kB. For
            // example, a 256 MB total with 200 MB free gives 57344.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = (int) ((Runtime.getRuntime().totalMemory()
                        - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }
}
