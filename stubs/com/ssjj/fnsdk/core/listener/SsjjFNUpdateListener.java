// Stand-in for the FN platform SDK's SsjjFNUpdateListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNUpdateListener {
    void onNotNewVersion();
    void onNotSDCard();
    void onNetWorkError();
    void onException(String content);
    void onCheckVersionFailure();
    void onNormalUpdateLoading();
    void onForceUpdateLoading();
    void onCancelNormalUpdate();
    void onCancelForceUpdate();
}
