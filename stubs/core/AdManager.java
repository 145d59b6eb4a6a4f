// Stands in for the ad SDK's mediation core: initialises (there is nothing to set up), mutes, and logs paid events.
package core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdValue;

public class AdManager {

    public interface InitCallback {
        void onInitResult(boolean initialized);
    }

    private static boolean initialized;
    private static boolean appMuted;

    /**
     * Initialises the SDK once and answers the callback with the result. The stand-in has nothing
     * to set up, so it is initialised at once; skipInit asks for no fresh initialisation.
     */
    public static void initialize(Activity activity, boolean skipInit, InitCallback callback) {
        initSdk(activity, skipInit);
        if (callback != null) {
            callback.onInitResult(initialized);
        }
    }

    /** Marks the SDK initialised (unless skipInit, which leaves the state as it is). */
    public static synchronized void initSdk(Context context, boolean skipInit) {
        if (!skipInit) {
            initialized = true;
        }
    }

    public static synchronized void setAppMuted(Context context, boolean muted) {
        appMuted = muted;
    }

    public static synchronized boolean isAppMuted() {
        return appMuted;
    }

    /** Logs an ad's revenue; no ad is shown by the stand-ins, so none is reported. */
    public static void reportPaidEvent(Context context, AdValue adValue, String adUnitId, String networkName,
                                       String tag, String commonConfig) {
        Log.i("ad_log", tag + ":paid " + adValue.getValueMicros() + " " + adValue.getCurrencyCode()
                + " unit=" + adUnitId + " network=" + networkName);
    }
}
