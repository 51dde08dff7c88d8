/*
 * Funnels every native-to-Unity message through UnitySendMessage to the one game object stored
 * here. setDefaultCallbackGameObj must run before call means anything.
 */
package com.sy7;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * Sends the app's messages to the Unity game object set by setDefaultCallbackGameObj.
 */
public class UnityUtils {

    private static String defaultCallbackGameObj = "";

    public static void setDefaultCallbackGameObj(String gameObj) {
        defaultCallbackGameObj = gameObj;
    }

    public static void call(String method, String arg) {
        UnityPlayer.UnitySendMessage(defaultCallbackGameObj, method, arg);
    }

    public static void SendLuaEvent(String event) {
        SendLuaEvent(event, "");
    }

    /**
     * The event and its data travel as a JSON array [event, data], so data that is JSON itself
     * reaches Lua unchanged and apart from the name.
     */
    public static void SendLuaEvent(String event, String data) {
        // SendLuaEvent("X", "[2,0]") sends the method SendLuaEvent with the text ["X","[2,0]"].
        // The one-argument form sends "" as the data.
        call("SendLuaEvent", new JSONArray().put(event).put(data).toString());
    }
}
