/*
 * Holds SDK-wide state in statics: the current Options, the application Context and a lazily built
 * thread pool. An Options object must be built first, because its constructor is what stores the
 * Context. init then keeps the Options and starts NetConfig with that Context. Once both are set,
 * later calls to init change nothing.
 */
package lu4399;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible for setup SDK and provide basic features.
 */
public class SdkCore {
    private static Options options;
    /**
     * Set only by the Options constructor. Every new Options overwrites it; the fallback in
     * getOptions passes the current one back, so it keeps it.
     */
    static Context appContext;
    private static ExecutorService executor;

    public static void log(String type, String msg) {
        Logger.log(type, msg);
    }

    /**
     * Synchronized, so concurrent first calls build only one pool.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null)
            executor = Executors.newFixedThreadPool(calcThreadCount());

        return executor;
    }

    public static boolean isDebug() {
        // Compared case-insensitively, so Debug or DEBUG also count.
        return "debug".equalsIgnoreCase(options.sdkBuildType);
    }

    /**
     * The fallback is a fresh Options on each call and is not stored, so values set on it are
     * lost.
     */
    public static Options getOptions() {
        // Never returns null.
        return options == null ? new Options(appContext) : options;
    }

    /**
     * Four threads per CPU core, but at least 5 and at most 12.
     *
     * @return Threads total number.
     */
    private static int calcThreadCount() {
        // For example, 1 core gives 4, raised to 5; 2 cores give 8; 4 cores give 16, capped at 12.
        int nThread = 4 * Runtime.getRuntime().availableProcessors();

        if (nThread < 5)
            nThread = 5;

        return Math.min(nThread, 12);
    }

    public static void init(Options options) {
        // The first successful init wins; later Options are ignored here, although constructing
        // one still replaces appContext.
        if (SdkCore.options != null && appContext != null)
            return;

        Logger.debug("%s", options);

        SdkCore.options = options;
        // Uses appContext, which was set when the Options passed in were constructed.
        NetConfig.init(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static class Options {
        public final List<cn.m4399.login.union.support.network.c> userAgents = new ArrayList<>();
        public String sdkVersion;
        public String sdkBuildType;
        public String appId;
        public String sdkName;
        public String authority = "";
        public boolean uploadCrash = false;
        public boolean ignoreSslError = false;
        public boolean debuggable;
        private String mainDir;

        public Options(Context context) {
            appContext = context;
        }

        /**
         * Setters return this so calls can be chained.
         */
        public Options setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Options setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Options setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override public String toString() {
            return "Options{" +
                    "appContext=" + appContext +
                    ", appId='" + appId + '\'' +
                    ", authority='" + authority + '\'' +
                    ", sdkName='" + sdkName + '\'' +
                    ", sdkVersion='" + sdkVersion + '\'' +
                    ", sdkBuildType='" + sdkBuildType + '\'' +
                    ", mainDir='" + mainDir + '\'' +
                    ", userAgent='" + userAgents + '\'' +
                    ", uploadCrash=" + uploadCrash +
                    ", ignoreSslError=" + ignoreSslError +
                    ", debuggable=" + debuggable +
                    '}';
        }

        public String getMainDir() {
            // The path is cached once the folder is created; until then each call tries again.
            if (TextUtils.isEmpty(mainDir)) {
                // Prefers app-specific external storage and falls back to internal files when that
                // is unavailable.
                File storage = appContext.getExternalFilesDir(null);
                if (storage == null)
                    storage = appContext.getFilesDir();

                // The folder is named by sdkName, so sdkName has to be set before the first call.
                if (FileUtils.createDir(storage, sdkName))
                    mainDir = storage.getAbsolutePath() + File.separator + sdkName;
            }

            return mainDir;
        }

        public Options setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * Appends in call order; duplicates are kept.
         */
        public Options addInterceptor(cn.m4399.login.union.support.network.c userAgent) {
            userAgents.add(userAgent);
            return this;
        }
    }
}
