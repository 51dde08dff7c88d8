// Stand-in for the FN platform SDK's SsjjFNListener (the SDK can't be had here).
package com.ssjj.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
