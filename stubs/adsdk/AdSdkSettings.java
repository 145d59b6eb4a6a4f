// Stands in for the ad SDK's settings: keeps the app's ad settings and opens the privacy policy page in a browser.
package adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdSdkSettings {

    /** Debug logging of the ad adapters; set from the builder. */
    public static boolean debug;

    private static Builder settings = new Builder();
    private static Context appContext;

    public static class Builder {
        public String baseUrl;
        public String publisherId;
        public boolean debug;
        public boolean darkTheme;
    }

    /** Called from the application: keeps the context, with the default settings. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Called once the app knows its settings (publisher, server, debug, theme). */
    public static synchronized void init(Context context, Builder builder) {
        init(context);
        settings = builder;
        debug = builder.debug;
    }

    /** A debug build of the settings marks this device as a test device. */
    public static boolean isTestDevice(Context context) {
        return settings.debug;
    }

    public static boolean isAppMuted(Context context) {
        return core.AdManager.isAppMuted();
    }

    /**
     * Opens the privacy policy page at url in a browser. The colour is the page's toolbar colour and
     * the mail address the contact shown there; a plain browser intent carries neither.
     */
    public static void openPrivacyPolicy(Context context, String url, int toolbarColor, String contactMail) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
