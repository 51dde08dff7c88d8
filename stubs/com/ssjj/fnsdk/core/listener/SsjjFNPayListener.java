// Stand-in for the FN platform SDK's SsjjFNPayListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String msg);
    void onCancel();
}
