package app.util;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resource.StringDecoder;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class AndroidCookieStore implements CookieJar {
    private CookieManager cookieManager;

    public AndroidCookieStore() {
        this.cookieManager = CookieManager.getInstance();
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        try {
            String url = httpUrl.toString();
            for (Cookie cookie : cookies) {
                this.cookieManager.setCookie(url, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        try {
            String url = httpUrl.toString();
            String cookiesString = this.cookieManager.getCookie(url);
            if (cookiesString != null && !cookiesString.isEmpty()) {
                String[] cookieHeaders = cookiesString.split(StringDecoder.decrypt("Ow==", "fkVzlHhd"));
                List<Cookie> cookies = new ArrayList();
                for (String header : cookieHeaders) {
                    Cookie cookie = Cookie.parse(httpUrl, header);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
