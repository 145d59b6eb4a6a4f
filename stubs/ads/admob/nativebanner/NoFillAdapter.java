// Stands in for the ad SDK's Ad Manager adapters (base of the four below): no ad is served, so each load ends in the listener's onAdLoadFailed.
package ads.admob.nativebanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import admodel.AdError;
import admodel.MediationRequest;
import mediation.AdAdapter;
import mediation.AdapterCallbacks;

abstract class NoFillAdapter extends AdAdapter {
    private final String tag;

    private String adUnitId = "";

    NoFillAdapter(String tag) {
        this.tag = tag;
    }

    @Override
    public void load(final Activity activity, MediationRequest request, final AdapterCallbacks.Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(tag + ":Please check MediationListener is right.");
        }
        if (activity == null || request == null || request.adConfig == null) {
            listener.onAdLoadFailed(activity, new AdError(tag + ":Please check params is right."));
            return;
        }
        adUnitId = request.adConfig.id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(activity, new AdError(tag + ":onAdFailedToLoad errorCode:3 -> No fill."));
            }
        });
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public String getDisplayName() {
        return tag + "@" + formatId(adUnitId);
    }
}
