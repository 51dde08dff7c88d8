// Stand-in for the FN platform SDK's FNShare (the SDK can't be had here): the supported channels
// and each share's outcome come from the stand-in table's "share" entry (FNStandIn).
package com.ssjj.fnsdk.core.share;

import android.app.Activity;

import com.ssjj.fnsdk.core.FNStandIn;

import java.util.List;

public class FNShare {

    private static final FNShare instance = new FNShare();

    public static FNShare getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        FNStandIn.record("FNShare.init");
    }

    public void release(Activity activity) {
        FNStandIn.record("FNShare.release");
    }

    // A new list each call.
    public List<String> getSurportList() {
        return FNStandIn.shareChannels();
    }

    public void share(Activity activity, List<String> channels, FNShareItem item, FNShareListener listener) {
        FNStandIn.record("share " + channels + " " + item);
        answer(item, listener);
    }

    // A channel that the platform doesn't support fails.
    public void share(Activity activity, String channel, FNShareItem item, FNShareListener listener) {
        FNStandIn.record("share " + channel + " " + item);
        if (!getSurportList().contains(channel)) {
            listener.onFail(item, channel + " not supported");
        } else {
            answer(item, listener);
        }
    }

    private void answer(FNShareItem item, FNShareListener listener) {
        String callback = FNStandIn.callback("share", "onFail");
        if ("onSucceed".equals(callback)) {
            listener.onSucceed(item);
        } else if ("onCancel".equals(callback)) {
            listener.onCancel(item);
        } else {
            listener.onFail(item, FNStandIn.message("share"));
        }
    }
}
