/*
 * Sends an event to the app-wide tracker, passing only item and detail; nothing is sent when the
 * app instance or its tracker is null.
 */
package app.tracking;

import android.content.Context;

import twitter.downloader.twitterdownloader.MyApp;

class AnalyticsSender {
    @SuppressWarnings("unused")
    public static void sendEvent(String trackId, Context context, String category, String item,
                                 String detail, Long value) {
        if (MyApp.getInstance() != null && MyApp.getInstance().getTracker() != null) {
            MyApp.getInstance().getTracker().logEvent(item, detail);
        }
    }
}
