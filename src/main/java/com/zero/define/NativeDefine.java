/*
 * String constants shared between the native layer and the game scripts. They hold event names,
 * such as EVENT_GET_KEYBORAD_HEIGHT, which MainActivity passes to UnityUtils.SendLuaEvent with the
 * keyboard height as payload, and plain result strings for replies. Event values use the prefix
 * "NativeDefine." followed by a name, and the receiving side must match these exact strings.
 */
package com.zero.define;

/**
 * 原生平台常量定义
 */
public class NativeDefine {

    // 语音相关常量
    public final static String EVENT_SPEECH_MANAGER_PERMISSIONS = "NativeDefine.EVENT_SPEECH_MANAGER_PERMISSIONS";
    // 返回语音结果
    public final static String EVENT_SPEECH_MANAGER_IFLYTEK_RETURN = "NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN";
    // FN返回
    public final static String EVENT_SPEECH_MANAGER_FN_RETURN = "NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN";
    // 当前音量变化
    public final static String EVENT_SPEECH_MANAGER_VOLUME_CHANGED = "NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED";

    // sdkManager相关常量
    // 登录状态
    public final static String EVENT_SDK_MANAGER_LOGIN = "NativeDefine.EVENT_SDK_MANAGER_LOGIN";
    // ggs登录状态
    public final static String EVENT_SDK_MANAGER_GGS_LOGIN = "NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN";
    // ggs退出状态
    public final static String EVENT_SDK_MANAGER_GGS_QUIT = "NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT";
    // 登出状态
    public final static String EVENT_SDK_MANAGER_LOGOUT = "NativeDefine.EVENT_SDK_MANAGER_LOGOUT";
    // 切换用户
    public final static String EVENT_SDK_MANAGER_SWITCH_USER = "NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER";
    // 支付成功
    public final static String EVENT_SDK_MANAGER_PAY_SUCCESSED = "NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED";
    // 支付失败
    public final static String EVENT_SDK_MANAGER_PAY_FAILED = "NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED";
    // 支付取消
    public final static String EVENT_SDK_MANAGER_PAY_CANCEL = "NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL";

    // BackgroundManager相关常量
    // 软键盘高度
    public final static String EVENT_GET_KEYBORAD_HEIGHT = "NativeDefine.EVENT_GET_KEYBORAD_HEIGHT";
    /**
     * Background status event. Nothing in MainActivity sends it, so neither its sender nor its
     * payload is defined here.
     */
    public final static String EVENT_BACKGROUND_MANAGER_STATUS_CHANGED = "NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED";

    // 通用返回参数
    // 空
    public final static String RESULT_NOTHING = "";
    // 真
    public final static String RESULT_TRUE = "true";
    // 假
    public final static String RESULT_FALSE = "false";
    // 未知
    public final static String RESULT_UNKNOWN = "unknown";


    // 不支持
    public final static String RESULT_NOT_SUPPORT = "notSupport";
}
