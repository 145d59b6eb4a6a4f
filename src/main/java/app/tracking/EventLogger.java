/*
 * Passes action and details to the app-wide tracker; nothing is sent when the app instance or its
 * tracker is null.
 */
package app.tracking;

import android.content.Context;

import twitter.downloader.twitterdownloader.MyApp;

public class EventLogger {
    public static void logEvent(Context context, String fragment, String action, String details) {
        if (MyApp.getInstance() != null && MyApp.getInstance().getTracker() != null) {
            MyApp.getInstance().getTracker().logEvent(action, details);
        }
    }
}
