/*
 * Reads the WebView cookie string stored for one fixed site URL and counts it as a session only if
 * it contains a specific substring; otherwise, or on any error, the result is "".
 */
package app.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import app.resource.StringDecoder;

public class CookieUtils {

    private static final String siteUrl = StringDecoder.decrypt("", "");

    /**
     * Returns the whole cookie string for the site, not just the matching cookie.
     */
    public static String getSessionCookie() {
        try {
            String cookie = CookieManager.getInstance().getCookie(siteUrl);
            if (!TextUtils.isEmpty(cookie) && cookie.contains(StringDecoder.decrypt("", ""))) {
                return cookie;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean hasSessionCookie() {
        return !TextUtils.isEmpty(getSessionCookie());
    }

}
