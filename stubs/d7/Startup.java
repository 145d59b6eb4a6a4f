// Stands in for the ad SDK's application start hook: initialises the ad settings with the application context.
package d7;

import android.content.Context;

public class Startup {

    public static void init(Context context) {
        adsdk.AdSdkSettings.init(context);
    }
}
