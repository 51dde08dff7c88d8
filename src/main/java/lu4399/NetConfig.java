/*
 * Holds the request queue and retry policy as public static fields. requestQueue stays null until
 * init runs, so init must come before any request is queued.
 */
package lu4399;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The request queue and retry policy that every JsonApi and ModelApi request uses. Answers are
 * not cached: each request reaches the server.
 */
public class NetConfig {

    public static RequestQueue requestQueue;
    // 10 s and no retry for every request. The policy is shared, so a timeout must not grow it as
    // DefaultRetryPolicy.retry does: with no retry allowed, it only gives up.
    public static RetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) {
        @Override
        public void retry(VolleyError error) throws VolleyError {
            throw error;
        }
    };

    /**
     * Each call builds and starts a new queue and stores it in the field. start launches Volley's
     * dispatcher threads.
     */
    public static void init(Context context) {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }
}
