// Stands in for the analytics SDK's event filter: the app's filter decides whether events are logged.
package h9;

public class EventTracker {

    public interface Filter {
        boolean accept();
    }

    private static Filter filter;

    public static synchronized void setFilter(Filter f) {
        filter = f;
    }

    /** Logs an event to the system log when the filter lets it pass. */
    public void logEvent(String action, String details) {
        if (accepts()) {
            android.util.Log.i("EventTracker", action + ": " + details);
        }
    }

    /** Events pass when no filter is set or the filter accepts them. */
    public static synchronized boolean accepts() {
        return filter == null || filter.accept();
    }
}
