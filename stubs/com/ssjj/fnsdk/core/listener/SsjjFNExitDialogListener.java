// Stand-in for the FN platform SDK's SsjjFNExitDialogListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();
    void onCancel();
}
