/*
 * Sends HTTP requests through the shared Volley queue in NetConfig and turns each JSON reply into
 * an AlResult for a Callback. send calls config.g() and queues a JsonRequest, which takes its
 * method, URL, headers and parameters from the config object. On the network thread,
 * parseNetworkResponse decodes the body to a JSONObject and keeps the status code. deliverResponse
 * then passes both to ResultModel.toResult with the model class. Any Volley failure, including a
 * body that is not JSON, goes to the error listener, where buildErrorResult maps it to a numbered
 * failure result.
 */
package lu4399;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.AlResult;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests whose responses are parsed as JSON.
 */
public class JsonApi {

    /**
     * config.g() runs before the request is built, so whatever it changes is seen by the getters
     * the request reads.
     */
    public <T extends BaseModel> void send(final cn.m4399.login.union.support.network.b config, final Class<T> model, final Callback<T> callback) {
        config.g();
        NetConfig.requestQueue.add(new JsonRequest<T>(config, model, callback));
    }

    private static class JsonRequest<T extends BaseModel> extends Request<JSONObject> {
        final Class<T> modelClass;
        final Callback<T> callback;
        final cn.m4399.login.union.support.network.b config;
        /**
         * Written in parseNetworkResponse and read in deliverResponse, which Volley runs only
         * after parsing succeeds.
         */
        int statusCode;

        JsonRequest(cn.m4399.login.union.support.network.b config, Class<T> model, final Callback<T> callback) {
            // Volley takes the HTTP method from config.e() and the URL from config.h(); failures
            // reach the callback as an AlResult wrapping buildErrorResult's value.
            super(config.e(), config.h(), new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    callback.onResult(new AlResult<T>(buildErrorResult(error)));
                }
            });

            this.config = config;
            this.modelClass = model;
            this.callback = callback;

            setRetryPolicy(NetConfig.retryPolicy);  // 使用 NetConfig 全局设置
        }

        @Override protected synchronized void deliverResponse(JSONObject response) {
            // With a null callback the parsed result is dropped.
            if (callback != null) {
                AlResult<T> result = ResultModel.toResult(statusCode, response, modelClass);
                callback.onResult(result);
            }
        }

        @Override public Map<String, String> getHeaders() {
            // Copied, so changes to the returned map do not reach the map config holds.
            return new HashMap<>(config.d());
        }

        @Override protected Map<String, String> getParams() {
            // Volley uses these to build the body of POST or PUT requests.
            return config.a();
        }

        @Override protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // HEAD 请求没有响应体
                String json = config.e() == Method.HEAD ? "{}" :
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                Logger.debug("\nResponse: %s, \n\tContent-length: %s \n\tHeaders:%s \n\tBody: %s",
                        response.statusCode, json.length(), response.headers, json);
                statusCode = response.statusCode;

                // A body that is not a JSON object throws here and becomes a ParseError, which
                // buildErrorResult maps to 185.
                JSONObject jsonObj = new JSONObject(json);

                return Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    /**
     * Logs the failed response if there is one, then picks a code and message by error type.
     */
    static AlResult<?> buildErrorResult(VolleyError error) {
        error.printStackTrace();

        if (error.networkResponse != null) {
            // Log the error response for debugging.
            try {
                String json = new String(error.networkResponse.data,
                        HttpHeaderParser.parseCharset(error.networkResponse.headers, "UTF-8"));
                Logger.debug("\nVolleyError: %s, \n\tContent-length: %s \n\tNetworkTime(ms): %s \n\tHeaders:%s \n\tBody: %s",
                        error.networkResponse.statusCode, json.length(), error.getNetworkTimeMs(), error.networkResponse.headers, json);
            } catch (Exception e) {
                //ignore
            }
        } else {
            Logger.debug("VolleyError: NetworkTime %s ms", error.getNetworkTimeMs());
        }

        // 添加错误分类
        if (error instanceof AuthFailureError) {
            return new AlResult<>(181, false, R.string.m4399_network_error_auth_failure);
        } else if (error instanceof ClientError) {
            // In Volley, ClientError extends ServerError, so it is tested first; a 404 reply
            // raised as ClientError gives 182 rather than 186.
            return new AlResult<>(182, false, R.string.m4399_network_error_client);
        } else if (error instanceof NoConnectionError) {
            // NoConnectionError extends NetworkError, so it must come before the NetworkError test
            // or it would map to 183.
            return new AlResult<>(184, false, R.string.m4399_network_error_no_connection);
        } else if (error instanceof NetworkError) {
            return new AlResult<>(183, false, R.string.m4399_network_error_network);
        } else if (error instanceof ParseError) {
            return new AlResult<>(185, false, R.string.m4399_network_error_parse);
        } else if (error instanceof ServerError) {
            return new AlResult<>(186, false, R.string.m4399_network_error_server);
        } else if (error instanceof TimeoutError) {
            return new AlResult<>(187, false, R.string.m4399_network_error_timeout);
        } else {
            // Anything else, such as a plain VolleyError, gets the general code 188.
            return new AlResult<>(188, false, R.string.m4399_network_error_normal);
        }
    }
}
