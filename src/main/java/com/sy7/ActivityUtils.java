/*
 * Static helpers that show confirm dialogs, end the app, read assets, write files and report
 * version, OS and carrier facts. Every one of them reaches Android through
 * UnityPlayer.currentActivity, so they only work once that activity is set. The confirm overloads
 * nest. The Unity-callback form wraps the callback in a listener that turns the pressed button
 * into RESULT_TRUE or RESULT_FALSE for UnityUtils.call, and the two-label form builds the dialog.
 * toast moves itself onto the UI thread, while the dialog methods build the dialog on whichever
 * thread calls them.
 */
package com.sy7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zero.define.NativeDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dialogs, files and device facts for MainActivity and the managers, all on
 * UnityPlayer.currentActivity.
 */
public class ActivityUtils {

    // Set when the iQiyi game center opened the app.
    public static boolean isAqyStart = false;

    /**
     * A dialog that closes only through its buttons; each passes BUTTON_POSITIVE or
     * BUTTON_NEGATIVE to the listener. A null cancelLabel leaves out the second button.
     */
    public static void showConfirm(String title, String msg, String okLabel, String cancelLabel,
                                   DialogInterface.OnClickListener listener) {
        // setCancelable(false) stops Back and outside touches from closing the dialog, so the only
        // way to close it is a button that reaches the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okLabel, listener);
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, listener);
        }
        builder.show();
    }

    /**
     * With a single button, the listener only ever hears BUTTON_POSITIVE.
     */
    public static void showConfirm(String title, String msg, String okLabel,
                                   DialogInterface.OnClickListener listener) {
        showConfirm(title, msg, okLabel, null, listener);
    }

    /**
     * The choice goes back to Unity's callback as "true" for OK and "false" for cancel.
     */
    public static void showConfirm(String title, String msg, String okLabel, String cancelLabel,
                                   final String callback) {
        showConfirm(title, msg, okLabel, cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than positive, which here can only be the negative one, reports
                // false.
                UnityUtils.call(callback, which == DialogInterface.BUTTON_POSITIVE
                        ? NativeDefine.RESULT_TRUE : NativeDefine.RESULT_FALSE);
            }
        });
    }

    /**
     * finish asks the activity to close, and killProcess right after ends the whole process
     * without waiting for that close to complete.
     */
    public static void simpleExit() {
        UnityPlayer.currentActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads the whole asset into memory in 8 KB chunks, copying only the n bytes each read filled.
     * A 20000-byte asset takes reads of 8192, 8192 and 3616. A missing asset throws from open, and
     * the stream is closed even when a read throws.
     */
    public static byte[] getAssetsFile(String name) throws IOException {
        InputStream in = UnityPlayer.currentActivity.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Replaces any existing content of the file. A missing parent directory makes the
     * FileOutputStream constructor throw.
     */
    public static void writeFile(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Both version getters return RESULT_UNKNOWN instead of throwing when the package lookup
     * fails.
     */
    public static String getVersionCode() {
        try {
            return String.valueOf(UnityPlayer.currentActivity.getPackageManager()
                    .getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return NativeDefine.RESULT_UNKNOWN;
        }
    }

    public static String getVersionName() {
        try {
            return UnityPlayer.currentActivity.getPackageManager()
                    .getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return NativeDefine.RESULT_UNKNOWN;
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    // 运营商名称
    public static String getMno() {
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * Can be called from any thread, Unity's included, because the toast is built inside a
     * runnable on the UI thread.
     */
    public static void toast(final String msg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
