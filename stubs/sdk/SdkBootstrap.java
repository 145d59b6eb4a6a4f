// Stands in for the ad SDK's bootstrap on the settings screen: initialises the mediation core (nothing to set up here).
package sdk;

import android.content.Context;

public class SdkBootstrap {

    public static void init(Context context) {
        core.AdManager.initSdk(context, false);
    }
}
