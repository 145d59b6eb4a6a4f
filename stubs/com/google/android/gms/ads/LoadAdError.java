// Stands in for Google Mobile Ads' LoadAdError: code and message of a failed load (the stand-ins fail with "no fill").
package com.google.android.gms.ads;

public class LoadAdError {
    /** Google Mobile Ads' code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The failure every stand-in load ends in: no ad is served. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
