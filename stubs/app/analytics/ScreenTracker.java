// Stands in for the analytics SDK's event tracker: writes each event to the log (nothing is sent).
package app.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class ScreenTracker {

    public static void trackEvent(Context context, String event, String[] keys, String[] values) {
        if (analytics.AnalyticsInitializer.isInitialized() && h9.EventTracker.accepts()) {
            Log.i("analytics", event + " " + Arrays.toString(keys) + "=" + Arrays.toString(values));
        }
    }

    public static void trackEventParam(Context context, String event, String value) {
        if (analytics.AnalyticsInitializer.isInitialized() && h9.EventTracker.accepts()) {
            Log.i("analytics", event + ": " + value);
        }
    }
}
