// Stand-in for the FN platform SDK's SsjjFNExitListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
