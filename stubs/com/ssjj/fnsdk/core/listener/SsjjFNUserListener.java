// Stand-in for the FN platform SDK's SsjjFNUserListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.listener;

import com.ssjj.fnsdk.core.entity.SsjjFNUser;

public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNUser user);
    void onSwitchUser(SsjjFNUser user);
    void onLoginFailed(String msg);
    void onLoginCancel();
    void onLogout();
    void onLogoutException(String msg);
}
