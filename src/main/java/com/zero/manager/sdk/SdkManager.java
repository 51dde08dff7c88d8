/*
 * Bridges the game's Unity/Lua layer to the SsjjFNSDK login, payment, update, share and
 * screen-inset services. Each public method that takes a JSONArray is a bridge entry point: most
 * queue their work on the activity's UI thread and return at once with a string, usually empty or
 * a marker, while real results come back later as Lua events through UnityUtils.SendLuaEvent.
 * start calls initSDK, which registers the user listener, sets up sharing and begins the app
 * version check; login is held back until that check succeeds. The manager's boolean flags record
 * init, version-check and download state, and the inset fields are filled by asynchronous SDK
 * callbacks and read by the int getters.
 */
package com.zero.manager.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.entity.SsjjFNTag;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjj.fnsdk.core.share.FNShare;
import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.define.NativeDefine;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager extends BaseManager {

    /**
     * Top inset as reported by the SDK; stays 0 until the initStatusBarHeight or initCutoutSize
     * callback sets it, so getStatusBarHeight returns 0 if called before that.
     */
    private int status_bar_height = 0;
    /**
     * Kept as an int 0/1 because getHasCutout returns an int to the caller; set to 1 only when the
     * hasCutout call reports code 0, and never reset.
     */
    private int has_cut_out = 0;
    /**
     * Copied from status_bar_height in initCutoutSize, so it stays 0 on devices where the
     * hasCutout call does not report code 0.
     */
    private int cutout_height = 0;

    @Override
    public void start(Bundle savedInstanceState) {
        // initSDK queues a second UI runnable, so SDK setup actually runs on a later UI pass,
        // after initHasCutout below has already issued its SDK call.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSDKEnabled()) {
                    try {
                        // initSDK does not read its arguments, so null is accepted here.
                        initSDK(null);
                    } catch (Exception e) {
                        // Any exception thrown directly by initSDK is shown as a toast of its
                        // message instead of escaping the UI runnable.
                        ActivityUtils.toast(e.getMessage());
                    }
                }
                initHasCutout();
            }
        });
    }

    /**
     * Returns a constant true, so start always calls initSDK and the JSONArray overload always
     * answers "true".
     */
    public boolean isSDKEnabled() {
        return true;
    }

    /**
     * 初始化SDK
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String initSDK(final JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set first so exit knows to release sharing and go through the SDK's own exit
                // even if a later step in this runnable fails.
                isInited = true;
                // Registered before the version check and any login, so every login, switch and
                // logout callback from the SDK has a receiver.
                setUserListener();
                FNShare.getInstance().init(UnityPlayer.currentActivity);
                // Starts the check whose listener eventually calls _checkAppVersionOk; until then
                // login is deferred and switchUser does nothing.
                checkAppVersion();
            }
        });
        // Returns before setup has run; the work above has only been queued.
        return "";
    }

    /**
     * 是否开启了 SDK
     *
     * @param args
     * @return 是否
     * @throws JSONException
     */
    public String isSDKEnabled(final JSONArray args) throws JSONException {
        // Answered as text because bridge methods return strings to the Lua side.
        return isSDKEnabled() ? "true" : "false";
    }

    /**
     * 登录
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String login(final JSONArray args) throws JSONException {
        // The login may be deferred rather than started, depending on whether the version check
        // has finished.
        login();
        return "";
    }

    /**
     * 切换用户
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String switchUser(final JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the version check completes, a switch request is dropped; unlike login,
                // it is not remembered and replayed later.
                if (isCheckedVersion) {
                    String tag = FNInfo.getRawFNPTag();

                    // This channel tag takes its own path: it invokes a special function, forwards
                    // the returned bind-info string as the SDK_BIND_STATUS event, and skips both
                    // switching and logout.
                    if ("4399jm".equals(tag)) {
                        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessAccountSetFunc", null, new SsjjFNListener() {
                            @Override
                            public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                                // The event is sent whatever code the callback carries; the
                                // parameter object is cast to String.
                                UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", (String) ssjjFNParams.getObj("4399_param_get_bindinfo"));
                            }
                        });
                        return;
                    }

                    // Fallback chain: use the SDK's switchUser when supported and the tag is not
                    // "manling", else SDK logout if supported, else the local logout event.
                    // Example: tag "manling" with both functions supported ends in logout.
                    boolean isSurport = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                    boolean isManling = "manling".equals(tag);
                    if (isSurport && !isManling) {
                        SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                    } else {
                        if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout)) {
                            SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                        } else {
                            // With no SDK logout available, the same logout event the SDK's
                            // onLogout would trigger is sent, so Lua sees one flow either way.
                            _onLogout();
                        }
                    }
                }
            }
        });
        return "";
    }

    /**
     * oauth授权登录获取token
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String setOauth(final JSONArray args) throws JSONException {
        // Only the first element is read; an empty array passes an empty token to the SDK.
        final String jsonToken = args.length() != 0 ? args.getString(0) : "";
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, jsonToken);
            }
        });
        return "";
    }

    /**
     * 是否绑定了手机，结果通过事件返回
     *
     * @param args
     * @return "returnByIsBindPhone"
     * @throws JSONException
     */
    public String isBindPhone(final JSONArray args) throws JSONException {
        // The answer arrives as a Lua event; the returned string only marks that the result is
        // asynchronous.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessGetBindInfo", null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                        // Code 5 forwards the bind-info string, code 4 sends "false" and code 0
                        // sends "unknown"; any other code sends no event, so the Lua side gets no
                        // reply.
                        if (code == 5) {
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", (String) ssjjFNParams.getObj("4399_param_get_bindinfo"));
                            return;
                        }
                        if (code == 4) {
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "false");
                            return;
                        }
                        if (code == 0) {
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "unknown");
                            return;
                        }
                    }
                });
            }
        });
        return "returnByIsBindPhone";
    }

    /**
     * 上报payfinish给 SDK
     *
     * @param args
     * @return "returnByLogPayFinish"
     * @throws JSONException
     */
    public String logPayFinish(final JSONArray args) throws JSONException {
        // Needs at least 14 entries; a missing index makes getString throw JSONException before
        // anything is queued, so nothing reaches the SDK.
        final String uid = args.getString(0);//用户id
        final String productName = args.getString(1);///商品名称
        final String productDesc = args.getString(2);//商品描述
        final String price = args.getString(3);//商品价格
        final String productCount = args.getString(4);//商品数量
        final String rate = args.getString(5);//货币兑换率
        final String productId = args.getString(6);//商品id
        final String coinName = args.getString(7);//货币单位
        final String callbackInfo = args.getString(8);//透传信息
        final String serverId = args.getString(9);//当前角色所在服务器ID
        final String roleName = args.getString(10);//角色名称
        final String roleId = args.getString(11);//角色id
        final String level = args.getString(12);//角色等级
        // The order environment is the one field logPayFinish adds over pay; it travels as a
        // separate parameter, not inside the product.
        final String orderEnv = args.getString(13);//订单环境

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                SsjjFNProduct fnProduct = new SsjjFNProduct();
                fnProduct.uid = uid;
                fnProduct.productName = productName;
                fnProduct.productDesc = productDesc;
                fnProduct.price = price;
                fnProduct.productCount = productCount;
                // The rate must be decimal integer text, for example "10" becomes 10; it is parsed
                // inside the UI runnable, so bad text fails there rather than as a JSONException
                // to the caller.
                fnProduct.rate = Integer.parseInt(rate);
                fnProduct.productId = productId;
                fnProduct.coinName = coinName;
                fnProduct.callbackInfo = callbackInfo;
                fnProduct.serverId = serverId;
                fnProduct.roleName = roleName;
                fnProduct.roleId = roleId;
                fnProduct.level = level;

                // Reported only when the SDK advertises this function; otherwise the report is
                // skipped, and no listener is passed, so no result event ever follows.
                if (SsjjFNSDK.getInstance().isSurportFunc("func_logPayFinish")) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.putObj("param_pay_productinfo", fnProduct);
                    params.put("param_order_env", orderEnv);

                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", params, null);
                }
            }
        });

        return "returnByLogPayFinish";
    }

    /**
     * 支付
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String pay(final JSONArray args) throws JSONException {
        // Needs the same first 13 entries, in the same order, as logPayFinish.
        final String uid = args.getString(0);//用户id
        final String productName = args.getString(1);///商品名称
        final String productDesc = args.getString(2);//商品描述
        final String price = args.getString(3);//商品价格
        final String productCount = args.getString(4);//商品数量
        final String rate = args.getString(5);//货币兑换率
        final String productId = args.getString(6);//商品id
        final String coinName = args.getString(7);//货币单位
        final String callbackInfo = args.getString(8);//透传信息
        final String serverId = args.getString(9);//当前角色所在服务器ID
        final String roleName = args.getString(10);//角色名称
        final String roleId = args.getString(11);//角色id
        final String level = args.getString(12);//角色等级
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNProduct fnProduct = new SsjjFNProduct();
                fnProduct.uid = uid;
                fnProduct.productName = productName;
                fnProduct.productDesc = productDesc;
                fnProduct.price = price;
                fnProduct.productCount = productCount;
                fnProduct.rate = Integer.parseInt(rate);
                fnProduct.productId = productId;
                fnProduct.coinName = coinName;
                fnProduct.callbackInfo = callbackInfo;
                fnProduct.serverId = serverId;
                fnProduct.roleName = roleName;
                fnProduct.roleId = roleId;
                fnProduct.level = level;

                // Each outcome maps to its own Lua event; only a failure carries the SDK's
                // message.
                SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, fnProduct, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED);
                    }

                    @Override
                    public void onFailed(String msg) {
                        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED, msg);
                    }

                    @Override
                    public void onCancel() {
                        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL);
                    }
                });
            }
        });
        return "";
    }

    /**
     * showAssistant
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String showAssistant(final JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the float bar is unsupported, the call does nothing and sends no event;
                // closeAssistant follows the same rule for hiding.
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar)) {
                    SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
                }
            }
        });
        return "";
    }

    /**
     * closeAssistant
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String closeAssistant(final JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_hideFloatBar)) {
                    SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
                }
            }
        });
        return "";
    }

    /**
     * 获取SDK信息，json
     *
     * @param args
     * @return json串，出错时为空串
     * @throws JSONException
     */
    public String getFnInfo(final JSONArray args) throws JSONException {
        // Built on the calling thread, unlike most methods here; any exception, including a
        // JSONException from put, yields an empty string, which callers must treat as failure.
        try {
            JSONObject FNInfo4Lua = new JSONObject();
            FNInfo4Lua.put("DeviceId", FNInfo.getDeviceId(UnityPlayer.currentActivity));
            FNInfo4Lua.put("DeviceName", FNInfo.getDeviceName());
            FNInfo4Lua.put("DeviceType", FNInfo.getDeviceType());
            FNInfo4Lua.put("FNChannel", FNInfo.getFNChannel());
            FNInfo4Lua.put("FNGid", FNInfo.getFNGid());
            FNInfo4Lua.put("FNPid", FNInfo.getFNPid());
            FNInfo4Lua.put("FNPTag", FNInfo.getFNPTag());
            FNInfo4Lua.put("NetworkName", FNInfo.getNetworkName(UnityPlayer.currentActivity));
            FNInfo4Lua.put("RawFNPid", FNInfo.getRawFNPid());
            FNInfo4Lua.put("RawFNPTag", FNInfo.getRawFNPTag());
            FNInfo4Lua.put("SYChannel", FNInfo.getSYChannel());
            return FNInfo4Lua.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 退出
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String exit(final JSONArray args) throws JSONException {
        exit();
        return "";
    }

    /**
     * 返回键，弹出退出确认
     *
     * @param args
     * @return 空串
     * @throws JSONException
     */
    public String onKeycodeBack(final JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the platform's exit dialog when supported, otherwise a local confirm
                // dialog; both routes call exit() only on confirm, and cancelling leaves the game
                // running.
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                        @Override
                        public void onExit() {
                            exit();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    dialog.setMessage("确定退出游戏吗？");
                    dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before exit() queues shutdown.
                            dialog.dismiss();
                            exit();
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        return "";
    }

    /**
     * giftCodeUpload
     *
     * @param args(uid,roleId,roleName,roleLevel,serverId,serverName,giftCode)
     * @return 空串
     * @throws JSONException
     */
    public String giftCodeUpload(final JSONArray args) throws JSONException {
        // Needs seven entries in the order uid, roleId, roleName, roleLevel, serverId, serverName,
        // giftCode; a missing one throws before anything is queued.
        final String uid = args.getString(0);//uid
        final String roleId = args.getString(1);//roleId
        final String roleName = args.getString(2);// roleName
        final String roleLevel = args.getString(3);//roleLevel
        final String serverId = args.getString(4);//serverId
        final String serverName = args.getString(5);//serverName
        final String giftCode = args.getString(6);//giftCode

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same name is used for the support check and for the invoke.
                if (SsjjFNSDK.getInstance().isSurportFunc("logGiftCodeActive")) {
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("uid", uid);
                    params.put("roleId", roleId);
                    params.put("roleName", roleName);
                    params.put("roleLevel", roleLevel);
                    params.put("serverId", serverId);
                    params.put("serverName", serverName);
                    params.put("giftCode", giftCode);
                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "logGiftCodeActive", params, new SsjjFNListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams params) {
                            // A non-zero code is only logged and success is silent; no Lua event
                            // is sent either way.
                            if (code != 0) {
                                ZLogger.Warning("code {0} msg {1}", code + "", msg);
                            }
                        }
                    });
                } else {
                    ZLogger.Warning("not isSurpport");
                }
            }
        });

        return "";
    }

    /**
     * True once initSDK's runnable has run; never reset. exit uses it to choose between SDK
     * shutdown and a plain exit.
     */
    private boolean isInited = false;

    /**
     * Set only by _checkAppVersionOk; gates both login and switchUser.
     */
    private boolean isCheckedVersion = false;
    /**
     * Driven by the update listener through _changeIsDowningApk and read by getIsDowningApk.
     */
    private boolean isDowningApk = false;
    /**
     * Records a login asked for before the version check finished; it is not cleared after the
     * deferred login is replayed.
     */
    private boolean isNeedCallLoginAfterCheckVersion = false;

    public String getIsDowningApk(final JSONArray args) throws JSONException {
        // Uses the same "1"/"0" encoding that _changeIsDowningApk sends to Unity.
        return isDowningApk ? "1" : "0";
    }

    /**
     * Example: Lua calls login at startup before the check ends, so the flag is set; when
     * onNotNewVersion fires, _checkAppVersionOk calls login again, which now reaches the SDK.
     */
    public void login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCheckedVersion) {
                    SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                } else {
                    isNeedCallLoginAfterCheckVersion = true;
                }
            }
        });
    }

    public void exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If initSDK never ran, SDK release and SDK exit are skipped and the app quits
                // directly.
                if (isInited) {
                    FNShare.getInstance().release(UnityPlayer.currentActivity);
                    // The process exits only from onCompleted, after the SDK reports that its own
                    // exit work is done.
                    SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {
                        public void onCompleted() {
                            ActivityUtils.simpleExit();
                        }
                    });
                } else {
                    ActivityUtils.simpleExit();
                }
            }
        });
    }

    /**
     * Every error callback shows a retry dialog that reruns the whole check, so it loops until
     * onNotNewVersion, onCancelNormalUpdate or a cancelled forced update. Only the first two let
     * the game proceed.
     */
    private SsjjFNUpdateListener checkAppVersionListener = new SsjjFNUpdateListener() {
        // 不需要更新
        @Override
        public void onNotNewVersion() {
            _checkAppVersionOk();
        }

        // 无外部存储,弹个提示框,强制更新\不更新 会再进来
        @Override
        public void onNotSDCard() {
            ActivityUtils.showConfirm("提示", "未发现SD卡(520)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        // 网络问题,弹个提示框,强制更新\不更新 会再进来
        @Override
        public void onNetWorkError() {
            ActivityUtils.showConfirm("提示", "检查更新网络错误(521)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        // 更新逻辑异常,弹个提示框,强制更新\不更新 会再进来
        @Override
        public void onException(String content) {
            ActivityUtils.showConfirm("提示", "更新异常(522)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        // 检测版本失败， 弹个提示框,强制更新\不更新 会再进来
        @Override
        public void onCheckVersionFailure() {
            ActivityUtils.showConfirm("提示", "检测版本失败(523)", "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkAppVersion();
                }
            });
        }

        // 正在弹出提示更新Dialog
        @Override
        public void onNormalUpdateLoading() {
            // The update dialog being shown marks a download in progress and tells Unity;
            // onForceUpdateLoading does the same.
            _changeIsDowningApk(true);
        }

        // 正在弹出提示更新Dialog
        @Override
        public void onForceUpdateLoading() {
            _changeIsDowningApk(true);
        }

        // 取消了普通更新,通过这里进入游戏
        @Override
        public void onCancelNormalUpdate() {
            // The download flag is cleared first, so Unity is told no download is running before
            // login can proceed.
            _changeIsDowningApk(false);
            _checkAppVersionOk();
        }

        // 取消了强制更新,游戏退出
        @Override
        public void onCancelForceUpdate() {
            // Declining a forced update quits through exit(), which still releases the SDK if it
            // was initialised.
            exit();
        }
    };

    /**
     * Called from initSDK's UI runnable and from the retry dialog buttons, so it always starts on
     * the UI thread.
     */
    private void checkAppVersion() {
        SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, checkAppVersionListener);
    }

    /**
     * The field is updated before Unity is notified, and a failure of that Unity call is
     * swallowed, so the new value still stands for getIsDowningApk.
     */
    private void _changeIsDowningApk(boolean downingStauts) {
        isDowningApk = downingStauts;
        String str = isDowningApk ? "1" : "0";

        try {
            UnityUtils.call("callback_CheckUpdateDownload", str);
        } catch (Exception e) {
        }
    }

    private void _checkAppVersionOk() {
        // The flag must be set before the replayed login; otherwise login would see the check as
        // pending and defer itself again.
        isCheckedVersion = true;

        if (isNeedCallLoginAfterCheckVersion) {
            login();
        }
    }

    private void setUserListener() {
        // Every login-family callback sends the same four keys: name, uid, ext and errorMsg. If
        // building the JSON fails, the placeholder text below is sent instead, so Lua would
        // receive non-JSON text.
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
            @Override
            public void onLoginSucceed(SsjjFNUser user) {
                String jsonStr = "loginFailed + jsonException";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("name", user.name);
                    jo.put("uid", user.uid);
                    jo.put("ext", user.ext);
                    jo.put("errorMsg", "");

                    jsonStr = jo.toString();
                } catch (Exception e) {
                }

                UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_LOGIN, jsonStr);
            }

            @Override
            public void onSwitchUser(SsjjFNUser user) {
                // A switch uses the same JSON shape as a login but its own event.
                String jsonStr = "loginFailed + jsonException";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("name", user.name);
                    jo.put("uid", user.uid);
                    jo.put("ext", user.ext);
                    jo.put("errorMsg", "");

                    jsonStr = jo.toString();
                } catch (Exception e) {
                }

                UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER, jsonStr);
            }

            @Override
            public void onLoginFailed(String content) {
                // ext becomes "<deviceId> <content>"; for example, a null content with no readable
                // device id gives "null null".
                String deviceIdText = "null";
                if (content == null) {
                    content = "null";
                }

                try {
                    // Any exception from the telephony lookup is swallowed, leaving the "null"
                    // text in place.
                    TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    if (deviceId != null) {
                        deviceIdText = deviceId;
                    }
                } catch (Exception e) {
                }

                content = deviceIdText + " " + content;

                String jsonStr = "loginFailed + jsonException";
                try {
                    JSONObject jo = new JSONObject();
                    // A failure reuses the login event; Lua tells it apart by the empty uid and
                    // the non-empty errorMsg.
                    jo.put("name", "");
                    jo.put("uid", "");
                    jo.put("ext", content);
                    jo.put("errorMsg", "登陆失败");

                    jsonStr = jo.toString();
                } catch (Exception e) {
                }

                UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_LOGIN, jsonStr);
            }

            @Override
            public void onLoginCancel() {
                String jsonStr = "loginFailed + jsonException";
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("name", "");
                    jo.put("uid", "");
                    jo.put("ext", "");
                    // A cancel also arrives on the login event, with only errorMsg set.
                    jo.put("errorMsg", "登陆已取消");

                    jsonStr = jo.toString();
                } catch (Exception e) {
                }

                UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_LOGIN, jsonStr);
            }

            @Override
            public void onLogout() {
                _onLogout();
            }

            @Override
            public void onLogoutException(String str) {
                // Only a toast is shown; Lua gets no event for a failed logout.
                ActivityUtils.toast("logout异常");
            }
        });
    }

    /**
     * Sends empty fields on the logout event; reached from the SDK's onLogout and from
     * switchUser's final fallback.
     */
    private void _onLogout() {
        String jsonStr = "loginFailed + jsonException";
        try {
            JSONObject jo = new JSONObject();
            jo.put("name", "");
            jo.put("uid", "");
            jo.put("ext", "");
            jo.put("errorMsg", "");

            jsonStr = jo.toString();
        } catch (Exception e) {
        }

        UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_LOGOUT, jsonStr);
    }

    // ************** start ggs ****************

    /**
     * GoogleGameService登陆
     */
    public String ggsLogin(JSONArray args) throws JSONException {
        // Invoked on the calling thread, not queued to the UI thread. Code 1 sends the success
        // event; any other code shows a warning whose button does nothing, and Lua gets no event.
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_connect", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                if (code == 1) {
                    UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN);

                    return;
                }

                ActivityUtils.showConfirm("警告", "连接Google Game Service失败", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
        return "";
    }

    /**
     * GoogleGameService排行榜
     */
    public String ggsRank(JSONArray args) throws JSONException {
        // No callback is passed, so Lua is never told whether the leaderboard opened;
        // ggsAchievement works the same way.
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_showLeaderboards", null, null);
        return "";
    }

    /**
     * GoogleGameService成就
     */
    public String ggsAchievement(JSONArray args) throws JSONException {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_showAchievements", null, null);
        return "";
    }

    /**
     * GoogleGameService登出
     */
    public String ggsQuit(JSONArray args) throws JSONException {
        // Mirrors ggsLogin: code 1 sends the quit event, and any other code only shows a warning.
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_disconnect", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams ssjjFNParams) {
                if (code == 1) {
                    UnityUtils.SendLuaEvent(NativeDefine.EVENT_SDK_MANAGER_GGS_QUIT);

                    return;
                }

                ActivityUtils.showConfirm("警告", "断开Google Game Service失败", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
        return "";
    }

    /**
     * 是否为Aqy启动
     */
    public String isAqyStart(JSONArray args) throws JSONException {
        // Reads a static flag held by ActivityUtils and returns it as the text "true" or "false".
        if (ActivityUtils.isAqyStart) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * 检测是否有刘海屏，有则取刘海屏尺寸，否则取状态栏高度
     */
    private void initHasCutout(){
        // Code 0 marks a cutout and chains to initCutoutSize; any other code chains to
        // initStatusBarHeight, so exactly one of the two runs for each call to start.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "hasCutout", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams object) {
                if(code == 0){
                    has_cut_out = 1;
                    System.out.println("*********initHasCutout has_cut_out:" + has_cut_out);
                    initCutoutSize();
                }else{
                    initStatusBarHeight();
                }
            }
        } );
    }

    private void initStatusBarHeight(){
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getStatusBarHeight", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams object) {

                // With no parameters the height stays at its previous value, which is 0 at
                // startup.
                if(object == null)
                {
                    return;
                }
                String direction = object.get("direction");
                System.out.println("*********initStatusBarHeight direction:" + direction);
                // Only a "top" direction updates the height; for example, "left" leaves it at 0.
                if("top".equals(direction)){
                    status_bar_height = Integer.valueOf(object.get("statusBarHeight") );
                    System.out.println("*********initStatusBarHeight status_bar_height:" + status_bar_height );
                }
            }
        });
    }

    private void initCutoutSize(){
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getCutoutSize", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams object) {

                if(object == null)
                {
                    return;
                }
                // On cutout devices the cutout height serves as the status-bar height too, so both
                // getters return the same number.
                status_bar_height = Integer.valueOf(object.get("height") );
                cutout_height = status_bar_height;
                System.out.println("*********initCutoutSize status_bar_height:" + status_bar_height );
            }
        });
    }

    /**
     * 是否有刘海屏
     */
    public int getHasCutout(JSONArray args) throws JSONException {
        // Returns 0 until the asynchronous hasCutout callback has run.
        return has_cut_out;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(JSONArray args) throws JSONException {
        return status_bar_height;
    }

    /**
     * 获取刘海屏高度
     */
    public int getutoutHeight(JSONArray args) throws JSONException {
        // Once set, this equals status_bar_height; it stays 0 on devices where the hasCutout call
        // does not report code 0.
        return cutout_height;
    }
}
