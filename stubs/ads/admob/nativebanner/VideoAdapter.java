// Stands in for the Ad Manager rewarded video adapter of the ad SDK: no ad is served, so each load ends in the listener's onAdLoadFailed.
package ads.admob.nativebanner;

public class VideoAdapter extends NoFillAdapter {

    public VideoAdapter() {
        super("AdManagerVideo");
    }
}
