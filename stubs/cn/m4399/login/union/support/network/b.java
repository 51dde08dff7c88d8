// Stand-in for the login SDK's request settings (the SDK can't be had here): e() the Volley
// method, h() the address, d() the headers, a() the form params; g() is called just before the
// request is queued.
package cn.m4399.login.union.support.network;

import java.util.HashMap;
import java.util.Map;

public class b {

    private final int method;
    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();

    public b(int method, String url, Map<String, String> headers, Map<String, String> params) {
        this.method = method;
        this.url = url;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public int e() {
        return method;
    }

    public String h() {
        return url;
    }

    public Map<String, String> d() {
        return headers;
    }

    public Map<String, String> a() {
        return params;
    }

    public void g() {
        System.out.println("request " + method + " " + url);
    }
}
