/*
 * Runs the lu4399 start-up and then sends one GET through both request styles against a single
 * address, printing each answer. SdkCore.init and CrashHandler.install come first. The same
 * request then goes through JsonApi, which returns a parsed Answer, and through ModelApi, which
 * returns the raw ResultModel. The test pumps the main looper until both callbacks have counted
 * down the latch, because Volley delivers answers on the main thread, and a test thread that
 * merely waited would never let them run.
 */
package lu4399;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.b;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * The README's example of the lu4399 calls on the Android host, against the address that
 * -Daddress names: mvn -q test -Dtest=Lu4399Example -Daddress=URL
 */
@RunWith(RobolectricTestRunner.class)
public class Lu4399Example {

    // A model that keeps the answer's JSON.
    public static class Answer extends BaseModel {
        /**
         * Kept as the whole parsed object, so print shows the full JSON.
         */
        JSONObject json;

        @Override
        public void parse(JSONObject json) {
            this.json = json;
        }
    }

    @Test
    public void run() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        SdkCore.init(new SdkCore.Options(context).setSdkName("example").setAppId("1").setSdkVersion("1.0"));
        CrashHandler.install();
        System.out.println("main dir: " + SdkCore.getOptions().getMainDir());

        // Expects one answer from each of the two APIs below.
        final CountDownLatch answers = new CountDownLatch(2);
        // The same request object goes to both APIs. Without -Daddress, the address passed here is
        // null.
        b request = new b(Request.Method.GET, System.getProperty("address"), null, null);
        new JsonApi().send(request, Answer.class, new Callback<Answer>() {
            @Override
            public void onResult(AlResult<Answer> result) {
                print(context, "JsonApi", result, result.data() == null ? null : result.data().json);
                answers.countDown();
            }
        });
        new ModelApi().send(request, new Callback<ResultModel>() {
            @Override
            public void onResult(AlResult<ResultModel> result) {
                print(context, "ModelApi", result, result.data() == null ? null : result.data().decode());
                answers.countDown();
            }
        });
        // Each pass sleeps briefly so Volley's worker threads can progress, then runs the
        // deliveries they posted to the main looper.
        while (answers.getCount() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * message() is a string resource id, and 0 means none, so the resource is looked up only when
     * it is set.
     */
    private static void print(Context context, String api, AlResult<?> result, Object data) {
        System.out.println(api + ": code " + result.code() + ", success " + result.success()
                + (result.message() == 0 ? "" : ", " + context.getString(result.message())) + ", data " + data);
    }
}
