/*
 * Checks how the SDK bridge turns calls from the game into SDK requests, and SDK answers into
 * events, dialogs and return values. Each test relaunches with a script that changes one answer,
 * such as the update check, login, pay or a single named function. It then reads the event sent
 * back. The first test depends on ordering: a login requested while the update check is still
 * failing is held until a retry passes.
 */
package com.zero.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ssjj.fnsdk.core.FNStandIn;
import com.xxx.sy4399.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class SdkManagerTest extends AppTestBase {

    private static final String LOGIN = "NativeDefine.EVENT_SDK_MANAGER_LOGIN";
    private static final String BIND = "LoginEvent.SDK_BIND_STATUS";
    /**
     * PAY_ARGS has no closing bracket, so a test can end it with "]" for pay or append an
     * order-env argument for logPayFinish.
     */
    private static final String PAY_ARGS = "[\"10001\",\"gem\",\"60 gems\",\"6\",\"1\",\"10\",\"p1\",\"元\",\"cb\",\"s1\",\"hero\",\"r1\",\"12\"";

    @Test
    public void updateCheckRetriesUntilItPassesThenHeldLoginRuns() throws Exception {
        // The update check answers onNetWorkError, so a retry dialog with code 521 appears. A
        // login requested now sends no login event yet.
        launch("{'update': {'callback': 'onNetWorkError'}}");
        assertTrue(dialogMessage().contains("(521)"));
        call("SdkManager.login []");
        assertNull(event(LOGIN));
        useAnswers("{}");
        // The retry runs under default answers, so the check passes once and the held login
        // completes with the default player name.
        call("press positive");
        assertEquals(1, sdkCalls("checkAndUpdateVersion"));
        assertEquals("player1", new JSONObject(event(LOGIN)).getString("name"));
    }

    @Test
    public void updateDialogsAndPrompts() throws Exception {
        // Each failing update callback maps to its own dialog code. The callback name is passed as
        // the assertion message so a failure shows which case broke.
        String[][] cases = {{"onNotSDCard", "(520)"}, {"onException", "(522)"}, {"onCheckVersionFailure", "(523)"}};
        for (String[] c : cases) {
            launch("{'update': {'callback': '" + c[0] + "'}}");
            assertTrue(c[0], dialogMessage().contains(c[1]));
        }
        // During a forced download, the game gets "1" on its download callback and the downloading
        // flag reads 1.
        launch("{'update': {'callback': 'onForceUpdateLoading'}}");
        assertEquals("1", unity("callback_CheckUpdateDownload"));
        assertEquals("1", call("SdkManager.getIsDowningApk []"));
        // Cancelling a normal update clears the flag to 0 and still lets login complete.
        // Cancelling a forced update finishes the activity.
        launch("{'update': {'callback': 'onCancelNormalUpdate'}}");
        assertEquals("0", call("SdkManager.getIsDowningApk []"));
        call("SdkManager.login []");
        assertEquals("10001", new JSONObject(event(LOGIN)).getString("uid"));
        launch("{'update': {'callback': 'onCancelForceUpdate'}}");
        assertTrue(engine.activity.isFinishing());
    }

    @Test
    public void loginFailedCancelledAndLogoutEvents() throws Exception {
        // A failed login puts the SDK message at the end of ext after a space, with a fixed
        // errorMsg. A cancelled login uses a different fixed errorMsg.
        launch("{'login': {'callback': 'onLoginFailed', 'msg': 'timeout'}}");
        call("SdkManager.login []");
        JSONObject failed = new JSONObject(event(LOGIN));
        assertTrue(failed.getString("ext").endsWith(" timeout") && failed.getString("errorMsg").equals("登陆失败"));
        launch("{'login': {'callback': 'onLoginCancel'}}");
        call("SdkManager.login []");
        assertEquals("登陆已取消", new JSONObject(event(LOGIN)).getString("errorMsg"));
        // Under the platform tag set here, switchUser ends in a logout event with an empty uid
        // instead of a switch-user event.
        launch("{'info': {'RawFNPTag': 'manling'}}");
        call("SdkManager.switchUser []");
        assertEquals("", new JSONObject(event("NativeDefine.EVENT_SDK_MANAGER_LOGOUT")).getString("uid"));
    }

    @Test
    public void switchUserByPlatformTag() throws Exception {
        launch("{}");
        call("SdkManager.switchUser []");
        // Under the default tag, switchUser answers with a switch-user event carrying the default
        // uid. Under the tag set next, it sends the bound phone number on the bind-status event.
        assertEquals("10001", new JSONObject(event("NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER")).getString("uid"));
        launch("{'info': {'RawFNPTag': '4399jm'}}");
        call("SdkManager.switchUser []");
        assertEquals("13800000000", event(BIND));
        launch("{'funcs': {}}");
        call("SdkManager.switchUser []");
        // With no functions supported, neither logout nor switchUser reaches the SDK, yet the game
        // still gets a logout event.
        assertEquals(0, sdkCalls("logout") + sdkCalls("switchUser"));
        assertTrue(event("NativeDefine.EVENT_SDK_MANAGER_LOGOUT") != null);
    }

    @Test
    public void oauthFloatBarAndGiftCodeReachSdk() throws Exception {
        launch("{}");
        call("SdkManager.setOauth [\"tok\"]");
        call("SdkManager.showAssistant []");
        call("SdkManager.closeAssistant []");
        call("SdkManager.giftCodeUpload [\"u\",\"r\",\"n\",\"1\",\"s\",\"sn\",\"GIFT1\"]");
        // Each bridge call maps to exactly one SDK call. The token is passed through unchanged,
        // and the gift code arrives as the giftCode parameter.
        assertTrue(sdkCalls("setOauthData tok") == 1 && sdkCalls("showFloatBar") == 1 && sdkCalls("hideFloatBar") == 1);
        assertTrue(sdkCall("invoke logGiftCodeActive").contains("giftCode=GIFT1"));
        launch("{'funcs': {'logGiftCodeActive': {'code': 3, 'msg': 'used'}}}");
        call("SdkManager.giftCodeUpload [\"u\",\"r\",\"n\",\"1\",\"s\",\"sn\",\"GIFT1\"]");
        // A failed gift-code report is not sent as an event. It is logged as a warning to the
        // game, in the form "code <code> msg <msg>".
        assertEquals("code 3 msg used", unity("ZLoggerWarning"));
    }

    @Test
    public void isBindPhoneAnswersByCode() throws Exception {
        launch("{}");
        // isBindPhone returns a fixed marker straight away, and the real answer comes later on the
        // bind-status event.
        assertEquals("returnByIsBindPhone", call("SdkManager.isBindPhone []"));
        assertEquals("13800000000", event(BIND));
        launch("{'funcs': {'4399SenselessGetBindInfo': {'code': 4}}}");
        call("SdkManager.isBindPhone []");
        assertEquals("false", event(BIND));
        launch("{'funcs': {'4399SenselessGetBindInfo': {'code': 0}}}");
        call("SdkManager.isBindPhone []");
        // The bind info result depends on the code: the default answer gives the phone number,
        // code 4 gives "false", and code 0 gives "unknown".
        assertEquals("unknown", event(BIND));
    }

    @Test
    public void payAnswersUnpaidUnlessTestPaysAndLogPayFinishReachesSdk() throws Exception {
        launch("{}");
        call("SdkManager.pay " + PAY_ARGS + "]");
        // Pay under default answers reports a failure of "unpaid". A script answering onCancel
        // gives an empty cancel event.
        assertEquals("unpaid", event("NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED"));
        launch("{'pay': {'callback': 'onCancel'}}");
        call("SdkManager.pay " + PAY_ARGS + "]");
        assertEquals("", event("NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL"));
        // After FNStandIn.answerPaidInTest, the same pay ends in an empty success event.
        FNStandIn.answerPaidInTest();
        call("SdkManager.pay " + PAY_ARGS + "]");
        assertEquals("", event("NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED"));
        // logPayFinish returns a fixed marker. Its extra last argument reaches the SDK as
        // param_order_env.
        assertEquals("returnByLogPayFinish", call("SdkManager.logPayFinish " + PAY_ARGS + ",\"release\"]"));
        assertTrue(sdkCall("invoke func_logPayFinish").contains("param_order_env=release"));
    }

    @Test
    public void getFnInfoAndIsAqyStart() throws Exception {
        launch("{}");
        JSONObject info = new JSONObject(call("SdkManager.getFnInfo []"));
        // getFnInfo returns the SDK info as JSON, including the platform tag and the device id.
        assertEquals("4399", info.getString("RawFNPTag"));
        assertEquals("device-0001", info.getString("DeviceId"));
        assertEquals("false", call("SdkManager.isAqyStart []"));
        useAnswers("{}");
        // isAqyStart becomes true only after the engine is started with an intent whose
        // open_app_from extra has this value.
        engine.start(folder.newFolder(), new Intent().putExtra("open_app_from", "iqiyi_game_center"));
        assertEquals("true", call("SdkManager.isAqyStart []"));
    }

    @Test
    public void exitAndBackKey() throws Exception {
        launch("{}");
        // The back key opens the exit dialog, and the negative button leaves the activity running.
        call("SdkManager.onKeycodeBack []");
        call("press negative");
        assertTrue(!engine.activity.isFinishing());
        call("SdkManager.onKeycodeBack []");
        call("press positive");
        // The positive button releases sharing, calls the SDK exit once and finishes the activity.
        assertTrue(sdkCalls("FNShare.release") == 1 && sdkCalls("exit") == 1 && engine.activity.isFinishing());
        launch("{'funcs': {}}");
        call("SdkManager.onKeycodeBack []");
        // With no SDK exit available, the back key falls back to a local confirm dialog with fixed
        // text, whose positive button finishes the activity.
        assertEquals("确定退出游戏吗？", dialogMessage());
        call("press positive");
        assertTrue(engine.activity.isFinishing());
    }

    @Test
    public void googleGameService() throws Exception {
        launch("{}");
        call("SdkManager.ggsLogin []");
        call("SdkManager.ggsRank []");
        call("SdkManager.ggsAchievement []");
        call("SdkManager.ggsQuit []");
        assertEquals("", event("NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN"));
        assertEquals("", event("NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT"));
        // Login and quit each send an empty event. Rank and achievement both go through the same
        // show function, so it is invoked twice.
        assertTrue(sdkCalls("invoke hw_api_googleService_show") == 2);
        launch("{'funcs': {}}");
        call("SdkManager.ggsLogin []");
        // With no functions supported, login shows a connection-failure dialog instead of an
        // event.
        assertEquals("连接Google Game Service失败", dialogMessage());
    }

    @Test
    public void cutoutAndStatusBar() throws Exception {
        launch("{}");
        // With no cutout, the status bar height comes back as 48.
        assertEquals("0", call("SdkManager.getHasCutout []"));
        assertEquals("48", call("SdkManager.getStatusBarHeight []"));
        // When hasCutout answers code 0 and the size answers a height of 80, cutout reads 1, and
        // both height calls return that 80.
        launch("{'funcs': {'hasCutout': {'code': 0}, 'getCutoutSize': {'code': 0, 'params': {'height': '80'}}}}");
        assertEquals("1", call("SdkManager.getHasCutout []"));
        assertEquals("80", call("SdkManager.getStatusBarHeight []"));
        assertEquals("80", call("SdkManager.getutoutHeight []"));
    }
}
