package market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store and web pages.
 */
public class MarketUtils {

    /** Opens the url with the app that handles it; nothing happens when none does. */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
