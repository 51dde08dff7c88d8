// Stand-in for com.android.volley.ClientError, which the served Volley (com.mcxiaoke.volley
// 1.0.19) lacks: that Volley reports a 4xx answer as ServerError and never throws this one.
package com.android.volley;

public class ClientError extends ServerError {
    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
