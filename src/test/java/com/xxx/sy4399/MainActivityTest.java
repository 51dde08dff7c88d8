/*
 * Drives the game activity through the shared AppTestBase helpers. launch starts the engine with a
 * JSON script of SDK answers, and call feeds it button presses, lifecycle steps or bridge calls.
 * event, unity, sdkCalls and dialogMessage then read back what reached the game side, the SDK and
 * the screen. The tests cover init failure and retry, first-run readiness, the three answer shapes
 * of the JSON call bridge, lifecycle forwarding, device info and the confirm dialog.
 */
package com.xxx.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

public class MainActivityTest extends AppTestBase {

    @Test
    public void failedInitShowsRetryDialogThatInitsAgainOrExits() throws Exception {
        // The script makes init answer onFailed, so the retry dialog shows the SDK message
        // together with code 519, and the ready callback is never sent.
        launch("{'init': {'callback': 'onFailed', 'msg': 'no network'}}");
        assertTrue(dialogMessage().contains("no network") && dialogMessage().contains("(519)"));
        assertNull(unity(EngineRunner.READY_CALLBACK));

        // The positive button runs init again, which brings the count of init calls to two. The
        // negative button then finishes the activity and kills the process.
        call("press positive");
        assertEquals(2, sdkCalls("init"));
        call("press negative");
        assertTrue(engine.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void layoutChangeSendsKeyboardHeight() throws Exception {
        launch("{}");
        // clear drops the events from launch, so the keyboard-height event read below can only
        // come from this layout pass.
        clear();
        engine.activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // parseInt throws if the event is missing or is not a whole number, and that is the test's
        // only check.
        Integer.parseInt(event("NativeDefine.EVENT_GET_KEYBORAD_HEIGHT"));
    }

    @Test
    public void checkAppReadyCopiesZeroJarStartsZeroMainAndCallsBack() throws Exception {
        // With a fresh folder, the readiness check copies zero.jar under res and then sends an
        // empty ready callback. The update check and the share init each run exactly once.
        File dir = folder.newFolder();
        useAnswers("{}");
        engine.start(dir, null);
        assertTrue(new File(dir, "res/zero.jar").length() > 0);
        assertEquals("", unity(EngineRunner.READY_CALLBACK));
        assertTrue(sdkCalls("checkAndUpdateVersion") == 1 && sdkCalls("FNShare.init") == 1);
    }

    @Test
    public void checkAppReadyFailureShowsDialog518() throws Exception {
        File dir = folder.newFolder();
        // A plain file named res takes the place where the res folder would go, and the readiness
        // check then fails. It shows code 518 instead of sending the ready callback, and the
        // positive button only finishes the activity.
        new File(dir, "res").createNewFile();
        useAnswers("{}");
        engine.start(dir, null);
        assertTrue(dialogMessage().contains("(518)"));
        assertNull(unity(EngineRunner.READY_CALLBACK));
        call("press positive");
        assertTrue(engine.activity.isFinishing());
    }

    @Test
    public void callByJsonAnswersValueEmptyOrFailure() throws Exception {
        launch("{}");
        // The bridge answers in three shapes: the return value as text, an empty string for a call
        // with no value, or "!!" followed by the exception message. For example, chushouTvRecord
        // given one argument reads index 1 and answers "!!Index 1 out of range [0..1)".
        assertEquals("15", call("UtilsManager.getOSVersion []"));
        assertEquals("", call("ShipinManager.showPopPage"));
        assertEquals("!!Index 1 out of range [0..1)", call("ChushouManager.chushouTvRecord [\"t\"]"));
        // A method name the bridge cannot find also answers with the "!!" failure prefix rather
        // than throwing into the test.
        assertTrue(call("UtilsManager.noSuchMethod []").startsWith("!!"));
    }

    @Test
    public void lifecycleReachesSdkAndManagers() throws Exception {
        launch("{}");
        // clear is needed because launch already sent a background-status event, and the check
        // below must see the one caused by stop.
        clear();
        call("pause");
        call("stop");
        // pause and stop each reach the SDK once, and the background event then begins with false.
        assertTrue(sdkCalls("onPause") == 1 && sdkCalls("onStop") == 1);
        assertTrue(event("NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED").startsWith("[false,"));
        call("start");
        call("resume");
        // Coming back with start then resume reaches onRestart, onStart and onResume once each,
        // and flips the background event to true.
        assertTrue(sdkCalls("onRestart") == 1 && sdkCalls("onStart") == 1 && sdkCalls("onResume") == 1);
        assertTrue(event("NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED").startsWith("[true,"));
    }

    @Test
    public void deviceInfo() throws Exception {
        launch("{}");
        TelephonyManager tm = (TelephonyManager) engine.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is set after launch, and getMno still answers with it, so the value is
        // read when the call is made.
        shadowOf(tm).setNetworkOperatorName("中国移动");
        assertEquals("1", call("getVersionCode"));
        assertEquals("1.0", call("getVersionName"));
        assertEquals("15", call("getOSVersion"));
        assertEquals("中国移动", call("getMno"));
        assertTrue(Long.parseLong(call("getFreeDiskSpace")) >= 0);
    }

    @Test
    public void showConfirmAnswersUnityAndExitFinishes() throws Exception {
        launch("{}");
        // The default callback object set here receives the answers of later dialogs. OK sends
        // "true" and Cancel sends "false" to the method named in showConfirm, and the last message
        // is addressed to Dialogs.
        call("setDefaultCallbackGameObj [\"Dialogs\"]");
        call("showConfirm [\"t\", \"sure?\", \"OK\", \"Cancel\", \"OnConfirm\"]");
        assertEquals("sure?", dialogMessage());
        call("press positive");
        assertEquals("true", unity("OnConfirm"));
        call("showConfirm [\"t\", \"sure?\", \"OK\", \"Cancel\", \"OnConfirm\"]");
        call("press negative");
        assertEquals("false", unity("OnConfirm"));
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("Dialogs", last[0]);
        // exit answers with some value rather than null, and it also finishes the activity.
        assertNotNull(call("exit"));
        assertTrue(engine.activity.isFinishing());
    }
}
