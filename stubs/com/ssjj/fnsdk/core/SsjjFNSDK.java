// Stand-in for the FN platform SDK's SsjjFNSDK (a sign-in, billing and platform service that
// can't be had here). Each call answers from the stand-in's table (FNStandIn); pay answers
// unpaid unless a test's own call says otherwise.
package com.ssjj.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class SsjjFNSDK {

    private static final SsjjFNSDK instance = new SsjjFNSDK();

    private SsjjFNUserListener userListener;

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        FNStandIn.record("init");
        if ("onFailed".equals(FNStandIn.callback("init", "onSucceed"))) {
            listener.onFailed(FNStandIn.message("init"));
        } else {
            listener.onSucceed();
        }
    }

    public boolean isSurportFunc(String func) {
        return FNStandIn.isSupported(func);
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        FNStandIn.invoke(func, params, listener);
    }

    public void setUserListener(SsjjFNUserListener listener) {
        FNStandIn.record("setUserListener");
        userListener = listener;
    }

    public void login(Activity activity) {
        FNStandIn.record("login");
        answerUser(false);
    }

    public void switchUser(Activity activity) {
        FNStandIn.record("switchUser");
        answerUser(true);
    }

    // The "login" entry: onLoginSucceed with its user, onLoginFailed with its msg, or onLoginCancel.
    private void answerUser(boolean switching) {
        // With no user listener set, login and switchUser end silently here; otherwise the answer
        // comes synchronously from the table, with none of the sign-in screen the FN SDK shows.
        if (userListener == null) {
            return;
        }
        String callback = FNStandIn.callback("login", "onLoginFailed");
        if ("onLoginSucceed".equals(callback)) {
            JSONObject json = FNStandIn.entry("login").optJSONObject("user");
            if (json == null) {
                json = new JSONObject();
            }
            SsjjFNUser user = new SsjjFNUser();
            user.name = json.optString("name");
            user.uid = json.optString("uid");
            user.ext = json.optString("ext");
            if (switching) {
                userListener.onSwitchUser(user);
            } else {
                userListener.onLoginSucceed(user);
            }
        } else if ("onLoginCancel".equals(callback)) {
            userListener.onLoginCancel();
        } else {
            userListener.onLoginFailed(FNStandIn.message("login"));
        }
    }

    public void logout(Activity activity) {
        FNStandIn.record("logout");
        if (userListener == null) {
            return;
        }
        if ("onLogoutException".equals(FNStandIn.callback("logout", "onLogout"))) {
            userListener.onLogoutException(FNStandIn.message("logout"));
        } else {
            userListener.onLogout();
        }
    }

    public void setOauthData(Activity activity, String token) {
        FNStandIn.record("setOauthData " + token);
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        FNStandIn.record("pay " + product);
        // No payment is made: the product is only recorded, and success comes only after
        // FNStandIn.answerPaidInTest, else cancel or failure from the table, unlike the FN SDK,
        // which takes the payment through the platform.
        if (FNStandIn.isPaidInTest()) {
            listener.onSucceed();
        } else if ("onCancel".equals(FNStandIn.callback("pay", "onFailed"))) {
            listener.onCancel();
        } else {
            String msg = FNStandIn.message("pay");
            listener.onFailed(msg.isEmpty() ? "unpaid" : msg);
        }
    }

    // The "update" entry names the listener method that the check ends in.
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        FNStandIn.record("checkAndUpdateVersion");
        switch (FNStandIn.callback("update", "onNotNewVersion")) {
            case "onNotSDCard": listener.onNotSDCard(); break;
            case "onNetWorkError": listener.onNetWorkError(); break;
            case "onException": listener.onException(FNStandIn.message("update")); break;
            case "onCheckVersionFailure": listener.onCheckVersionFailure(); break;
            case "onNormalUpdateLoading": listener.onNormalUpdateLoading(); break;
            case "onForceUpdateLoading": listener.onForceUpdateLoading(); break;
            case "onCancelNormalUpdate": listener.onCancelNormalUpdate(); break;
            case "onCancelForceUpdate": listener.onCancelForceUpdate(); break;
            default: listener.onNotNewVersion(); break;
        }
    }

    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        FNStandIn.record("showPlatformExitDialog");
        // This dialog is the stub's own, built on UnityPlayer.currentActivity, not the platform's
        // exit dialog.
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setMessage("退出游戏？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void showFloatBar(Activity activity) {
        FNStandIn.record("showFloatBar");
    }

    public void hideFloatBar(Activity activity) {
        FNStandIn.record("hideFloatBar");
    }

    public void exit(SsjjFNExitListener listener) {
        FNStandIn.record("exit");
        listener.onCompleted();
    }

    public void onNewIntent(Intent intent) {
        FNStandIn.record("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FNStandIn.record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        FNStandIn.record("onSaveInstanceState");
    }

    public void onStart() {
        FNStandIn.record("onStart");
    }

    public void onRestart() {
        FNStandIn.record("onRestart");
    }

    public void onResume() {
        FNStandIn.record("onResume");
    }

    public void onPause() {
        FNStandIn.record("onPause");
    }

    public void onStop() {
        FNStandIn.record("onStop");
    }

    public void onDestroy() {
        FNStandIn.record("onDestroy");
    }
}
