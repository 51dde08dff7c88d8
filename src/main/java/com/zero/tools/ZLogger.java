package com.zero.tools;

import com.sy7.UnityUtils;

/**
 * Each level replaces {0}, {1}, ... with its parameters by position, then forwards the text to
 * Unity under its own call name.
 */
public class ZLogger {
    /**
     * 信息日志
     * @param message 信息
     * @param param 参数
     */
    public static void Info(String message, String ...param) {
        String msg = message;
        for (int i=0; i<param.length; i++) {
            // Every occurrence of {i} is replaced. Extra parameters are ignored, and placeholders
            // without a parameter stay literal. A null parameter makes replace throw.
            msg = msg.replace("{" + i +"}", param[i]);
        }
        UnityUtils.call("ZLoggerInfo", msg);
    }

    /**
     * 警告信息
     * @param message 信息
     * @param param 参数
     */
    public static void Warning(String message, String ...param) {
        String msg = message;
        for (int i=0; i<param.length; i++) {
            msg = msg.replace("{" + i +"}", param[i]);
        }
        UnityUtils.call("ZLoggerWarning", msg);
    }

    /**
     * 错误日志
     * @param message 信息
     * @param param 参数
     */
    public static void Error(String message, String ...param) {
        String msg = message;
        for (int i=0; i<param.length; i++) {
            // Here a null parameter becomes an empty string instead.
            String p = param[i] != null ? param[i] : "";
            msg = msg.replace("{" + i +"}", p);
        }
        UnityUtils.call("ZLoggerError", msg);
    }
}
