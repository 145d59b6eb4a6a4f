// Stands in for the ad SDK's native ad loader: loads end with no ad, so nothing is shown and isLoaded stays false.
package ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class NativeAdLoader {
    private static NativeAdLoader instance;

    private boolean loaded;

    public static synchronized NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader();
        }
        return instance;
    }

    /** Requests an ad; no ad is served, so the load ends as failed. */
    public void load(Activity activity) {
        loaded = false;
        Log.i("ad_log", getClass().getSimpleName() + ":load failed, no fill");
    }

    /** Loads an ad and shows it in the container once loaded; with no ad the container is left as it is. */
    public void loadAd(Activity activity, ViewGroup container) {
        load(activity);
        if (loaded) {
            showAd(activity, container);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad on its own; there is none to show. */
    public void showAd(Activity activity) {
        if (!loaded) {
            Log.i("ad_log", getClass().getSimpleName() + ":show skipped, no ad loaded");
        }
    }

    /** Shows the loaded ad in the container; with none loaded, the container stays as it is. */
    public void showAd(Activity activity, ViewGroup container) {
        if (!loaded) {
            Log.i("ad_log", getClass().getSimpleName() + ":show skipped, no ad loaded");
        }
    }

    /** Drops the loaded ad, so the next load starts afresh. */
    public void clear() {
        loaded = false;
    }
}
