/*
 * A shared base for app tests. Each test launches the app through an EngineRunner with an edited
 * copy of the answer table, sends call lines through engine.run, then inspects the recorded
 * traffic. UnityPlayer.messages holds each message as an array whose items 1 and 2 are the method
 * and the argument, and FNStandIn.calls holds the SDK calls as text. Both are static lists, which
 * is why useAnswers and clear empty them between steps.
 */
package com.xxx.sy4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ssjj.fnsdk.core.FNStandIn;
import com.sy7.ActivityUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * Runs the app as the engine does (EngineRunner) and reads what reached Unity and the FN SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRunner.ProcessMemory.class)
public abstract class AppTestBase {

    /**
     * A new folder for each test is handed to engine.start as the persistent data path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected final EngineRunner engine = new EngineRunner();

    // Launches the app on the table stubs/fnsdk.json with these entries replaced.
    protected void launch(String answers) throws Exception {
        // useAnswers runs first, so the edited table is already in use when the activity starts.
        useAnswers(answers);
        engine.start(folder.newFolder(), null);
    }

    protected void useAnswers(String answers) throws Exception {
        // Keys in answers replace whole top-level entries of the file, and nested objects are not
        // merged. For example, {"k":1} adds or replaces only the entry k.
        JSONObject table = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/fnsdk.json")), "UTF-8"));
        JSONObject changes = new JSONObject(answers);
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            table.put(key, changes.get(key));
        }
        FNStandIn.use(table);
        // Clears static state left by an earlier test: the Unity messages and the isAqyStart flag.
        UnityPlayer.messages.clear();
        ActivityUtils.isAqyStart = false;
    }

    protected String call(String line) throws Exception {
        return engine.run(line);
    }

    // The data of the last Lua event of that name, or null when none came.
    protected String event(String name) throws Exception {
        String data = null;
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals("SendLuaEvent")) {
                JSONArray event = new JSONArray(message[2]);
                // Keeps overwriting, so the last matching event wins. optString(1, null) gives
                // null when the array has no second item.
                data = event.getString(0).equals(name) ? event.optString(1, null) : data;
            }
        }
        return data;
    }

    // The last message that reached this Unity method, or null.
    protected String unity(String method) {
        String last = null;
        for (String[] message : UnityPlayer.messages) {
            // Keeps overwriting, so the last message to that method wins.
            last = message[1].equals(method) ? message[2] : last;
        }
        return last;
    }

    /**
     * Counts every recorded SDK call since the last clear whose text starts with prefix.
     */
    protected int sdkCalls(String prefix) {
        int count = 0;
        for (String call : FNStandIn.calls) {
            count += call.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    protected String sdkCall(String prefix) {
        String last = null;
        for (String call : FNStandIn.calls) {
            last = call.startsWith(prefix) ? call : last;
        }
        return last;
    }

    /**
     * Empties both records but keeps the answer table, so later calls still get the same answers.
     */
    protected void clear() {
        UnityPlayer.messages.clear();
        FNStandIn.calls.clear();
    }

    protected String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog or when the newest one has been dismissed.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
