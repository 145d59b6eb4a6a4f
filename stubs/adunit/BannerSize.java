// Stands in for the ad SDK's banner size option: the banner's scale, or -1 when no banner scale applies.
package adunit;

public class BannerSize {
    private final float scale;

    public BannerSize(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
