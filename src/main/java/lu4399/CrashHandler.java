/*
 * Installs a process-wide uncaught-exception handler that saves crashes as JSON files in a crash
 * folder under the SDK's main directory. It then hands each exception on to the handler that was
 * in place before. Only stack traces that mention cn.m4399 are saved. When not in debug, install
 * also queues a CrashReporter on the SDK executor, which uploads each .crash file left from
 * earlier runs and then deletes it.
 */
package lu4399;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles uncaught exceptions thrown from SDK code.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Folder for .crash files; shouldReport makes sure it exists again before each write.
     */
    private final String crashDir;
    /**
     * The handler that was the default before install; it may be null, and then nothing runs after
     * this one.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(String crashDir, Thread.UncaughtExceptionHandler defaultHandler) {
        this.crashDir = crashDir;
        this.defaultHandler = defaultHandler;
    }

    public static void install() {
        // Built from getOptions, so the main directory comes from whatever Options are current.
        String crashDir = SdkCore.getOptions().getMainDir() + File.separator + "crash";
        // If the folder cannot be made, no handler is installed and no upload is queued.
        if (FileUtils.ensureDir(crashDir)) {
            Thread.UncaughtExceptionHandler defaultHandler =
                    Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(crashDir, defaultHandler));

            if (!SdkCore.isDebug())
                // Report crashes on the start of SDK enabled.
                SdkCore.getExecutor().submit(new CrashReporter(crashDir));
        }
    }

    /**
     * Method invoked when an {@code Throwable} is thrown.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The whole trace, causes included, becomes one string so it can be both filtered and
        // stored.
        String exStack = getStackTrace(throwable);
        if (shouldReport(exStack)) {
            try {
                long crashTime = System.currentTimeMillis();
                JSONObject contents = new JsonBuilder()
                        .type("crash")
                        .put("stackTrace", exStack)
                        .build();
                // Files are named by crash time in milliseconds, for example 12345.crash; false
                // means an existing file with that name is overwritten, not appended to.
                try (FileWriter writer = new FileWriter(getCrashFilePath(crashTime), false)) {
                    writer.write(contents.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("Write trace message failed, %s", e.getMessage());
            }
        }
        // Propagate to default handler.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, throwable);
    }

    private boolean shouldReport(String stackTrace) {
        // The text test runs first, so the folder is recreated only for traces that pass through
        // cn.m4399 code.
        return stackTrace.contains("cn.m4399") && FileUtils.ensureDir(crashDir);
    }

    private String getCrashFilePath(long crashTime) {
        return crashDir + File.separator + crashTime + ".crash";
    }

    private String getStackTrace(Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            throwable.printStackTrace(new PrintStream(baos));
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                Logger.error("Close stream failed: %s", e.getMessage());
            }
        }

        // Decoded with the platform default charset, the same one the PrintStream wrote with.
        return baos.toString();
    }

    private static class CrashReporter implements Runnable {

        private final String dir;

        public CrashReporter(String dir) {
            this.dir = dir;
        }

        private File[] listCrashFiles(String crashDir) {
            final File crashParent = new File(crashDir);
            if (crashParent.exists()) {
                // listFiles can return null on an I/O error, which reportCrashes checks for.
                return crashParent.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getName().endsWith(".crash");
                    }
                });
            }

            Logger.debug("Parent of exception files not exists: %s", crashDir);

            // An empty array lets a missing folder end the run quietly.
            return new File[0];
        }

        private void reportCrashes(String crashDir) {
            File[] files = listCrashFiles(crashDir);
            if (files != null && files.length > 0) {
                for (File crashFile : files) {
                    String contents = FileUtils.readText(crashFile);
                    try {
                        // A file whose contents are not valid JSON fails here and is deleted.
                        CrashUploader.upload(new JSONObject(contents));
                        // No matter the uploading is successful or not, delete after uploaded.
                        boolean deleted = crashFile.delete();
                        Logger.debug("Report crash %s, %s", crashFile.getAbsolutePath(), deleted);
                    } catch (JSONException e) {
                        // should not occur, unless the structure of file is broken
                        e.printStackTrace();
                        crashFile.delete();
                    }
                }
            }
        }

        @Override
        public void run() {
            // Runs on an executor thread, so uploads happen off the thread that called install.
            reportCrashes(dir);
        }
    }
}
