// Stand-in for the FN platform SDK's FNShareListener (the SDK can't be had here).
package com.ssjj.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);

    void onFail(FNShareItem item, String msg);

    void onCancel(FNShareItem item);
}
