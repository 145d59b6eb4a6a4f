/*
 * A lazily created singleton that writes info lines and errors to Android's log under one fixed
 * tag; the context arguments are accepted but never used.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

/**
 * The app's debug log: lines and exceptions go to the system log.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void log(Context context, String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing inside
        // Log.i.
        Log.i(TAG, String.valueOf(msg));
    }

    public void logException(Context context, Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
