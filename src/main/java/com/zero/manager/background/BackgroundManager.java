/*
 * Tracks whether the activity is in the foreground with the static isForeground flag. On each
 * transition it sends a Lua event whose payload is a JSON array of the new state and the current
 * time in whole seconds. Because start sets the flag first, the first onStart sends nothing.
 */
package com.zero.manager.background;

import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.sy7.UnityUtils;
import com.zero.define.NativeDefine;
import com.zero.main.BaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class BackgroundManager extends BaseManager {

    public static boolean isForeground = false;
    public static boolean updateCheck = false;
    public static int updateInterval = 5;

    // 全局的start函数，会在里面调用一次
    public void start(Bundle savedInstanceState) {
        Log.d("BackgroundManager", "start");
        isForeground = true;
    }

    public void onStart() {
        Log.d("BackgroundManager", "onStart");
        // Only a background-to-foreground change sends an event; the division truncates
        // milliseconds, so 12345 ms becomes "[true,12]".
        if (!isForeground) {
            Time t = new Time();
            t.setToNow();
            UnityUtils.SendLuaEvent(NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED, "[true," + t.toMillis(false) / 1000
                    + "]");
        }
        isForeground = true;
    }

    public void onStop() {
        Log.d("BackgroundManager", "onStop");
        // Repeated onStop calls send one event, because the first clears the flag.
        if (isForeground) {
            Time t = new Time();
            t.setToNow();
            UnityUtils.SendLuaEvent(NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED, "[false," + t.toMillis(false) / 1000
                    + "]");
        }
        isForeground = false;
    }

    /**
     * Reached through callByJson; answers the flag as the string "true" or "false".
     */
    public String getApplicationStatus(JSONArray args) throws JSONException {
        return isForeground ? "true" : "false";
    }

}
