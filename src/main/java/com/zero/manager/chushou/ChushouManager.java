/*
 * Exposes two SsjjFNSDK functions, watching and recording, to callByJson. Each JSON entry point
 * switches to the UI thread and checks support with isSurportFunc before invoking. Each then
 * reports asynchronously through a Lua event: "1" when the SDK callback gives result code 0, "0"
 * for any other code, and "-1" when the function is unsupported. The JSON methods themselves
 * return nothing, so callers must listen for the event instead of a return value.
 */
package com.zero.manager.chushou;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ChushouManager extends BaseManager {

	/**
	 * These names serve both as the key for the support check and as the function name passed to
	 * invoke, so the two must stay the same.
	 */
	private final String FUNC_CHUSHOUTV_WATCH = "chushoutv_getOnlineRoomListWithUI";
	private final String FUNC_CHUSHOUTV_RECORD = "chushoutv_startOnlineRecord";

	/**
	 * JSON-facing wrapper that ignores args and answers the support check as "true" or "false".
	 */
	public String isChuShouTvWatchEnabled(JSONArray args) throws JSONException {
		return isChuShouTvWatchEnabled() ? "true" : "false";
	}

	public void chuShouTvWatch(JSONArray args) throws JSONException {
		// The support check is made inside the UI-thread task, so the "-1" answer also arrives as
		// an event rather than a return value.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				if (isChuShouTvWatchEnabled()) {
					SsjjFNParams params = new SsjjFNParams();
					SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, FUNC_CHUSHOUTV_WATCH, params,
							new SsjjFNListener() {

								@Override
								public void onCallback(int resultCode, String resultStr, SsjjFNParams params) {
									if (resultCode == 0) // 成功
									{
										UnityUtils.SendLuaEvent("ChuShouTvEvent.WATCH", "1");
									} else // 出错了
									{
										UnityUtils.SendLuaEvent("ChuShouTvEvent.WATCH", "0");
									}
								}
							});
				} else {
					UnityUtils.SendLuaEvent("ChuShouTvEvent.WATCH", "-1");
				}

			}
		});
	}

	public String isChuShouTvRecordEnabled(JSONArray args) throws JSONException {
		return isChuShouTvRecordEnabled() ? "true" : "false";
	}

	public void chushouTvRecord(JSONArray args) throws JSONException {
		// Needs at least three entries. Otherwise getString throws, and callByJson answers "!!" plus
		// the message.
		final String title = args.getString(0);
		final String orientation = args.getString(1);
		final String resolution = args.getString(2);

		// Arguments are read before posting, so malformed input fails at once inside callByJson
		// instead of on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() { 

			@Override
			public void run() {
				if (isChuShouTvRecordEnabled()) {
					SsjjFNParams params = new SsjjFNParams();
					// The three values go to the SDK under the keys title, orientation and
					// resolution, in the order they appeared in the JSON array.
					params.add("title", title);
					params.add("orientation", orientation);
					params.add("resolution", resolution);

					SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, FUNC_CHUSHOUTV_RECORD, params,
							new SsjjFNListener() {

								@Override
								public void onCallback(int resultCode, String resultStr, SsjjFNParams params) {
									if (resultCode == 0) // 成功
									{
										UnityUtils.SendLuaEvent("ChuShouTvEvent.RECORD", "1");
									} else // 出错了
									{
										UnityUtils.SendLuaEvent("ChuShouTvEvent.RECORD", "0");
									}
								}
							});

				} else {
					UnityUtils.SendLuaEvent("ChuShouTvEvent.RECORD", "-1");
				}
			}
		});
	}

	/**
	 * Plain boolean form used by both the JSON wrapper and the UI-thread tasks.
	 */
	public boolean isChuShouTvWatchEnabled() {
		return SsjjFNSDK.getInstance().isSurportFunc(FUNC_CHUSHOUTV_WATCH);
	}

	public boolean isChuShouTvRecordEnabled() {
		return SsjjFNSDK.getInstance().isSurportFunc(FUNC_CHUSHOUTV_RECORD);
	}

}
