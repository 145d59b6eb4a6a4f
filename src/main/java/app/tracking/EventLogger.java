package app.tracking;

import android.content.Context;

import application.App;

public class EventLogger {
    /**
     * The context and fragment arguments are not used; the event is dropped silently when the app
     * instance or its tracker is missing.
     */
    public static void logEvent(Context context, String fragment, String action, String details) {
        if (App.getInstance() != null && App.getInstance().getTracker() != null) {
            App.getInstance().getTracker().logEvent(action, details);
        }
    }
}
