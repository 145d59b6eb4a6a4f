// Stands in for the analytics SDK's bootstrap on the settings screen: turns event logging on.
package startup;

import android.content.Context;

public class AppBootstrap {

    public static void init(Context context) {
        analytics.AnalyticsInitializer.init(context);
    }
}
