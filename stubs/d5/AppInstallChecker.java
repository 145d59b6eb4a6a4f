// Stands in for the ad SDK's install check: records when the app first ran (for install attribution, which is not sent here).
package d5;

import android.content.Context;
import android.content.SharedPreferences;

public class AppInstallChecker {

    public static void check(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ad_sdk_install", Context.MODE_PRIVATE);
        if (!prefs.contains("first_run")) {
            prefs.edit().putLong("first_run", System.currentTimeMillis()).apply();
        }
    }
}
