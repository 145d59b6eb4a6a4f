// Stands in for Google Mobile Ads' AdSize: a banner size in dp, with the adaptive sizes computed from the width.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Anchored adaptive banner: the width given, a height of about 15% of it (50..90 dp; 10% in landscape). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int height = Math.round(width * (landscape ? 0.10f : 0.15f));
        return new AdSize(width, Math.max(50, Math.min(90, height)));
    }

    /** Inline adaptive banner: the width given, at most maxHeight dp high (at least 32). */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, Math.max(32, maxHeight));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
