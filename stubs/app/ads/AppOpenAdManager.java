// Stands in for the ad SDK's app-open ad preloader: its load is served no ad and ends as failed.
package app.ads;

import android.app.Activity;
import android.util.Log;

public class AppOpenAdManager {
    private static AppOpenAdManager instance;

    public static synchronized AppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdManager();
        }
        return instance;
    }

    /** Requests an app-open ad; no ad is served, so the load ends as failed. */
    public void load(Activity activity) {
        Log.i("ad_log", "AppOpenAdManager:load failed, no fill");
    }
}
