package app.compat;

import android.content.Context;
import android.widget.Toast;

/**
 * The plain system toast that Toaster falls back to on Android 7.1 (API 25), where the custom
 * toast is not used.
 */
public class ToastCompat {

    /**
     * Made on the application context, so the toast does not hold on to the screen that asked
     * for it.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
