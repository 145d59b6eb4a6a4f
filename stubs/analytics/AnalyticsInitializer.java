// Stands in for the analytics SDK's initializer: turns event logging on (events go to the log, nothing is sent).
package analytics;

import android.content.Context;

public class AnalyticsInitializer {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
