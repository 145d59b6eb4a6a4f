// Stands in for the ad SDK's unit classes: an Ad Manager interstitial unit, by its id.
package adunit;

import android.content.Context;

public class ManagerInterstitialUnit extends AdUnit {
    public ManagerInterstitialUnit(Context context, String id) {
        super(context, id);
    }
}
