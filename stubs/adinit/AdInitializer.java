// Stands in for the ad SDK's initializer: initialises the mediation core (nothing to set up here).
package adinit;

import android.app.Activity;

public class AdInitializer {

    public static void init(Activity activity) {
        core.AdManager.initSdk(activity, false);
    }
}
