/*
 * Lets Unity check whether the SDK supports the showPopPage function and ask it to show that page,
 * with the outcome sent to Lua as a ShowPopPageEvent.SHOW event.
 */
package com.zero.manager.shipin;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ShipinManager extends BaseManager {
    private final String FUNC_SHOW_POP_PAGE = "showPopPage";
    public String isShowPopPageEnabled(JSONArray datas) throws JSONException {
        // The support check is returned as the string "true" or "false"; the array argument is not
        // read.
        return isShowPopPageEnabled()?"true":"false";
    }

    public void showPopPage(JSONArray datas) throws JSONException {
        // The support check and the SDK call both run on the UI thread, so this method returns
        // before any result is sent.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowPopPageEnabled()) {
                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, FUNC_SHOW_POP_PAGE, null, new SsjjFNListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                            // Lua gets "true" for code 0, "false" for any other code, and
                            // "notSupport" when the function is unsupported, all under the same
                            // event name.
                            if (code == 0) {
                                UnityUtils.SendLuaEvent("ShowPopPageEvent.SHOW", "true");
                                return;
                            }
                            UnityUtils.SendLuaEvent("ShowPopPageEvent.SHOW", "false");
                        }
                    });
                } else {
                    UnityUtils.SendLuaEvent("ShowPopPageEvent.SHOW", "notSupport");
                }
            }
        });
    }

    private boolean isShowPopPageEnabled(){
        return SsjjFNSDK.getInstance().isSurportFunc(FUNC_SHOW_POP_PAGE);
    }
}
