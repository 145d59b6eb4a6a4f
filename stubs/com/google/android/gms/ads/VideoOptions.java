// Stands in for Google Mobile Ads' VideoOptions: video settings of a native request (kept, nothing plays).
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
