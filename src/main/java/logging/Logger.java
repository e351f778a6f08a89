/*
 * Thin wrappers that pass the tag and message, plus the throwable for warnings, straight to
 * android.util.Log.
 */
package logging;

import android.util.Log;

/** Writes log messages to android.util.Log. */
public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
