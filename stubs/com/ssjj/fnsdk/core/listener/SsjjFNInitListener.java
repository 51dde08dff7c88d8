// Stand-in for the FN platform SDK's SsjjFNInitListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();
    void onFailed(String msg);
}
