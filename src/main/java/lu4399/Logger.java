/*
 * A thin wrapper over android.util.Log. debug and error pass their text through String.format, so
 * a literal percent sign in the format must be doubled. log joins type and message without
 * formatting.
 */
package lu4399;

import android.util.Log;

/**
 * Log lines under the tag "lu4399". It reads no options: SdkCore.init logs before they are set.
 */
public class Logger {

    private static final String TAG = "lu4399";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void log(String type, String msg) {
        Log.i(TAG, type + ": " + msg);
    }
}
