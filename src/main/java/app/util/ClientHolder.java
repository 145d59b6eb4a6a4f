package app.util;

import java.util.concurrent.TimeUnit;

import cb.y_2;

public class ClientHolder {
    private static y_2 client;

    public static y_2 getClient() {
        if (client == null) {
            y_2.a_2 builder = new y_2.a_2();
            builder.d(10000L, TimeUnit.MILLISECONDS);
            builder.M(10000L, TimeUnit.MILLISECONDS);
            builder.e(new AndroidCookieStore());
            builder.N(true);
            client = builder.b();
        }
        return client;
    }
}
