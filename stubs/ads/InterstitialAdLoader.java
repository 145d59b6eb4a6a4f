// Stands in for the ad SDK's interstitial ad loader: no ad loads, so isLoaded is false and showAd shows nothing.
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InterstitialAdLoader {
    private static InterstitialAdLoader instance;

    private boolean loaded;

    public static synchronized InterstitialAdLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialAdLoader();
        }
        return instance;
    }

    public boolean isLoaded(Context context) {
        return loaded;
    }

    /** Shows the loaded ad full screen; there is none to show. */
    public void showAd(Activity activity) {
        if (!loaded) {
            Log.i("ad_log", "InterstitialAdLoader:show skipped, no ad loaded");
        }
    }
}
