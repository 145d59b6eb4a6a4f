// Stands in for the Ad Manager app-open ad adapter of the ad SDK: no ad is served, so each load ends in the listener's onAdLoadFailed.
package ads.admob.nativebanner;

public class OpenAdAdapter extends NoFillAdapter {

    public OpenAdAdapter() {
        super("AdManagerOpenAd");
    }
}
