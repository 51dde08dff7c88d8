/*
 * Checks the device and app utilities exposed to the game. They cover network type and change,
 * wifi and phone details, the rotation setting and its observer, a restart that schedules a
 * relaunch and exits, version, CPU and memory figures, opening links and settings, saving a
 * texture, the clipboard, brightness, and the placeholder log formatter. Robolectric shadows set
 * up each platform state before the call, and the test compares the text answer.
 */
package com.zero.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xxx.sy4399.AppTestBase;
import com.zero.tools.Memory;
import com.zero.tools.ZLogger;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

public class UtilsManagerTest extends AppTestBase {

    /**
     * Looks the service up on the launched activity, so it must be called after launch.
     */
    private Object service(String name) {
        return engine.activity.getSystemService(name);
    }

    /**
     * A negative type leaves no active network. Any other type installs a connected network with
     * that type and subtype before the status is read.
     */
    private String network(int type, int subtype) throws Exception {
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true));
        return call("UtilsManager.getNetworkStatus []");
    }

    @Test
    public void networkStatusAndChangeCallback() throws Exception {
        launch("{}");
        // Status codes: wifi 3, EDGE 4, HSPAP 5 and LTE 6. A subtype outside these, such as 20, is
        // answered as that number.
        assertEquals("3", network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("4", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("5", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("6", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("20", network(ConnectivityManager.TYPE_MOBILE, 20));
        // No active network answers 1.
        assertEquals("1", network(-1, 0));
        // After the broadcast and a resume, the game gets callback_NetworkChange with 1, which is
        // the no-network state left by the last step.
        engine.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        call("resume");
        assertEquals("1", unity("callback_NetworkChange"));
    }

    @Test
    public void wifiMobileAndImei() throws Exception {
        launch("{}");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Answers SSID, link speed and RSSI joined by colons. The SSID keeps the quotes the
        // platform puts around it.
        assertEquals("\"home\":72:-50", call("UtilsManager.getWifiInfo []"));
        TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("中国联通");
        shadowOf(tm).setDeviceId("861234567890123");
        assertEquals("中国联通", call("UtilsManager.getMobileInfo []"));
        assertEquals("861234567890123", call("UtilsManager.getImei []"));
    }

    @Test
    public void rotationSettingAndItsObserver() throws Exception {
        launch("{}");
        Uri rotation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Restarting registers exactly one rotation-setting observer, and stopping removes it.
        call("stop");
        call("start");
        assertEquals(1, shadowOf(engine.activity.getContentResolver()).getContentObservers(rotation).size());
        Settings.System.putInt(engine.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals("true", call("UtilsManager.getRotationSetting []"));
        Settings.System.putInt(engine.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertEquals("false", call("UtilsManager.getRotationSetting []"));
        call("stop");
        assertEquals(0, shadowOf(engine.activity.getContentResolver()).getContentObservers(rotation).size());
    }

    @Test
    public void restartGameSetsRelaunchAlarmThenExits() throws Exception {
        launch("{}");
        // The status starts at -1, so if no exit happens the check below fails.
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            // Records the exit status and refuses the exit, so the test JVM keeps running.
            // checkPermission allows everything else.
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit refused in test");
            }
        });
        try {
            call("UtilsManager.restartGame [500]");
        } finally {
            // The manager is cleared in finally, so later tests can exit and change permissions
            // normally.
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        AlarmManager alarms = (AlarmManager) service(Context.ALARM_SERVICE);
        // restartGame schedules an alarm whose intent relaunches MainActivity before it exits with
        // status 0.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.xxx.sy4399.MainActivity", relaunch.getComponent().getClassName());
        // Without the delay argument, restartGame answers false.
        assertEquals("false", call("UtilsManager.restartGame []"));
    }

    @Test
    public void versionsCpuAndMemory() throws Exception {
        launch("{}");
        assertEquals("1", call("UtilsManager.getVersionCode []"));
        assertEquals("1.0", call("UtilsManager.getVersionName []"));
        assertEquals("15", call("UtilsManager.getOSVersion []"));
        for (String freq : new String[]{"Max", "Min", "Cur"}) {
            // Each CPU frequency is either digits or N/A, so the test passes whether or not the
            // host exposes those values.
            assertTrue(call("UtilsManager.get" + freq + "CpuFreq []").matches("\\d+|N/A"));
        }
        assertTrue(!call("UtilsManager.getCpuName []").isEmpty());
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // The free memory answer is in MiB: 512 × 1024 × 1024 bytes reads back as "512".
        info.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("512", call("UtilsManager.getFreeMem []"));
        assertTrue(call("UtilsManager.getTotalPrivateDirtyMem []").matches("\\d+"));
        assertTrue(Memory.getMemory(engine.activity) > 0);
    }

    @Test
    public void openUrlAndAppSetting() throws Exception {
        launch("{}");
        // Only the https URL has a resolving activity, so the unresolvable scheme starts nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(engine.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example.invalid/")), browser);
        call("UtilsManager.openURL [\"nowhere:x\"]");
        assertNull(shadowOf(engine.activity).getNextStartedActivity());
        call("UtilsManager.openURL [\"https://game.example.invalid/\"]");
        assertEquals("https://game.example.invalid/", shadowOf(engine.activity).getNextStartedActivity().getDataString());
        // The app-setting call opens the general settings screen.
        call("UtilsManager.goToAppSetting []");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(engine.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void saveTextureToAlbumCopiesIntoDcim() throws Exception {
        launch("{}");
        File texture = folder.newFile("shot.png");
        Files.write(texture.toPath(), new byte[]{1, 2, 3, 4});
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The DCIM folder must exist before the copy.
        dcim.mkdirs();
        call("UtilsManager.saveTextureToAlbum [\"" + texture + "\"]");
        // The texture bytes are copied unchanged into DCIM under the fixed name gsdzz.jpg.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(dcim, "gsdzz.jpg").toPath()));
    }

    @Test
    public void cameraAccessAndClipboard() throws Exception {
        launch("{}");
        assertEquals("true", call("UtilsManager.getCameraAccess []"));
        assertEquals("true", call("UtilsManager.copyTextToClipboard [\"invite-42\"]"));
        ClipboardManager clipboard = (ClipboardManager) service(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void brightness() throws Exception {
        launch("{}");
        Settings.System.putInt(engine.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals("128", call("UtilsManager.getScreenBrightness []"));
        Settings.System.putInt(engine.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        // The brightness mode is set to 1 first so that stopAutoBrightness has something to clear.
        // Setting 255 gives a window brightness of 1.0.
        call("UtilsManager.setBrightness [255, 1]");
        assertEquals(1.0f, engine.activity.getWindow().getAttributes().screenBrightness, 0.001f);
        call("UtilsManager.stopAutoBrightness []");
        // stopAutoBrightness writes the mode back to 0.
        assertEquals(0, Settings.System.getInt(engine.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void zLoggerFillsPlacesAndReachesUnity() throws Exception {
        launch("{}");
        // Each {n} is replaced by argument n, so repeated indexes are filled every time and a
        // missing index such as {2} is left as it is. A null argument becomes empty text, and each
        // level is sent to the Unity method of the same name.
        ZLogger.Info("{0} joined {1}", "hero", "s1");
        ZLogger.Warning("{1}/{0}/{2}", "a", "b");
        ZLogger.Error("code {0} at {0}", (String) null);
        assertEquals("hero joined s1", unity("ZLoggerInfo"));
        assertEquals("b/a/{2}", unity("ZLoggerWarning"));
        assertEquals("code  at ", unity("ZLoggerError"));
    }
}
