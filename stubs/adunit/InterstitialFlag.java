// Stands in for the ad SDK's interstitial option: whether a blocker (loading cover) is shown before the ad.
package adunit;

public class InterstitialFlag {
    private final boolean hasBlocker;

    public InterstitialFlag(boolean hasBlocker) {
        this.hasBlocker = hasBlocker;
    }

    public boolean hasBlocker() {
        return hasBlocker;
    }
}
