/*
 * Sends HTTP requests through the shared Volley queue and wraps each raw reply, whatever its body,
 * in a ResultModel. parseNetworkResponse fills the model with the status, headers and body bytes
 * and calls decode() on it. deliverResponse then marks the model OK or BAD by its success flag.
 * Failures go through JsonApi.buildErrorResult, so both APIs share one set of error codes.
 */
package lu4399;

import cn.m4399.login.union.support.AlResult;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends requests whose raw responses are wrapped in a {@link ResultModel}.
 */
public class ModelApi {

    public void send(final cn.m4399.login.union.support.network.b config, final Callback<ResultModel> callback) {
        config.g();
        NetConfig.requestQueue.add(new ModelRequest(config, callback));
    }

    private static class ModelRequest extends Request<ResultModel> {
        final Callback<ResultModel> callback;
        final cn.m4399.login.union.support.network.b config;

        ModelRequest(cn.m4399.login.union.support.network.b config, final Callback<ResultModel> callback) {
            super(config.e(), config.h(), new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    callback.onResult(new AlResult<ResultModel>(JsonApi.buildErrorResult(error)));
                }
            });

            this.config = config;
            this.callback = callback;

            setRetryPolicy(NetConfig.retryPolicy);  // 使用 NetConfig 全局设置
        }

        @Override protected synchronized void deliverResponse(ResultModel response) {
            // Both branches deliver the model, so callers can still read its code, headers and
            // data on BAD.
            AlResult<ResultModel> result = response.isSuccess() ?
                    new AlResult<>(AlResult.OK, response) :
                    new AlResult<>(AlResult.BAD, response);
            callback.onResult(result);
        }

        @Override public Map<String, String> getHeaders() {
            // Copied, so changes to the returned map leave config's own map untouched.
            return new HashMap<>(config.d());
        }

        @Override protected Map<String, String> getParams() {
            return config.a();
        }

        @Override protected Response<ResultModel> parseNetworkResponse(NetworkResponse response) {
            ResultModel result = new ResultModel();
            // Volley raises non-2xx statuses as errors before this point, so here success means
            // exactly 200; a 204 reply is stored with success false and delivered as BAD.
            result.setCode(response.statusCode)
                    .setSuccess(response.statusCode == HttpURLConnection.HTTP_OK).setHeaders(response.headers)
                    .setData(response.data, response.data.length);
            result.decode();

            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
