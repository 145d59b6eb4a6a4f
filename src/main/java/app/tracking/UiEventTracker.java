/*
 * Click and player helpers that go through AnalyticsSender with the application context, a "Click"
 * or "Player" category and a value of 1; trackClick and trackClickLabel make identical calls.
 */
package app.tracking;

import app.common.AppContextProvider;

public class UiEventTracker {
    public static void trackClick(String item, String details) {
        AnalyticsSender.sendEvent("YOUR_GA_TRACKING_ID", AppContextProvider.getContext(), "Click", item, details, 1L);
    }

    public static void trackClickLabel(String item, String details) {
        AnalyticsSender.sendEvent("YOUR_GA_TRACKING_ID", AppContextProvider.getContext(), "Click", item, details, 1L);
    }

    public static void trackPlayerEvent(String item, String details) {
        AnalyticsSender.sendEvent("YOUR_GA_TRACKING_ID", AppContextProvider.getContext(), "Player", item, details, 1L);
    }
}
