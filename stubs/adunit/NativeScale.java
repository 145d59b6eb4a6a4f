// Stands in for the ad SDK's native scale option: how large a native ad is drawn.
package adunit;

public class NativeScale {
    private final float scale;

    public NativeScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
