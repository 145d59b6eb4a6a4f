// Stands in for the Ad Manager interstitial adapter of the ad SDK: no ad is served, so each load ends in the listener's onAdLoadFailed.
package ads.admob.nativebanner;

public class InterstitialAdapter extends NoFillAdapter {

    public InterstitialAdapter() {
        super("AdManagerInterstitial");
    }
}
