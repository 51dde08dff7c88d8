/*
 * Reads and changes screen brightness for an Android app, using the system brightness mode and
 * level in Settings.System and the brightness of one Activity's window. setBrightness is the main
 * path. It reads the current mode and can switch the system to manual through setScreenMode. It
 * then scales a 0–255 level to the window's 0–1 brightness. On Android M and later, setScreenMode
 * writes only when the app may change system settings; otherwise it opens the system screen where
 * the user can grant that. The start, stop and save methods write without that check.
 */
package com.zero.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessTools {

    /**
     * 判断是否开启了自动亮度调节
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        // Defaults to false, so a missing brightness-mode setting reads as manual.
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 获取当前Activity屏幕的亮度
     *
     * @return 0~255
     */
    public static int getScreenBrightness(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        // Stays 0 if the read throws, so a failed read looks the same as a level of 0.
        int value = 0;
        try {
            value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 设置Activity的亮度
     *
     * @param activity Activity
     * @param brightness 亮度值
     * @param mode 为1时，若系统处于自动调光，则先切换为手动调光
     */
    public static void setBrightness(Activity activity, int brightness, int mode) {
        System.out.println("*********BrightnessTools:setBrightness0");
        try {
            // Throws SettingNotFoundException when the mode is absent, and the catch below only
            // logs, so the window brightness is then left unchanged.
            int curMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            System.out.println("*********BrightnessTools:setBrightness1," + curMode);
            // The system is switched to manual only when the caller passes 1 and the current
            // system mode is automatic.
            if (mode == 1 && curMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                System.out.println("*********BrightnessTools:setBrightness2");
                // If write permission is missing, this only opens the settings screen and the
                // system mode stays automatic, but the window brightness below is still set.
                setScreenMode(activity, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            System.out.println("*********BrightnessTools:setBrightness3");
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            System.out.println("*********BrightnessTools:setBrightness4," + layoutParams.screenBrightness);
            // Maps 0–255 onto 0.0–1.0, for example 128 × (1/255) ≈ 0.502; this affects this window
            // only, not the system setting.
            layoutParams.screenBrightness = brightness * (1.0f / 255.0f);
            System.out.println("*********BrightnessTools:setBrightness5," + layoutParams.screenBrightness);
            // The changed attributes take effect only once handed back to the window.
            window.setAttributes(layoutParams);
            System.out.println("*********BrightnessTools:setBrightness6");
        } catch (Settings.SettingNotFoundException e) {
            System.out.println("*********BrightnessTools:setBrightness7" + e.getMessage());
        }
    }


    /**
     * Writes the system brightness mode; setBrightness passes the manual-mode constant.
     */
    private static void setScreenMode(Activity activity, int mode) {
        // mode:0 手动 1 自动
        try {
            System.out.println("*********BrightnessTools:setScreenMode0");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                System.out.println("*********BrightnessTools:setScreenMode1");
                // From API 23, writing system settings needs the user-granted permission checked
                // here.
                if (Settings.System.canWrite(activity)) {
                    System.out.println("*********BrightnessTools:setScreenMode2");
                    Settings.System.putInt(activity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            mode);
                }else{
                    System.out.println("*********BrightnessTools:setScreenMode3");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    System.out.println("*********BrightnessTools:setScreenMode4");
                    // The package: URI opens the settings screen for this app in particular.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    System.out.println("*********BrightnessTools:setScreenMode5");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    System.out.println("*********BrightnessTools:setScreenMode6");
                    activity.startActivity(intent);
                    System.out.println("*********BrightnessTools:setScreenMode7");
                }
            }else {
                System.out.println("*********BrightnessTools:setScreenMode8");
                // Below API 23 the write goes ahead with no permission check.
                Settings.System.putInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        mode);
            }
        }catch (Exception e){
            // Any failure is only printed, so the caller goes on regardless.
            System.out.println("*********BrightnessTools:setScreenMode Exception");
            e.printStackTrace();
        }
    }


    /**
     * 停止自动亮度调节
     */
    public static void stopAutoBrightness(Activity activity) {
        // Unlike setScreenMode, there is no permission check here, so an exception from putInt
        // reaches the caller.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启亮度自动调节
     */
    public static void startAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 保存亮度设置状态
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Uri uri = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                brightness);
        // Notifying the brightness URI lets content observers registered on it see the new value.
        resolver.notifyChange(uri, null);
    }

}
