/*
 * Posts a crash report only when both the options flag and the crashUrl system property allow it;
 * otherwise it logs the two values and returns. The outcome of the post is only logged, so the
 * caller learns nothing about whether the upload succeeded.
 */
package lu4399;

import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.b;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a crash report as the form param "report" to the crash address, the system property
 * lu4399.crashUrl; only when Options.uploadCrash is set and an address is given.
 */
public class CrashUploader {

    public static void upload(JSONObject report) {
        String url = System.getProperty("lu4399.crashUrl");
        boolean uploadCrash = SdkCore.getOptions().uploadCrash;
        if (!uploadCrash || url == null || url.isEmpty()) {
            Logger.debug("Crash report not sent: uploadCrash %s, address %s", uploadCrash, url);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The whole JSON report is flattened to one string under a single form key.
        params.put("report", report.toString());
        new ModelApi().send(new b(Request.Method.POST, url, null, params), new Callback<ResultModel>() {
            @Override
            public void onResult(AlResult<ResultModel> result) {
                Logger.debug("Crash report sent: %s", result);
            }
        });
    }
}
