/*
 * Hosts the Unity player and starts a second Java layer at runtime. It initializes SsjjFNSDK,
 * waits until Unity has reported its persistent data path and a callback name through
 * checkAppReady, then loads com.zero.main.ZeroMain from zero.jar with a DexClassLoader and tells
 * Unity to continue. Both readiness signals lead into tryCallUnityGoAhead, which acts only once
 * the SDK flag and both strings are set, so the signals may arrive in either order. After loading,
 * lifecycle callbacks, activity results, input events and callByJson go to the SDK and then to the
 * loaded IZeroMain; before that, zeroMain is null and those forwards are skipped.
 */
package com.xxx.sy4399;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.entity.SsjjFNTag;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.sy7.ActivityUtils;
import com.sy7.IZeroMain;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zero.define.NativeDefine;

import dalvik.system.DexClassLoader;

import java.io.File;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Instance of the dynamically loaded class. It stays null until tryCallUnityGoAhead succeeds,
     * and every forwarding method checks for null.
     */
    private IZeroMain zeroMain = null;
    /**
     * Set together with persistentDataPath by checkAppReady, and only on the UI thread. Both must
     * be non-null and isSDKInited must be true before zero.jar is loaded.
     */
    private String unityCallbackAfterUpdate = null;
    private String persistentDataPath = null;
    /**
     * Set only on the UI thread after SDK init succeeds, and never reset to false.
     */
    private boolean isSDKInited = false;

    /**
     * Bundle from onCreate, kept so it can be passed to IZeroMain.start when loading happens
     * later.
     */
    private Bundle savedInstanceState = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted to the UI thread, so SDK init starts after onCreate has returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.savedInstanceState = savedInstanceState;

                // Marks the launch source in ActivityUtils only when the open_app_from extra has
                // exactly this value; a missing extra yields null and equals returns false.
                if ("iqiyi_game_center".equals(getIntent().getStringExtra("open_app_from"))) {
                    ActivityUtils.isAqyStart = true;
                }
                initSdk();
            }
        });

        /// 键盘高度监听
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Fires on every layout pass, so the height is re-sent whenever the visible frame
            // changes, not only when the keyboard opens.
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int height = getWindow().getDecorView().getRootView().getHeight();
                // The height is the part of the root view below the visible frame. A root height
                // of 1920 with a visible bottom of 1200 sends 720, and a frame reaching the bottom
                // sends 0.
                int sheight = height - r.bottom;
                UnityUtils.SendLuaEvent(NativeDefine.EVENT_GET_KEYBORAD_HEIGHT, String.valueOf(sheight));
            }
        });
    }

    /**
     * Success sets isSDKInited and tries the load gate. Failure shows a retry/quit dialog whose
     * retry calls this method again, so init can be attempted any number of times.
     */
    private void initSdk() {
        SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener() {

            @Override
            public void onSucceed() {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread like the other gate fields, then the gate is
                        // checked. If Unity has not yet called checkAppReady, nothing loads now,
                        // and that later call tries the gate again.
                        isSDKInited = true;
                        tryCallUnityGoAhead();
                    }
                });
            }

            @Override
            public void onFailed(String result) {
                ActivityUtils.showConfirm("提示", "初始化失败（" + result + "），" +
                        "如果重试未能解决问题建议重新下载游戏安装！(519)", "重试", "退出",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    initSdk();
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    ActivityUtils.simpleExit();
                                }
                            }
                        }
                );
            }
        });
    }

    private void showExitDialog() {
        // The platform exit dialog is shown only when the SDK reports support for it; otherwise
        // the method does nothing.
        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
            SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {

                @Override
                public void onExit() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Called from Unity with its persistent data path and the name of the callback to invoke after
     * loading. The values are stored on the UI thread and the gate is tried, so this may come
     * before or after SDK init.
     */
    public void checkAppReady(final String persistentDataPath, final String unityCallbackAfterUpdate) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.persistentDataPath = persistentDataPath;
                MainActivity.this.unityCallbackAfterUpdate = unityCallbackAfterUpdate;

                tryCallUnityGoAhead();
            }
        });
    }

    private void tryCallUnityGoAhead() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three conditions are required, so whichever of SDK success or checkAppReady
                // arrives last triggers the load.
                if (MainActivity.this.persistentDataPath != null
                        && MainActivity.this.unityCallbackAfterUpdate != null
                        && MainActivity.this.isSDKInited) {
                    // step records the last stage reached so the error dialog can report where
                    // loading failed. For example "#8 <jar> <dexdir>" means the class loader was
                    // built but loadClass threw.
                    String step = "#1";
                    try {
                        // 直接启动并初始化Android部分
                        File resDirFile = new File(persistentDataPath, "res/" + "zero.jar");
                        step = "#2";
                        // The jar is copied from the APK assets only when no file exists at
                        // persistentDataPath/res/zero.jar; an existing file there is loaded as it
                        // is.
                        if (!resDirFile.exists()) {
                            step = "#3";
                            resDirFile.getParentFile().mkdirs();
                            step = "#4";
                            byte[] buf = ActivityUtils.getAssetsFile("zero.jar");
                            step = "#5";
                            ActivityUtils.writeFile(resDirFile, buf);
                        }
                        String jarPath = resDirFile.getAbsolutePath();
                        step = "#6 " + jarPath;
                        // Private app directory that DexClassLoader uses as its optimized output
                        // directory.
                        String dexOutputPath = UnityPlayer.currentActivity.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
                        step = "#7 " + dexOutputPath;
                        // Removes a leftover zero.dex in the output directory before loading. Any
                        // failure here is ignored so loading continues.
                        try {
                            File zeroDex = new File(dexOutputPath, "zero.dex");
                            if (zeroDex.isFile()) {
                                zeroDex.delete();
                            }
                        } catch (Exception e) {
                        }
                        // The parent is the activity's class loader, so IZeroMain resolves to the
                        // same type inside the jar, which lets the cast below succeed.
                        DexClassLoader dexClassLoader = new DexClassLoader(
                                jarPath,
                                dexOutputPath,
                                null,
                                UnityPlayer.currentActivity.getClassLoader());
                        step = "#8 " + jarPath + " " + dexOutputPath;
                        Class<?> cls = dexClassLoader.loadClass("com.zero.main.ZeroMain");
                        step = "#9";
                        // Requires a public no-argument constructor.
                        zeroMain = (IZeroMain) cls.newInstance();
                        step = "#10";
                        // Started with the Bundle saved in onCreate. Only after start returns is
                        // the Unity callback invoked, with an empty argument.
                        zeroMain.start(savedInstanceState);
                        step = "#11";
                        UnityUtils.call(MainActivity.this.unityCallbackAfterUpdate, "");
                    } catch (Exception e) {
                        // Any exception in the steps above ends in a dialog whose only button
                        // quits the app.
                        ActivityUtils.showConfirm("警告", "无法解释基础文件（" + step + " " + e.getMessage() + "），" +
                                "建议重新下载游戏安装！(518)", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityUtils.simpleExit();
                            }
                        });
                    }
                }
            }
        });
    }

    public void exit() {
        ActivityUtils.simpleExit();
    }

    /**
     * Posted to the UI thread like the other calls that come from Unity.
     */
    public void setDefaultCallbackGameObj(final String gameObj) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityUtils.setDefaultCallbackGameObj(gameObj);
            }
        });
    }

    /**
     * Unlike the dialogs above, the last argument here is a callback name string passed on to
     * ActivityUtils.
     */
    public void showConfirm(final String title, final String msg, final String okLabel,
                            final String cancelLabel, final String callback) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.showConfirm(title, msg, okLabel, cancelLabel, callback);
            }
        });
    }

    /**
     * <code>
     * getVersionCode
     * </code>
     *
     * @return VersionCode
     * @see ActivityUtils#getVersionCode
     */
    public String getVersionCode() {
        return ActivityUtils.getVersionCode();
    }

    /**
     * <code>
     * getVersionName
     * </code>
     *
     * @return VersionName
     * @see ActivityUtils#getVersionName
     */
    public String getVersionName() {
        return ActivityUtils.getVersionName();
    }

    /**
     * <code>
     * getOSVersion
     * </code>
     *
     * @return OSVersion
     * @see ActivityUtils#getOSVersion
     */
    public String getOSVersion() {
        return ActivityUtils.getOSVersion();
    }

    /**
     * <code>
     * getMno
     * </code>
     *
     * @return Mno
     * @see ActivityUtils#getMno
     */
    public String getMno() {
        return ActivityUtils.getMno();
    }

    /**
     * <code>
     * getFreeDiskSpace 获得剩余空间(MB)
     * </code>
     *
     * @return 剩余空间(MB)
     */
    public long getFreeDiskSpace() {
        // Available bytes on the data partition, truncated to whole MB: 5,368,709,120 / 1,048,576
        // = 5120.
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes() / (1024 * 1024);
        } catch (Throwable e) {
            // Any Throwable, errors included, is caught and 1024 MB is reported instead, so
            // callers always get a number.
            System.out.println("getFreeDiskSpace:" + e.getLocalizedMessage());
            return 1024;
        }
    }

    /**
     * Returns the loaded module's answer, or an empty string while zeroMain is still null.
     */
    public String callByJson(String callName, String jsonArgsString) {
        if (zeroMain != null) {
            return zeroMain.callByJson(callName, jsonArgsString);
        }

        return "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Each lifecycle and result callback goes to the SDK first and then, if loaded, to
        // zeroMain; before loading, only the SDK sees it.
        SsjjFNSDK.getInstance().onNewIntent(intent);
        if (zeroMain != null) {
            zeroMain.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        if (zeroMain != null) {
            zeroMain.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SsjjFNSDK.getInstance().onSaveInstanceState(outState);
        if (zeroMain != null) {
            zeroMain.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SsjjFNSDK.getInstance().onStart();
        if (zeroMain != null) {
            zeroMain.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SsjjFNSDK.getInstance().onRestart();
        if (zeroMain != null) {
            zeroMain.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SsjjFNSDK.getInstance().onResume();
        if (zeroMain != null) {
            zeroMain.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        SsjjFNSDK.getInstance().onPause();
        if (zeroMain != null) {
            zeroMain.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        SsjjFNSDK.getInstance().onStop();
        if (zeroMain != null) {
            zeroMain.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SsjjFNSDK.getInstance().onDestroy();
        if (zeroMain != null) {
            zeroMain.onDestroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass dispatch runs first. Its result is handed to zeroMain, whose return value
        // then replaces it.
        boolean retEvent = super.dispatchKeyEvent(event);

        if (zeroMain != null) {
            return zeroMain.dispatchKeyEvent(event, retEvent);
        }

        return retEvent;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        boolean retEvent = super.dispatchGenericMotionEvent(event);

        if (zeroMain != null) {
            return zeroMain.dispatchGenericMotionEvent(event, retEvent);
        }

        return retEvent;
    }

    /**
     * Same pattern as the dispatch methods: once loaded, zeroMain decides the final result from
     * the superclass result.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        boolean retEvent = super.onGenericMotionEvent(event);

        if (zeroMain != null) {
            return zeroMain.onGenericMotionEvent(event, retEvent);
        }

        return retEvent;
    }
}
