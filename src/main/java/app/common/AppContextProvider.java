package app.common;

import android.content.Context;

/**
 * Holds the application context for code that runs without a screen (download callbacks,
 * background work). MyApp sets it first thing in onCreate.
 */
public class AppContextProvider {

    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
