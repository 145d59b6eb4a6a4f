// Stands in for the ad SDK's AdMob helper: initialises the (stand-in) SDK and answers the callback.
package admob;

import android.app.Activity;

public class AdmobHelper {

    /** Initialises AdMob through the mediation core and reports whether it is ready. */
    public static void initAdmob(Activity activity, boolean skipInit, final AdmobInitCallback callback) {
        core.AdManager.initialize(activity, skipInit, new core.AdManager.InitCallback() {
            @Override
            public void onInitResult(boolean initialized) {
                if (callback != null) {
                    callback.onInitResult(initialized);
                }
            }
        });
    }
}
