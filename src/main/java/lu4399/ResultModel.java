/*
 * Holds one raw HTTP answer, filled through chained setters, and decodes its bytes to text when
 * asked. The static toResult is separate: it builds a BaseModel subclass by reflection, lets it
 * parse the JSON, and wraps it in an AlResult whose status depends only on the HTTP status code.
 */
package lu4399;

import cn.m4399.login.union.support.AlResult;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * A raw answer: its status, headers and bytes, and the bytes as text.
 */
public class ResultModel {

    private int code;
    private boolean success;
    private Map<String, String> headers;
    private byte[] data;
    private String text;

    /**
     * AlResult.OK with the filled model for status 200, AlResult.BAD with it otherwise.
     */
    public static <T extends BaseModel> AlResult<T> toResult(int status, JSONObject json, Class<T> modelClass) {
        T model = null;
        try {
            // If newInstance fails, model stays null; if parse fails, the partly filled model is
            // kept. Either way the result is still built, so status 200 gives OK even then.
            model = modelClass.newInstance();
            model.parse(json);
        } catch (Exception e) {
            Logger.error("Fill %s failed: %s", modelClass.getName(), e.getMessage());
        }
        return new AlResult<>(status == HttpURLConnection.HTTP_OK ? AlResult.OK : AlResult.BAD, model);
    }

    public ResultModel setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultModel setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ResultModel setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Copies only the first length bytes, so a larger reused buffer can be passed in. A length
     * larger than data.length throws ArrayIndexOutOfBoundsException.
     */
    public ResultModel setData(byte[] data, int length) {
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
        return this;
    }

    // The bytes as text in the answer's charset (UTF-8 where it names none).
    public String decode() {
        // The text is decoded once and then cached, and a later setData does not clear the cache.
        // With no data, decode returns null.
        if (text == null && data != null) {
            try {
                text = new String(data, HttpHeaderParser.parseCharset(headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform's default charset when the header names one Java
                // doesn't support.
                text = new String(data);
            }
        }
        return text;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // Calling decode here fills the text cache as a side effect.
        return "ResultModel{code=" + code + ", success=" + success + ", text=" + decode() + "}";
    }
}
