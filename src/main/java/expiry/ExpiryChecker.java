package expiry;

import android.content.Context;

import config.ExpiryConfig;

public class ExpiryChecker {

    /**
     * A failed config lookup leaves expiryTime at 0, so the check then always reports inactive
     * instead of throwing.
     */
    public static boolean isActive(Context context) {
        long expiryTime;

        try {
            // The configured value is stored in units of ten seconds.
            expiryTime = context.getResources().getInteger(ExpiryConfig.expiryTime) * 10000L;
        } catch (Exception e) {
            e.printStackTrace();
            expiryTime = 0;
        }

        return expiryTime > System.currentTimeMillis();
    }
}
