// Stand-in for the FN platform SDK's ShareStat (the SDK can't be had here): a share statistic
// is only recorded.
package com.ssjj.fnsdk.core.share;

import android.app.Activity;

import com.ssjj.fnsdk.core.FNStandIn;

public class ShareStat {

    private static final ShareStat instance = new ShareStat();

    public static ShareStat getInstance() {
        return instance;
    }

    public void shareStat(Activity activity, FNShareItem item, int stat) {
        FNStandIn.record("shareStat " + stat + " " + item);
    }
}
