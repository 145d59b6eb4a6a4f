// Stands in for the ad SDK's dialog guard: tells the activity to drop a dialog left behind a full-screen ad; the stand-ins show no ad, so there is none.
package util;

public class DialogGuard {
    private static boolean fullScreenAdShown;

    /** True once after a full-screen ad was shown over the app. */
    public static synchronized boolean shouldDismissDialog() {
        boolean shown = fullScreenAdShown;
        fullScreenAdShown = false;
        return shown;
    }
}
