// Stands in for the Ad Manager native card (native ad) adapter of the ad SDK: no ad is served, so each load ends in the listener's onAdLoadFailed.
package ads.admob.nativebanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import admodel.AdError;
import admodel.AdRequest2;
import mediation.AdAdapter;
import mediation.AdapterCallbacks;

public class NativeCardAdapter extends AdAdapter {
    private static final String TAG = "AdManagerNativeCard";

    private String adUnitId = "";

    @Override
    public void load(final Activity activity, AdRequest2 request, final AdapterCallbacks.Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(TAG + ":Please check MediationListener is right.");
        }
        if (activity == null || request == null || request.adConfig == null) {
            listener.onAdLoadFailed(activity, new AdError(TAG + ":Please check params is right."));
            return;
        }
        adUnitId = request.adConfig.id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(activity, new AdError(TAG + ":onAdFailedToLoad errorCode:3 -> No fill."));
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public String getDisplayName() {
        return TAG + "@" + formatId(adUnitId);
    }
}
