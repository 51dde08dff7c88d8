// Not a class of the FN platform SDK: the stand-in's table of the platform's answers, which the
// stand-ins of SsjjFNSDK, SsjjFNSpecial, FNInfo and FNShare answer from, and the calls that they
// were given. The start loads stubs/fnsdk.json (or the file a run names); a test sets its own.
package com.ssjj.fnsdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FNStandIn {

    private static JSONObject table = new JSONObject();
    private static boolean paidInTest = false;
    private static boolean recording = false;
    private static SsjjFNListener recordListener;

    // What the app asked of the SDK, in order, e.g. "invoke hasCutout {}" or "onStart".
    public static final List<String> calls = new ArrayList<>();

    public static void load(File file) throws IOException, JSONException {
        use(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    public static void use(JSONObject answers) {
        table = answers;
        paidInTest = false;
        recording = false;
        recordListener = null;
        synchronized (calls) {
            calls.clear();
        }
    }

    // Billing answers unpaid; only a test's own call makes pay succeed.
    public static void answerPaidInTest() {
        paidInTest = true;
    }

    static boolean isPaidInTest() {
        return paidInTest;
    }

    public static void record(String call) {
        System.out.println("[FN SDK] " + call);
        synchronized (calls) {
            calls.add(call);
        }
    }

    // The table's entry for a service such as "init" or "login", never null.
    static JSONObject entry(String service) {
        JSONObject entry = table.optJSONObject(service);
        return entry != null ? entry : new JSONObject();
    }

    // Which listener method the service's answer ends in.
    public static String callback(String service, String fallback) {
        return entry(service).optString("callback", fallback);
    }

    public static String message(String service) {
        return entry(service).optString("msg", "");
    }

    static boolean isSupported(String func) {
        return entry("funcs").has(func);
    }

    public static List<String> shareChannels() {
        List<String> list = new ArrayList<>();
        JSONArray channels = entry("share").optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            list.add(channels.optString(i));
        }
        return list;
    }

    static String info(String key) {
        return entry("info").optString(key, "");
    }

    static SsjjFNParams params(JSONObject json) {
        SsjjFNParams params = new SsjjFNParams();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.putObj(key, json.opt(key));
            }
        }
        return params;
    }

    /**
     * The recording functions report to the listener set with "setCallbackRecordVoice": 10 when
     * a recording starts, 12 when it finishes, 14 when it is cancelled. Every function answers its
     * own listener from the table, or with -1 where the table has none.
     */
    static void invoke(String func, SsjjFNParams params, SsjjFNListener listener) {
        record("invoke " + func + " " + params);
        if ("setCallbackRecordVoice".equals(func)) {
            recordListener = listener;
            return;
        }
        if ("startRecordVoice".equals(func)) {
            recording = true;
            reportRecording(10);
        } else if (recording && "finishRecordVoice".equals(func)) {
            recording = false;
            reportRecording(12);
        } else if (recording && "cancelRecordVoice".equals(func)) {
            recording = false;
            reportRecording(14);
        }
        if (listener == null) {
            return;
        }
        JSONObject answer = entry("funcs").optJSONObject(func);
        if (answer == null) {
            listener.onCallback(-1, func + " not supported", new SsjjFNParams());
        } else {
            listener.onCallback(answer.optInt("code"), answer.optString("msg"),
                    params(answer.optJSONObject("params")));
        }
    }

    private static void reportRecording(int code) {
        if (recordListener != null) {
            recordListener.onCallback(code, "", new SsjjFNParams());
        }
    }
}
