// Stands in for the ad SDK's rewarded ad loader: no ad loads, so isLoaded is false and showAd shows nothing.
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class RewardAdLoader {
    private static RewardAdLoader instance;

    private boolean loaded;

    public static synchronized RewardAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardAdLoader();
        }
        return instance;
    }

    /** Requests an ad; no ad is served, so the load ends as failed. */
    public void load(Activity activity) {
        loaded = false;
        Log.i("ad_log", "RewardAdLoader:load failed, no fill");
    }

    public boolean isLoaded(Context context) {
        return loaded;
    }

    /** Shows the loaded ad full screen; there is none to show. */
    public void showAd(Activity activity) {
        if (!loaded) {
            Log.i("ad_log", "RewardAdLoader:show skipped, no ad loaded");
        }
    }

    /** Drops the loaded ad, so the next load starts afresh. */
    public void clear() {
        loaded = false;
    }
}
