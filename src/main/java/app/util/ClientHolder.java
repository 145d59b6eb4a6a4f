/*
 * Lazily builds one shared HTTP client with 10-second connect and read timeouts, a cookie store
 * and retry on connection failure, and returns that same instance on every later call.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ClientHolder {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.cookieJar(new AndroidCookieStore());
            builder.retryOnConnectionFailure(true);
            client = builder.build();
        }
        return client;
    }
}
