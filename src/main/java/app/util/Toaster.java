/*
 * Shows short messages in one of two ways. On API 25 (N_MR1) it uses ToastCompat; on every other
 * version it uses CustomToast, with an icon and background color picked from a level code. Both
 * methods return silently for a null context and print any exception instead of throwing.
 * showToastResource resolves a string resource and always uses Toast.LENGTH_SHORT, while
 * showToastText takes its text and duration from the caller.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.compat.ToastCompat;
import app.toast.CustomToast;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class Toaster {


    /**
     * Uses the same level mapping as showToastText below. On API 25, level is ignored and only the
     * resolved text is shown.
     */
    public static void showToastResource(Context context, int resourceId, int level) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.makeText(context, context.getResources().getString(resourceId),Toast.LENGTH_SHORT).show();
            } else {
                Drawable icon;
                int colorBg;
                // Level 2 gives the warning icon and color, 0 gives the done icon and color, and
                // any other value gives the download icon on the done color; level 1, for example,
                // shows the download icon on the done background.
                if (level == 2) {
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_toast_warn);
                    colorBg = context.getResources().getColor(R.color.toast_warn_color);
                }
                else if (level == 0){
                    icon = ContextCompat.getDrawable(context,R.drawable.ic_toast_done);
                    colorBg = context.getResources().getColor(R.color.toast_done_color);
                }
                else  {
                    icon = ContextCompat.getDrawable(context,R.drawable.ic_toast_download);
                    colorBg = context.getResources().getColor(R.color.toast_done_color);
                }

                String text = context.getString(resourceId);

                // The two true flags are passed to CustomToast unchanged.
                CustomToast.createToast(context, text, icon, colorBg, Toast.LENGTH_SHORT, true, true).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param duration toast duration
     * @param level 0 shows the done icon, 2 the warning icon, any other value the download icon
     */

    public static void showToastText(Context context, CharSequence text, int duration, int level) {
        if (context == null) {
            return;
        }
        try {
            // On API 25 the plain compat toast is shown with the caller's duration, and level has
            // no effect.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.makeText(context, text, duration).show();
            } else {
                Drawable icon;
                int colorBg;
                // Same mapping as above; only levels 0 and 2 are told apart, and every other value
                // falls through to the download icon.
                if (level == 2) {
                    icon = ContextCompat.getDrawable(context, R.drawable.ic_toast_warn);
                    colorBg = context.getResources().getColor(R.color.toast_warn_color);
                }
                else if (level == 0){
                    icon = ContextCompat.getDrawable(context,R.drawable.ic_toast_done);
                    colorBg = context.getResources().getColor(R.color.toast_done_color);
                }
                else  {
                    icon = ContextCompat.getDrawable(context,R.drawable.ic_toast_download);
                    colorBg = context.getResources().getColor(R.color.toast_done_color);
                }
                CustomToast.createToast(context, text, icon, colorBg, duration, true, true).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
