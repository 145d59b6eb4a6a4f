// Stands in for the ad SDK's request options: count, sizes and flags, copied into each request's parameters.
package adoption;

import android.os.Bundle;

import adunit.BannerSize;
import adunit.InterstitialFlag;
import adunit.NativeScale;

public class AdOptions {
    private int count = -1;
    private BannerSize bannerSize;
    private NativeScale nativeScale;
    private InterstitialFlag interstitialFlag;

    public void setCount(int count) {
        this.count = count;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setNativeScale(NativeScale nativeScale) {
        this.nativeScale = nativeScale;
    }

    public void setInterstitialFlag(InterstitialFlag interstitialFlag) {
        this.interstitialFlag = interstitialFlag;
    }

    /**
     * The parameters a request carries: "count" when set (interstitials carry none); "banner_scale" when a banner scale applies (not -1);
     * "native_scale"; "has_blocker".
     */
    public Bundle toParams() {
        Bundle params = new Bundle();
        if (count >= 0) {
            params.putInt("count", count);
        }
        if (bannerSize != null && bannerSize.getScale() >= 0) {
            params.putFloat("banner_scale", bannerSize.getScale());
        }
        if (nativeScale != null) {
            params.putFloat("native_scale", nativeScale.getScale());
        }
        if (interstitialFlag != null) {
            params.putBoolean("has_blocker", interstitialFlag.hasBlocker());
        }
        return params;
    }
}
