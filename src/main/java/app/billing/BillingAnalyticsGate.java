/*
 * Gates billing analytics behind a stored preference. A lazily created singleton reads the
 * "billing_analytics" string on first use, caches the result as a flag, and passes category/action
 * pairs to EventLogger only when both are non-empty and the value is exactly "true".
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;

import app.util.EventLogger;

import app.prefs.SharedPrefsUtil;

public class BillingAnalyticsGate {
    private static BillingAnalyticsGate instance;

    // -1 = not loaded yet, 0 = disabled, 1 = enabled
    private int analyticsFlag = -1;

    private BillingAnalyticsGate() {

    }

    private boolean isEnabled(Context context) {
        if (analyticsFlag == -1) loadFlag(context);
        return analyticsFlag == 1;
    }

    private void loadFlag(Context context) {
        // Starts at 0 so that any value other than "true", including the "false" default, leaves
        // logging off. The flag is read once per instance, so later preference changes are not
        // picked up.
        analyticsFlag = 0;

        String value = SharedPrefsUtil.getString(context, "billing_analytics", "false");

        if (!TextUtils.isEmpty(value) && value.equals("true")) {
            analyticsFlag = 1;
        }
    }

    public static synchronized BillingAnalyticsGate getInstance() {
        if (instance == null) {
            instance = new BillingAnalyticsGate();
        }

        return instance;
    }

    public void logEvent(Context context, String category, String action) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action) || !isEnabled(context)) return;
        EventLogger.recordEvent(context, category, action);
    }
}
