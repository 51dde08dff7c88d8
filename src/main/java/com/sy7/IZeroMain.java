/*
 * The contract through which MainActivity drives the hot-loaded main object. MainActivity calls
 * start once, routes Lua's JSON calls through callByJson as a Manager.method name plus an args
 * text that come back as a string reply, and forwards each Activity lifecycle, result, intent and
 * input callback.
 */
package com.sy7;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What MainActivity sees of the hot-loaded com.zero.main.ZeroMain: the start, calls from Lua and
 * the Activity's callbacks.
 */
public interface IZeroMain {

    void start(Bundle savedInstanceState);

    String callByJson(String classMethodName, String argsJson);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean dispatchKeyEvent(KeyEvent event, boolean ret);

    boolean dispatchGenericMotionEvent(MotionEvent motionEvent, boolean ret);

    boolean onGenericMotionEvent(MotionEvent motionEvent, boolean ret);
}
