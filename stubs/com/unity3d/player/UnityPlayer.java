// Stand-in for the Unity engine's UnityPlayer (the engine can't be had here): UnitySendMessage
// prints each message and keeps it, so that the start and the tests can read what reached Unity.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    // Each message as {gameObject, method, message}, in the order sent.
    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Unity delivers each message by calling the named method on the named GameObject; this stub
     * only prints and keeps it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }
}
