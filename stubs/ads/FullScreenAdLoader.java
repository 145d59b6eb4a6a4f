// Stands in for the ad SDK's full-screen (tab switch) ad loader: no ad loads, so showAd shows nothing.
package ads;

import android.app.Activity;
import android.util.Log;

public class FullScreenAdLoader {
    private static FullScreenAdLoader instance;

    public static synchronized FullScreenAdLoader getInstance() {
        if (instance == null) {
            instance = new FullScreenAdLoader();
        }
        return instance;
    }

    /** Shows the loaded ad full screen; there is none to show. */
    public void showAd(Activity activity) {
        Log.i("ad_log", "FullScreenAdLoader:show skipped, no ad loaded");
    }
}
