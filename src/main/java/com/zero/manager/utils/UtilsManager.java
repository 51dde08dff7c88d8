/*
 * Exposes device queries and actions to script callers: each public method taking a JSONArray
 * reads its arguments from it, and most return a string. Lifecycle hooks manage two listeners.
 * start registers a connectivity receiver that pushes getNetworkStatus's code to
 * callback_NetworkChange, and onDestroy unregisters it. onStart and onStop add and remove a
 * rotation-setting observer whose onChange does nothing beyond its superclass. Methods that touch
 * intents, settings screens or the clipboard post their work to the UI thread, so they return
 * before that work runs.
 */
package com.zero.manager.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.BrightnessTools;
import com.zero.tools.CpuManager;
import com.zero.tools.ZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class UtilsManager extends BaseManager {

	@Override
	public void start(Bundle savedInstanceState) {
		initNetworkReceiver();
	}

	@Override
	public void onStart() {
		regRotationSettingReceiver();
	}

	@Override
	public void onStop() {
		unRegRotationSettingReceiver();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in start; calling onDestroy without an earlier start makes
		// unregisterReceiver throw IllegalArgumentException.
		UnityPlayer.currentActivity.unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			// Any failure while computing or sending the status is swallowed, so the script simply
			// misses that change.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				try {
					UnityUtils.call("callback_NetworkChange",
							getNetworkStatus(null));
				} catch (Exception e) {

				}

			}
		}
	};

	private void initNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		UnityPlayer.currentActivity.registerReceiver(mReceiver, filter);
	}

	/***
	 * wifi 信息
	 */
	public String getWifiInfo(JSONArray args) throws JSONException {
		WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The result is "ssid:linkSpeed:rssi", for example "\"Home\":72:-55"; Android may wrap the
		// SSID in quotes.
		return wifiInfo.getSSID() + ":" + wifiInfo.getLinkSpeed()
				+ ":" + wifiInfo.getRssi();

	}

	/***
	 * 手机信息
	 */
	public String getMobileInfo(JSONArray args) throws JSONException {
		return ActivityUtils.getMno();
	}

	/***
	 * 获取当前网络
	 */
	public String getNetworkStatus(JSONArray args) throws JSONException {
		ConnectivityManager conn = (ConnectivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// Codes: "1" means no usable network or another transport, "3" Wi-Fi, "4" 2G, "5" 3G and
		// "6" LTE.
		String networkInfoStr = "1";
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Preset so that a mobile subtype not listed below keeps its raw number through
				// the default branch; for example, NETWORK_TYPE_UNKNOWN gives "0".
				networkInfoStr = String.valueOf(networkInfo.getSubtype());
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS: // [1] NETWORK_2G 联通2g
				case TelephonyManager.NETWORK_TYPE_EDGE:// [2]NETWORK_2G 移动2g
				case TelephonyManager.NETWORK_TYPE_CDMA: // [4] NETWORK_2G
															// 电信2g
				case TelephonyManager.NETWORK_TYPE_1xRTT: // [7] NETWORK_2G
															// 电信1x
				case TelephonyManager.NETWORK_TYPE_IDEN: // [11] NETWORK_2G
															// 移动2g
					networkInfoStr = "4"; // 2g
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:// [3]NETWORK_3G 联通3g
				case TelephonyManager.NETWORK_TYPE_EVDO_0:// [5] NETWORK_3G
															// 电信3g
				case TelephonyManager.NETWORK_TYPE_EVDO_A:// [6] NETWORK_3G
															// 电信3g
				case TelephonyManager.NETWORK_TYPE_HSDPA:// [8]NETWORK_3G 联通3g
				case TelephonyManager.NETWORK_TYPE_HSUPA:// [9]NETWORK_3G 3g
				case TelephonyManager.NETWORK_TYPE_HSPA: // [10] NETWORK_3G联通3g
				case TelephonyManager.NETWORK_TYPE_EVDO_B:// [12]NETWORK_3G 电信3g
				case TelephonyManager.NETWORK_TYPE_EHRPD:// [14]NETWORK_3G 电信3g
				case TelephonyManager.NETWORK_TYPE_HSPAP:// [15]NETWORK_3G 电信3g
				case TelephonyManager.NETWORK_TYPE_TD_SCDMA:// [17]NETWORK_3G 移动3g
					networkInfoStr = "5";// 3g
					break;
				case TelephonyManager.NETWORK_TYPE_LTE: // [13] NETWORK_4G
					networkInfoStr = "6";// 4g
					break;
				default:
					break;
				}

			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkInfoStr = "3";// wifi
			}

		}
		return networkInfoStr;
	}

	/***
	 * imei
	 */
	public String getImei(JSONArray args) throws JSONException {
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission; without it getDeviceId throws SecurityException, which
		// propagates to the caller.
		String imei = tm.getDeviceId();
		return imei;
	}

	/***
	 * 屏幕旋转设置
	 */
	public String getRotationSetting(JSONArray args) throws JSONException {
		// A missing setting falls back to 0 and is reported as "false", meaning auto-rotate is
		// off.
		return Settings.System.getInt(UnityPlayer.currentActivity
				.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				0) == 0 ? "false" : "true";
	}

	/**
	 * Registered only between onStart and onStop; it reacts to nothing, so rotation changes reach
	 * scripts only through getRotationSetting.
	 */
	private final ContentObserver mRotateMonitor = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
	};

	private void regRotationSettingReceiver() {
		Uri mRotationUri = Settings.System
				.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		UnityPlayer.currentActivity.getContentResolver().registerContentObserver(
				mRotationUri, false, mRotateMonitor);
	}

	private void unRegRotationSettingReceiver() {
		UnityPlayer.currentActivity.getContentResolver()
				.unregisterContentObserver(mRotateMonitor);
	}

	/***
	 * 游戏重启
	 */
	public String restartGame(JSONArray args) throws JSONException {
		String delayStr = "false";
		try {
			// The delay counts in milliseconds from now; a missing argument throws here, and the
			// method then returns "false".
			long delayTime = args.getLong(0); // 毫秒为单位
			Context mContext = UnityPlayer.currentActivity.getBaseContext();
			Intent mStartActivity = mContext.getPackageManager()
					.getLaunchIntentForPackage(mContext.getPackageName());
			mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			PendingIntent mPendingIntent = PendingIntent.getActivity(mContext,
					0, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake a sleeping device, so the launch fires at
			// the first wake after the delay.
			mgr.set(AlarmManager.RTC,
					System.currentTimeMillis() + delayTime, mPendingIntent);
			// Ends the process here; the lines after it do not run, and the alarm relaunches the
			// app.
			System.exit(0);
			delayStr = "true";
		} catch (Exception e) {

		}

		return delayStr;
	}

	/*****
	 * 获取游戏版本号
	 */
	public String getVersionCode(JSONArray args) throws JSONException {
		return ActivityUtils.getVersionCode();

	}

	/*****
	 * 获取游戏版本名称
	 */
	public String getVersionName(JSONArray args) throws JSONException {
		return ActivityUtils.getVersionName();

	}

	/*****
	 * 获取系统OS版本号
	 */
	public String getOSVersion(JSONArray args) throws JSONException {
		return ActivityUtils.getOSVersion();

	}

	// 获取CPU最大频率
	public String getMaxCpuFreq(JSONArray args) throws JSONException {
		return CpuManager.getMaxCpuFreq();

	}

	// 获取CPU最小频率
	public String getMinCpuFreq(JSONArray args) throws JSONException {
		return CpuManager.getMinCpuFreq();

	}

	// 实时获取CPU当前频率
	public String getCurCpuFreq(JSONArray args) throws JSONException {
		return CpuManager.getCurCpuFreq();
	}

	// 获取CPU名字
	public String getCpuName(JSONArray args) throws JSONException {
		return CpuManager.getCpuName();

	}

	/**
	 * Fetched lazily by whichever memory query runs first, then reused by both.
	 */
	private ActivityManager mActivityManager = null;

	// 获取当前可用内存，返回数据以MB为单位
	public String getFreeMem(JSONArray args) throws JSONException {
		if (mActivityManager == null)
			mActivityManager = (ActivityManager) UnityPlayer.currentActivity
					.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// availMem is in bytes, and dividing twice by 1024 gives whole megabytes; for example,
		// 1,610,612,736 bytes gives "1536".
		mActivityManager.getMemoryInfo(info);
		// info.availMem是剩余物理内存，取得后要据需进行处理
		return String.valueOf(info.availMem / 1024 / 1024);

	}

	public String getTotalPrivateDirtyMem(JSONArray args) throws JSONException {
		if (mActivityManager == null)
			mActivityManager = (ActivityManager) UnityPlayer.currentActivity
					.getSystemService(Context.ACTIVITY_SERVICE);

		// Queries only this process; getTotalPrivateDirty reports kilobytes, which are returned as
		// text.
		int[] myMempid = new int[] { android.os.Process.myPid() };
		android.os.Debug.MemoryInfo[] memoryInfo = mActivityManager
				.getProcessMemoryInfo(myMempid);
		int memSize = memoryInfo[0].getTotalPrivateDirty();
		return String.valueOf(memSize);

	}

	public String getCameraPath() {
		// The public DCIM folder, which saveTextureToAlbum uses as its copy target.
		return Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath();
	}

	public void openURL(JSONArray args) throws JSONException {
		final String url = args.getString(0);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Checks for a handler first, so a URL no app can open is dropped silently instead
				// of throwing.
				if (intent.resolveActivity(UnityPlayer.currentActivity
						.getPackageManager()) != null) {
					UnityPlayer.currentActivity.startActivity(intent);
				}
			}
		});
	}

	public void saveTextureToAlbum(JSONArray args) throws JSONException {
		String textureFile = args.getString(0);
		ZLogger.Warning("刷新相册：{0}", textureFile);

		try {
			File Oldfile = new File(textureFile);
			// A missing source file skips the copy with no log beyond the warning above.
			if (Oldfile.exists()) {
				ZLogger.Warning(getCameraPath());
				// Every save writes the same DCIM file name, so each copy replaces the previous
				// one. Both streams close even when the copy fails.
				try (InputStream inStream = new FileInputStream(textureFile);
						FileOutputStream fs = new FileOutputStream(getCameraPath()
								+ "/gsdzz.jpg")) {
					int bytesum = 0;
					int byteread = 0;
					// Copies in 1444-byte chunks; bytesum is only a running total printed per
					// chunk, so a 3000-byte file prints 1444, 2888 and 3000.
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread;
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}
	}

	public String getCameraAccess(JSONArray args) throws JSONException {
		// The probe runs only above API 20 (KITKAT_WATCH); older versions always get "true".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {// 检测摄像头能否打开，打开后立即释放
			Camera mCamera;
			try {
				mCamera = Camera.open(0);
				// A null camera counts as accessible, while any exception from open, such as a
				// busy camera or a denied permission, gives "false".
				if (mCamera == null) {
					return "true";
				}
			} catch (Exception e) {
				return "false";
			}
			// Released right away so the probe does not keep the camera from the rest of the app.
			mCamera.release();
		}
		return "true";
	}

	public void goToAppSetting(JSONArray args) throws JSONException {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// Opens the main system Settings screen.
				intent.setAction(Settings.ACTION_SETTINGS);
				UnityPlayer.currentActivity.startActivity(intent);
			}
		});
	}

	public String copyTextToClipboard(JSONArray args) throws JSONException {
		// The "true" result is returned before the posted clip is actually set.
		final String text = args.getString(0);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);

				// Creates a new text clip to put on the clipboard
				ClipData clip = ClipData.newPlainText("simple text", text);

				// Set the clipboard's primary clip.
				clipboard.setPrimaryClip(clip);
			}
		});

		return "true";
	}

	/**
	 * Static and returns an int, unlike most bridge methods; the value comes straight from
	 * BrightnessTools for the current activity.
	 */
	public static int getScreenBrightness(JSONArray args) throws JSONException {
		return BrightnessTools
				.getScreenBrightness(UnityPlayer.currentActivity);
	}

	public static void setBrightness(JSONArray args) throws JSONException {
		// Takes two arguments, brightness then setMode, and hands both unchanged to
		// BrightnessTools on the UI thread.
		final int brightness = args.getInt(0);
		final int setMode = args.getInt(1);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("*********setBrightness brightness:"
						+ brightness + ",setMode:" + setMode);
				BrightnessTools.setBrightness(UnityPlayer.currentActivity,
						brightness, setMode);
			}
		});
	}

	public static void stopAutoBrightness(JSONArray args) throws JSONException {
		// Posted to the UI thread and applied to the current activity, so it returns before auto
		// brightness is stopped.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("*********stopAutoBrightness");
				BrightnessTools
						.stopAutoBrightness(UnityPlayer.currentActivity);
			}
		});
	}

}
