// Stands in for the ad SDK's unit classes: an AdMob interstitial unit, by its id.
package adunit;

import android.content.Context;

public class AdmobInterstitialUnit extends AdUnit {
    public AdmobInterstitialUnit(Context context, String id) {
        super(context, id);
    }
}
