// Stands in for the ad SDK's mediation callbacks: how an adapter reports its load result to the mediation layer.
package mediation;

import android.content.Context;
import android.view.View;

import admodel.AdError;
import admodel.AdInfo;

public class AdapterCallbacks {

    public interface Listener {
        void onAdLoaded(Context context, View adView, AdInfo info);

        void onAdLoadFailed(Context context, AdError error);

        void onAdImpression(Context context);

        void onAdOpened(Context context, AdInfo info);

        void onAdClicked(Context context, AdInfo info);
    }
}
