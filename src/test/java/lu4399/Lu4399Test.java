/*
 * Runs SdkCore, JsonApi, ModelApi, NetConfig and CrashHandler under Robolectric against a local
 * HttpServer whose paths answer fixed statuses and bodies. SdkCore keeps its options in a static
 * field that init fills only once, so setUp clears it by reflection before every test and then
 * inits fresh options. Requests go out through Volley, and their callbacks run on the main looper,
 * which await has to idle by hand. Status codes, parse failures and Volley error types are checked
 * against result codes and message resources, and the crash test checks which uncaught exceptions
 * are written to disk and that earlier crash files are uploaded.
 */
package lu4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.b;

import com.android.volley.*;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Lu4399Test {

    /**
     * JsonApi gives parse the answer's JSON object, so name ends up holding whatever the server
     * echoed.
     */
    public static class Hero extends BaseModel {
        String name;

        @Override
        public void parse(JSONObject json) {
            name = json.optString("name");
        }
    }

    private HttpServer server;
    /**
     * The server's handler threads add to this list while the test thread reads it, which is why a
     * copy-on-write list is used.
     */
    private final List<String> crashReports = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private SdkCore.Options options;

    /**
     * Every path answers with its fixed status and content type. "$hero" in the body is replaced
     * by the request's X-Hero header, and a missing header becomes "null" through String.valueOf.
     * Only /crash also keeps the request body, for the crash test to inspect.
     */
    private void answer(String path, int status, String contentType, String body) {
        server.createContext(path, exchange -> {
            String header = exchange.getRequestHeaders().getFirst("X-Hero");
            byte[] bytes = body.replace("$hero", String.valueOf(header)).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/crash")) {
                crashReports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // Sending the exact length lets the client read a complete body without chunked
            // encoding.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/json", 200, "application/json", "{\"name\":\"$hero\"}");
        answer("/raw", 200, "text/plain; charset=UTF-8", "héros");
        answer("/created", 201, "text/plain", "made");
        answer("/missing", 404, "text/plain", "none");
        answer("/notjson", 200, "text/html", "<html>");
        answer("/crash", 200, "text/plain", "ok");
        server.start();
        // init keeps the first options it was given, as the first test shows. Without clearing
        // them, this test's options would be ignored in favour of an earlier test's.
        forgetOptions();
        options = new SdkCore.Options(context).setSdkName("lu4399test").setAppId("1").setSdkVersion("1.0");
        SdkCore.init(options);
    }

    private static void forgetOptions() throws Exception {
        Field saved = SdkCore.class.getDeclaredField("options");
        saved.setAccessible(true);
        saved.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property stops the crash URL from leaking into tests that run later.
        System.clearProperty("lu4399.crashUrl");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static b get(String url) {
        // Every request is a GET with X-Hero set to "hero" and no form params.
        return new b(Request.Method.GET, url, Collections.singletonMap("X-Hero", "hero"), null);
    }

    /**
     * Volley posts its answers to the main looper, and Robolectric's main looper runs posted work
     * only when idled. The loop polls for up to about 1000 × 10 ms, roughly 10 s, and returns null
     * if no answer came.
     */
    private static <T> AlResult<T> await(AtomicReference<AlResult<T>> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private AlResult<Hero> sendJson(String path) throws InterruptedException {
        AtomicReference<AlResult<Hero>> result = new AtomicReference<>();
        new JsonApi().send(get(url(path)), Hero.class, result::set);
        return await(result);
    }

    private AlResult<ResultModel> sendModel(String url) throws InterruptedException {
        AtomicReference<AlResult<ResultModel>> result = new AtomicReference<>();
        new ModelApi().send(get(url), result::set);
        return await(result);
    }

    @Test
    public void sdkCoreKeepsOptionsMainDirAndExecutor() throws Exception {
        assertSame(options, SdkCore.getOptions());
        // A second init is ignored, so the first options stay in use.
        SdkCore.init(new SdkCore.Options(context));
        assertSame(options, SdkCore.getOptions());
        assertSame(context, SdkCore.getAppContext());
        assertTrue(new File(options.getMainDir()).isDirectory() && options.getMainDir().endsWith("lu4399test"));
        assertSame(SdkCore.getExecutor(), SdkCore.getExecutor());
        assertEquals("ran", SdkCore.getExecutor().submit(() -> "ran").get());
        assertFalse(SdkCore.isDebug());
        // isDebug reads sdkBuildType each time it is called, so changing the field afterwards
        // changes the answer.
        options.sdkBuildType = "Debug";
        assertTrue(SdkCore.isDebug());
    }

    @Test
    public void optionsAskedForBeforeInitKeepTheContextAndCheckCertificates() throws Exception {
        forgetOptions();
        SdkCore.Options early = new SdkCore.Options(context).setSdkName("early");
        // Options read before any init have ignoreSslError false. init(early) still takes effect
        // afterwards, with its context and its "early" main directory.
        assertFalse(SdkCore.getOptions().ignoreSslError);
        SdkCore.init(early);
        assertSame(context, SdkCore.getAppContext());
        assertTrue(early.getMainDir().endsWith("early"));
    }

    @Test
    public void jsonAnswerFillsCallersModel() throws Exception {
        AlResult<Hero> ok = sendJson("/json");
        assertTrue(ok.success() && ok.code() == AlResult.OK.code());
        assertEquals("hero", ok.data().name);
        // A body that is not JSON gives 185 and a 404 gives 186. These are the codes the table
        // below gives ParseError and ServerError.
        assertEquals(185, sendJson("/notjson").code());
        assertEquals(186, sendJson("/missing").code());
    }

    @Test
    public void modelAnswerKeepsRawTextAndSucceedsOnlyOn200() throws Exception {
        // The body is kept as text and decoded as UTF-8, as the content type names, so "héros"
        // survives.
        AlResult<ResultModel> ok = sendModel(url("/raw"));
        assertTrue(ok.success() && ok.data().isSuccess());
        assertEquals("héros", ok.data().decode());
        AlResult<ResultModel> created = sendModel(url("/created"));
        // A 201 answer still carries its data, but neither the result nor the model counts it as
        // success, because only 200 does.
        assertFalse(created.success() || created.data().isSuccess());
        assertEquals("made", created.data().decode());
    }

    @Test
    public void networkErrorsMapToCodesAndMessages() throws Exception {
        String refused = url("/json");
        // Stopping the server makes the connection fail, which gives 184. That code is not in the
        // table below, so its message is checked by its text.
        server.stop(0);
        AlResult<ResultModel> noConnection = sendModel(refused);
        assertEquals(184, noConnection.code());
        assertEquals("无法连接网络，请检查网络设置", context.getString(noConnection.message()));
        // ClientError extends ServerError, yet it must get 182 and not ServerError's 186. The
        // mapping therefore has to test the subclass before its parent.
        VolleyError[] errors = {new AuthFailureError(), new ClientError(null), new NetworkError(),
                new ParseError(), new ServerError(), new TimeoutError(), new VolleyError()};
        int[] codes = {181, 182, 183, 185, 186, 187, 188};
        int[] messages = {R.string.m4399_network_error_auth_failure, R.string.m4399_network_error_client,
                R.string.m4399_network_error_network, R.string.m4399_network_error_parse,
                R.string.m4399_network_error_server, R.string.m4399_network_error_timeout,
                R.string.m4399_network_error_normal};
        for (int i = 0; i < errors.length; i++) {
            AlResult<?> result = JsonApi.buildErrorResult(errors[i]);
            assertEquals(codes[i], result.code());
            assertEquals(messages[i], result.message());
            assertFalse(result.success());
        }
    }

    @Test
    public void timeoutsLeaveTheSharedPolicyAtTenSecondsWithNoRetry() {
        // The policy is shared and static. Calling retry twice shows that a timeout is rethrown
        // every time, and that the first call leaves the timeout at 10 s without growing it.
        for (int i = 0; i < 2; i++) {
            TimeoutError timeout = new TimeoutError();
            try {
                NetConfig.retryPolicy.retry(timeout);
                fail("a timeout is retried");
            } catch (VolleyError given) {
                assertSame(timeout, given);
            }
        }
        assertEquals(10 * 1000, NetConfig.retryPolicy.getCurrentTimeout());
    }

    @Test
    public void crashHandlerWritesSdkCrashesAndSendsEarlierOnes() throws Exception {
        File crashDir = new File(options.getMainDir(), "crash");
        crashDir.mkdirs();
        File earlier = new File(crashDir, "1.crash");
        try (FileWriter writer = new FileWriter(earlier)) {
            // Leaving a crash file in place before install lets the test check that install
            // uploads and deletes earlier crashes.
            writer.write("{\"type\":\"crash\",\"stackTrace\":\"at cn.m4399.Earlier\"}");
        }
        System.setProperty("lu4399.crashUrl", url("/crash"));
        options.uploadCrash = true;
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // CrashHandler installs over this handler, and every exception handed to it should still
        // arrive here. passedOn counts them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            CrashHandler.install();
            // The upload runs off the test thread, so the loop waits until the file is gone and a
            // report has arrived, for about 10 s at most.
            for (int i = 0; i < 1000 && (earlier.exists() || crashReports.isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse(earlier.exists());
            assertTrue(crashReports.get(0).startsWith("report=") && crashReports.get(0).contains("cn.m4399.Earlier"));

            // Neither the stack of this exception nor its message names cn.m4399, so nothing is
            // written. The next exception's message does name it, and one file follows. Both
            // exceptions still reach the previous handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("app only"));
            assertEquals(0, crashDir.listFiles().length);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("in cn.m4399.login"));
            File[] written = crashDir.listFiles();
            assertEquals(1, written.length);
            assertTrue(FileUtils.readText(written[0]).contains("in cn.m4399.login"));
            assertEquals(2, passedOn.size());
        } finally {
            // Putting back the earlier handler also removes the one CrashHandler installed, so
            // later tests see the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
