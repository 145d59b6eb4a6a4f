package app.util;

import android.content.Context;

import java.util.Random;

import app.util.ErrorReporter;
import app.analytics.ScreenTracker;
import app.logging.AppLogger;
import app.resource.StringDecoder;

public class EventLogger {

    public static void logPrimaryEvent(Context context) {
        String[] tag = new String[1];
        ScreenTracker.trackEvent(context, StringDecoder.decrypt("", ""), tag, tag);
    }

    public static void logSecondaryEvent(Context context) {
        String[] tag = new String[1];
        ScreenTracker.trackEvent(context, StringDecoder.decrypt("", ""), tag, tag);
    }

    public static void recordEvent(Context context, String event, String paramValue) {
        if (new Random().nextDouble() * 100.0d < RemoteConfig.getSamplingPercent(context)) {
            ScreenTracker.trackEventParam(context, event, paramValue);
        }
        ErrorReporter.logError(context, event + StringDecoder.decrypt("", "") + paramValue);
        AppLogger.getInstance().log(context, event + StringDecoder.decrypt("", "") + paramValue);
    }

    public static void recordException(Context context, String paramValue, Throwable throwable, boolean fatal) {
        AppLogger.getInstance().logException(context, throwable);
    }

    public static void recordError(Context context, String paramValue) {
        ErrorReporter.logError(context, paramValue);
        AppLogger.getInstance().log(context, "" + paramValue);
        ErrorReporter.logError(context, paramValue);
    }
}
