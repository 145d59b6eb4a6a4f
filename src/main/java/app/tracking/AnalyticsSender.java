package app.tracking;

import android.content.Context;

import application.App;

class AnalyticsSender {
    @SuppressWarnings("unused")
    public static void sendEvent(String trackId, Context context, String category, String item,
                                 String detail, Long value) {
        // Only item and detail reach the tracker; a missing app instance or tracker drops the
        // event without error.
        if (App.getInstance() != null && App.getInstance().getTracker() != null) {
            App.getInstance().getTracker().logEvent(item, detail);
        }
    }
}
