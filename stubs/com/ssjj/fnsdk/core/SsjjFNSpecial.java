// Stand-in for the FN platform SDK's SsjjFNSpecial (the SDK can't be had here): invoke answers
// from the stand-in's table (FNStandIn).
package com.ssjj.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial {

    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        FNStandIn.invoke(func, params, listener);
    }
}
