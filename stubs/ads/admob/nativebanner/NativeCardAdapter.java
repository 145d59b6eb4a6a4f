// Stands in for the Ad Manager native card (native ad) adapter of the ad SDK: no ad is served, so each load ends in the listener's onAdLoadFailed.
package ads.admob.nativebanner;

public class NativeCardAdapter extends NoFillAdapter {

    public NativeCardAdapter() {
        super("AdManagerNativeCard");
    }
}
