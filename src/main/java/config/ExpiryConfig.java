package config;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

/**
 * Resource ids of the expiry settings.
 */
public final class ExpiryConfig {

    public static final int expiryTime = R.integer.expiry_time;
}
