/*
 * Connects Lua calls from the Unity side to the FN SDK's share features and sends the results back
 * as Lua events. Each JSONArray entry point reads its arguments by position on the calling thread.
 * It then posts a Runnable to the current Unity activity's UI thread, and that Runnable calls the
 * typed overload or new_shareTo. Typed methods either build an FNShareItem and open a share
 * through FNShare, or fill SsjjFNParams and invoke a named SDK action such as getShareUrl or
 * createShareImage. Results arrive asynchronously in listeners that send ShareEvent.* events; the
 * class keeps no state between calls.
 */
package com.zero.manager.share;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.share.FNShare;
import com.ssjj.fnsdk.core.share.FNShareFactory;
import com.ssjj.fnsdk.core.share.FNShareItem;
import com.ssjj.fnsdk.core.share.FNShareListener;
import com.ssjj.fnsdk.core.share.ShareStat;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls don't depend on each other; each one looks up
 * UnityPlayer.currentActivity when its Runnable or SDK call runs.
 */
public class ShareManager extends BaseManager {
	
	// 分享
	public void share(JSONArray args) throws JSONException {
		// All arguments are read before anything is posted, so a missing index throws
		// JSONException straight back to the caller and no share starts.
		final String title = args.getString(0);
		final String desc = args.getString(1);
		final String url = args.getString(2);
		final String imgPath = args.getString(3);
		
		// The share happens later on the UI thread, so this method returns before any dialog
		// appears; the outcome reaches Lua only through the ShareEvent.CALLBACK event.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ShareManager.this.share(title, desc, url, imgPath);
			}
		});
	}
	
	/**
	 * Expects five entries: title, desc, url, imgPath, channel. The channel values open, close and
	 * save don't share anything; they report a ShareStat code of 1, -1 or 3. Any other channel,
	 * including ALL, goes to new_shareTo. Example: channel "save" calls shareStat with 3 and sends
	 * no CALLBACK event.
	 */
	public void new_shareLink(JSONArray args) throws JSONException {
		final String title = args.getString(0);
		final String desc = args.getString(1);
		final String url = args.getString(2);
		final String imgPath = args.getString(3);
		final String channel = args.getString(4);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(channel.equals("open")){
					// A new link item is built in each branch, so the stat call and the share call
					// never share an item instance.
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createLink(title, desc, url, imgPath),1);
				}else if(channel.equals("close")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createLink(title, desc, url, imgPath),-1);
				}else if(channel.equals("save")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createLink(title, desc, url, imgPath),3);
				}
				else
				    ShareManager.this.new_shareTo(FNShareFactory.createLink(title, desc, url, imgPath), channel);
			}
		});
	}
	
	/**
	 * The form depends on the argument count. Two entries (imgPath, channel) use the
	 * open/close/save dispatch. More than two require all eight indices 0 to 7, and a length from
	 * 3 to 7 throws JSONException at the first missing one. The long form attaches role data and
	 * sends every channel, even "open", straight to new_shareTo.
	 */
	public void new_shareImage(JSONArray args) throws JSONException {
		final String imgPath = args.getString(0);
		final String channel = args.getString(1);
		
		if(args.length()>2){
			final String uid = args.getString(2);
			final String roleId = args.getString(3);
			final String roleName = args.getString(4);
			final String serverId = args.getString(5);
			final String shareScene = args.getString(6);
			final String action = args.getString(7);
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// Role fields are set on the item itself rather than passed to the SDK as
					// params, so they travel with the share request.
					FNShareItem fnShareItem = FNShareFactory.createImage(imgPath);
					fnShareItem.uid = uid;
					fnShareItem.roleId = roleId;
					fnShareItem.roleName = roleName;
					fnShareItem.serverId = serverId;
					fnShareItem.shareScene = shareScene;
					fnShareItem.action = action;
					
					// Logged at warning level, so the role data shows up in ordinary logs whenever
					// this branch runs.
					ZLogger.Warning("uid:{0} roleId:{1} roleName:{2} serverId:{3} shareScene:{4} action:{5}",uid,roleId,roleName,serverId,shareScene,action);
					
					ShareManager.this.new_shareTo(fnShareItem, channel);
					
				}
			});
		}else{
			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(channel.equals("open")){
						ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createImage(imgPath),1);
					}else if(channel.equals("close")){
						ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createImage(imgPath),-1);
					}else if(channel.equals("save")){
						ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createImage(imgPath),3);
					}else
					    ShareManager.this.new_shareTo(FNShareFactory.createImage(imgPath), channel);
					
				}
			});
		}
		
	}
	
	/**
	 * Expects text and channel, and uses the same open/close/save dispatch as new_shareLink.
	 */
	public void new_shareText(JSONArray args) throws JSONException {
		final String text = args.getString(0);
		final String channel = args.getString(1);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(channel.equals("open")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createText(text),1);
				}else if(channel.equals("close")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createText(text),-1);
				}else if(channel.equals("save")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createText(text),3);
				}
				else
				    ShareManager.this.new_shareTo(FNShareFactory.createText(text), channel);
				
			}
		});
	}
	
	/**
	 * Arguments arrive as text then imgPath, but createImageWithText takes imgPath first, so the
	 * order is swapped on purpose in every branch below.
	 */
	public void new_shareImageWithText(JSONArray args) throws JSONException {
		final String text = args.getString(0);
		final String imgPath = args.getString(1);
		final String channel = args.getString(2);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(channel.equals("open")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createImageWithText(imgPath, text),1);
				}else if(channel.equals("close")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createImageWithText(imgPath, text),-1);
				}else if(channel.equals("save")){
					ShareStat.getInstance().shareStat(UnityPlayer.currentActivity, FNShareFactory.createImageWithText(imgPath, text),3);
				}
				else
				    ShareManager.this.new_shareTo(FNShareFactory.createImageWithText(imgPath, text), channel);
			}
		});
	}
	
	// 获取分享二维码
	public void getShareInfo(JSONArray args) throws JSONException {
		// Seven entries are forwarded unchanged. The answer arrives later as a
		// ShareEvent.SHARE_INFO event, not as a return value.
		final String uid = args.getString(0);
		final String roleId = args.getString(1);
		final String roleName = args.getString(2);
		final String roleLevel = args.getString(3);
		final String serverId = args.getString(4);
		final String serverName = args.getString(5);
		final String callbackInfo = args.getString(6);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ShareManager.this.getShareInfo(uid, roleId, roleName, roleLevel, serverId, serverName, callbackInfo);
				
			}
		});
	}
	
	// 分享图片初始化
	public void initShareImage(JSONArray args) throws JSONException {
		// Takes the same first six fields as getShareInfo but has no callbackInfo; the result
		// comes back as ShareEvent.IMAGE_INIT.
		final String uid = args.getString(0);
		final String roleId = args.getString(1);
		final String roleName = args.getString(2);
		final String roleLevel = args.getString(3);
		final String serverId = args.getString(4);
		final String serverName = args.getString(5);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ShareManager.this.initShareImage(uid, roleId, roleName, roleLevel, serverId, serverName);
				
			}
		});
	}
	
	// 获取分享图片
	public void getShareImage(JSONArray args) throws JSONException {
		final String path = args.getString(0);
		
		final String action = args.getString(1);
		
		// Layout is [path, action, n, key1, value1, …, keyN, valueN]. j starts at the count's
		// index and is pre-incremented, so the first key is read from index 3. Example:
		// ["/a.png","act",2,"w","1","h","2"] gives keys {w,h} and values {1,2}.
		int j = 2;
		final int n = args.getInt(j);
		// A negative count throws NegativeArraySizeException here. A count of zero reads no pairs.
		// An array shorter than 3+2n throws JSONException partway through the loop.
		final String[] keys = new String[n];
		final String[] values = new String[n];
		
		for (int i = 0; i < n; i++) {
			keys[i] = args.getString(++j);
			values[i] = args.getString(++j);
		}
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ShareManager.this.getShareImage(path, action, n, keys, values);
				
			}
		});
	}
	
	// 截图分享
	public void shareImage(JSONArray args) throws JSONException {
		// Seven entries in path-first order; the typed shareImage drops two channels before
		// showing the share list.
		final String path = args.getString(0);
		final String uid = args.getString(1);
		final String roleId = args.getString(2);
		final String roleName = args.getString(3);
		final String serverId = args.getString(4);
		final String shareScene = args.getString(5);
		final String action = args.getString(6);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ShareManager.this.shareImage(path, uid, roleId, roleName, serverId, shareScene, action);
				
			}
		});
	}
	
	// 初始化降价分享
	public void initSharePriceWithRoleId(JSONArray args) throws JSONException {
		final String uid = args.getString(0);
		final String roleId = args.getString(1);
		final String roleName = args.getString(2);
		final String roleLevel = args.getString(3);
		final String serverId = args.getString(4);
		final String serverName = args.getString(5);
		// backStr is sent to the SDK as "type" and is also echoed back in the result event, so the
		// Lua side can tell which request a reply answers.
		final String backStr = args.getString(6);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ShareManager.this
						.initSharePriceWithRoleId(uid, roleId, roleName, roleLevel, serverId, serverName, backStr);
				
			}
		});
	}
	
	// 获取降价分享截图
	public void getSharePricePhotoWithAction(JSONArray args) throws JSONException {
		final String uid = args.getString(0);
		final String roleId = args.getString(1);
		final String roleName = args.getString(2);
		final String roleLevel = args.getString(3);
		final String serverId = args.getString(4);
		final String serverName = args.getString(5);
		final String savePath = args.getString(6);
		final String action = args.getString(7);
		
		// Same pair layout as getShareImage, shifted by eight fixed fields: the count is at index
		// 8, the first key at 9 and its value at 10; for n=2 the array needs 13 entries.
		int j = 8;
		final int n = args.getInt(j);
		final String[] keys = new String[n];
		final String[] values = new String[n];
		
		for (int i = 0; i < n; i++) {
			keys[i] = args.getString(++j);
			values[i] = args.getString(++j);
		}
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ShareManager.this.getSharePricePhotoWithAction(uid, roleId, roleName, roleLevel, serverId, serverName,
						savePath, action, n, keys, values);
				
			}
		});
	}
	
	/**
	 * Always shares a link item on every channel in the SDK's supported list. onFail's message is
	 * dropped, so Lua sees only the word fail.
	 */
	public void share(String title, String desc, String url, String imgPath) {
		FNShareItem item = FNShareFactory.createLink(title, desc, url, imgPath);
		FNShare share = FNShare.getInstance();
		List<String> channelList = share.getSurportList();
		share.share(UnityPlayer.currentActivity, channelList, item, new FNShareListener() {
			
			@Override
			public void onSucceed(FNShareItem item) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "success");
			}
			
			@Override
			public void onFail(FNShareItem item, String msg) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "fail");
			}
			
			@Override
			public void onCancel(FNShareItem item) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "cancel");
			}
		});
	}
	
	/**
	 * Both branches report the same three outcomes under ShareEvent.CALLBACK and discard the
	 * failure message; they differ only in passing a list or a single channel name to share.
	 */
	public void new_shareTo(FNShareItem item,String channel) {
		
		// ALL offers every channel the SDK reports. Any other value is passed on as a single channel
		// name without being checked against that list.
		if("ALL".equals(channel)){
			FNShare share = FNShare.getInstance();
			List<String> channelList = share.getSurportList();
			share.share(UnityPlayer.currentActivity, channelList, item, new FNShareListener() {
				
				@Override
				public void onSucceed(FNShareItem item) {
					UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "success");
				}
				
				@Override
				public void onFail(FNShareItem item, String msg) {
					UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "fail");
				}
				
				@Override
				public void onCancel(FNShareItem item) {
					UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "cancel");
				}
			});
		}else{
		
		FNShare share = FNShare.getInstance();
		// Uses the single-channel form of share, so the SDK gets the raw channel string from Lua.
		share.share(UnityPlayer.currentActivity, channel, item, new FNShareListener() {
			
			@Override
			public void onSucceed(FNShareItem item) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "success");
			}
			
			@Override
			public void onFail(FNShareItem item, String msg) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "fail");
			}
			
			@Override
			public void onCancel(FNShareItem item) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "cancel");
			}
		});}
	}
		
	// 获取分享二维码
	public void getShareInfo(String uid, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, String callbackInfo) {
		
		// Sends the seven values under fixed key names to the SDK action getShareUrl.
		SsjjFNParams fnParams = new SsjjFNParams();
		fnParams.add("uid", uid);
		fnParams.add("roleId", roleId);
		fnParams.add("roleName", roleName);
		fnParams.add("roleLevel", roleLevel);
		fnParams.add("serverId", serverId);
		fnParams.add("serverName", serverName);
		fnParams.add("callbackInfo", callbackInfo);
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getShareUrl", fnParams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				// On code 0 the five returned fields are packed into one JSON string. org.json's
				// put drops a key whose value is null, so fields the SDK leaves out are simply
				// absent from the JSON.
				if (code == 0) {
					// If building the JSON throws, Lua receives the literal text JsonException in
					// place of the object.
					String jsonStr = "JsonException";
					try {
						JSONObject json = new JSONObject();
						String url = params.get("url");
						String qrdata = params.get("qrdata");
						String fullurl = params.get("fullurl");
						String title = params.get("title");
						String desc = params.get("desc");
						
						json.put("url", url);
						json.put("qrdata", qrdata);
						json.put("fullurl", fullurl);
						json.put("title", title);
						json.put("desc", desc);
						
						jsonStr = json.toString();
						
					} catch (Exception e) {
					}
					
					UnityUtils.SendLuaEvent("ShareEvent.SHARE_INFO", jsonStr);
					
				} else {
					// A failure is sent as the code and message joined by " : ", for example "-1 :
					// timeout", in the same event that carries the JSON on success.
					UnityUtils.SendLuaEvent("ShareEvent.SHARE_INFO",
							String.valueOf(code) + " : " + msg);
				}
			}
		});
	}
	
	// 分享图片初始化
	public void initShareImage(String uid, String roleId, String roleName, String roleLevel, String serverId,
			String serverName) {
		
		SsjjFNParams fnParams = new SsjjFNParams();
		fnParams.add("uid", uid);
		fnParams.add("roleId", roleId);
		fnParams.add("roleName", roleName);
		fnParams.add("roleLevel", roleLevel);
		fnParams.add("serverId", serverId);
		fnParams.add("serverName", serverName);
		
		// Invokes loadShareConfig; the Lua side sees success only as the exact string ok, and
		// anything else is the SDK's message.
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "loadShareConfig", fnParams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				if (code == 0) {
					UnityUtils.SendLuaEvent("ShareEvent.IMAGE_INIT", "ok");
				} else {
					UnityUtils.SendLuaEvent("ShareEvent.IMAGE_INIT", msg);
				}
			}
		});
	}
	
	// 获取分享图片
	public void getShareImage(final String path, String action, int n, String[] keys, String[] values) {
		// The fixed keys action and savePath are added first, followed by the n caller-supplied
		// pairs in order; n must not exceed either array's length or the loop throws
		// ArrayIndexOutOfBoundsException.
		SsjjFNParams fnParams = new SsjjFNParams();
		fnParams.add("action", action);
		fnParams.add("savePath", path);
		for (int i = 0; i < n; i++) {
			fnParams.add(keys[i], values[i]);
		}
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "createShareImage", fnParams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				if (code == 0) {
					// Sends the savePath the SDK returns, which may differ from the path that was
					// requested.
					String shareImagePath = params.get("savePath");
					UnityUtils.SendLuaEvent("ShareEvent.GET_IMAGE", shareImagePath);
					
				} else {
					
					// On failure the event carries no payload, so the Lua handler has to cope with
					// a missing argument.
					UnityUtils.SendLuaEvent("ShareEvent.GET_IMAGE");
				}
			}
		});
	}
	
	// 截图分享
	public void shareImage(String path, String uid, String roleId, String roleName, String serverId,
			String shareScene, String action) {
		// Builds the same role-tagged image item as the long form of new_shareImage, but the share
		// list it shows is trimmed.
		FNShareItem fnShareItem = FNShareFactory.createImage(path);
		fnShareItem.uid = uid;
		fnShareItem.roleId = roleId;
		fnShareItem.roleName = roleName;
		fnShareItem.serverId = serverId;
		fnShareItem.shareScene = shareScene;
		fnShareItem.action = action;
		
		FNShare share = FNShare.getInstance();
		List<String> channelList = share.getSurportList();
		// List.remove ignores names that aren't present, so this is harmless when the SDK doesn't
		// report these two channels.
		channelList.remove("sina_weibo");
		channelList.remove("qq_zone");
		
		share.share(UnityPlayer.currentActivity, channelList, fnShareItem, new FNShareListener() {
			
			@Override
			public void onSucceed(FNShareItem item) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "success");
			}
			
			@Override
			public void onFail(FNShareItem item, String msg) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "fail");
			}
			
			@Override
			public void onCancel(FNShareItem item) {
				UnityUtils.SendLuaEvent("ShareEvent.CALLBACK", "cancel");
			}
		});
	}
	
	// 初始化降价分享的接口
	public void initSharePriceWithRoleId(String uid, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, final String backStr) {
		
		SsjjFNParams fnParams = new SsjjFNParams();
		fnParams.add("uid", uid);
		fnParams.add("roleId", roleId);
		fnParams.add("roleName", roleName);
		fnParams.add("roleLevel", roleLevel);
		fnParams.add("serverId", serverId);
		fnParams.add("serverName", serverName);
		// The caller's backStr becomes the SDK's "type" parameter; the callback below captures it,
		// which is why the parameter is final.
		fnParams.add("type", backStr);
		
		ZLogger.Warning("uid:{0} roleId:{1} roleName:{2} roleLevel:{3} serverId:{4} serverName:{5} type:{6}",uid,roleId,roleName,roleLevel,serverId,serverName,backStr);
		
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "opSharePrice", fnParams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				if (code == 0) {
					ZLogger.Warning("初始化减价分享成功 {0}",msg);
					// Replies are tagged with the request's type. Example: backStr "2" produces
					// "ok:2" or "fail:2".
					UnityUtils.SendLuaEvent("ShareEvent.Init_SharePrice",
							"ok:"+backStr);
				} else {
					ZLogger.Warning("初始化减价分享失败 {0}",msg);
					UnityUtils.SendLuaEvent("ShareEvent.Init_SharePrice",
							"fail:"+backStr);
				}
			}
		});
		
	}
	
	// 获取降价分享截图
	public void getSharePricePhotoWithAction(String uid, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String savePath, String action, int n, String[] keys, String[] values) {
		
		// The eight fixed fields are added first, then the extra pairs, and each pair is logged as
		// it is added.
		SsjjFNParams fnParams = new SsjjFNParams();
		fnParams.add("uid", uid);
		fnParams.add("roleId", roleId);
		fnParams.add("roleName", roleName);
		fnParams.add("roleLevel", roleLevel);
		fnParams.add("serverId", serverId);
		fnParams.add("serverName", serverName);
		fnParams.add("savePath", savePath);
		fnParams.add("action", action);
	
		ZLogger.Warning("uid:{0} roleId:{1} roleName:{2} roleLevel:{3} serverId:{4} serverName:{5} savePath:{6} action:{7}",uid,roleId,roleName,roleLevel,serverId,serverName,savePath,action);
		
		for (int i = 0; i < n; i++) {
			fnParams.add(keys[i], values[i]);
			
			ZLogger.Warning("{0} : {1}",keys[i], values[i]);
		}
		
		// On code 0 the SDK's six returned fields go to Lua as JSON, with JsonException as the
		// fallback text. On failure Lua gets only "fail", and the SDK's message goes to the log.
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getSharePriceConfig", fnParams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				if (code == 0) {
					String jsonStr = "JsonException";
					try {
						JSONObject json = new JSONObject();
						String savePath = params.get("savePath");
						String url = params.get("url");
						String iconurl = params.get("iconurl");
						String title = params.get("title");
						String desc = params.get("desc");
						String qrcode = params.get("qrcode");
						
						json.put("savePath", savePath);
						json.put("url", url);
						json.put("iconurl", iconurl);
						json.put("title", title);
						json.put("desc", desc);
						json.put("qrcode", qrcode);
						
						jsonStr = json.toString();
						
					} catch (Exception e) {
					}
					ZLogger.Warning("获取配置成功 {0}",jsonStr);
					UnityUtils.SendLuaEvent("ShareEvent.GET_SharePrice", jsonStr);
					
				} else {
					ZLogger.Warning("获取配置失败 {0}",msg);
					UnityUtils.SendLuaEvent("ShareEvent.GET_SharePrice", "fail");
				}
			}
		});
	}
}
