/*
 * Shows a logout confirmation that, when confirmed, expires the stored login cookies in the shared
 * WebView cookie store. Confirm and cancel each log an event and close the dialog; tapping the top
 * area only closes it. After logging out from MainActivity the options menu is rebuilt so it can
 * reflect the signed-out state. Theme 0 gets light styling; any other theme gets a dark logo,
 * heavier dimming and a black navigation bar.
 */
package dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.download.AppSettings;
import app.util.EventLogger;

import twitter.downloader.twitterdownloader.activity.MainActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class LogoutDialog {
    /**
     * Always returns true, even when show() throws and the exception is only printed.
     */
    public boolean show(final Activity activity){
        EventLogger.recordEvent(activity, "logout", "show");
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.FullscreenDialogStyle)
                .create();

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null);
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expire the session cookies
                CookieManager.getInstance().setCookie("https://twitter.com/", "twid=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; Max-Age=-1632278047; path=/; domain=.twitter.com; secure; SameSite=None");
                // Both cookies are overwritten with a past expiry date and a negative Max-Age,
                // which makes CookieManager drop them instead of storing a new value.
                CookieManager.getInstance().setCookie("https://twitter.com/", "auth_token=deleted; expires=Thu, 01-Jan-1970 00:00:01 GMT; Max-Age=-1632278047; path=/; domain=.twitter.com; secure; httponly; SameSite=None");
                // flush() writes the cookie store to persistent storage, so the removal survives
                // the process being killed.
                CookieManager.getInstance().flush();
                EventLogger.recordEvent(activity, "logout", "click logout");
                dialog.cancel();
                // supportInvalidateOptionsMenu makes the activity rebuild its menu, so menu items
                // can change now that the cookies are gone.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).supportInvalidateOptionsMenu();
                }
            }
        });
        dialogView.findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.recordEvent(activity, "logout", "click cancel");
                dialog.cancel();
            }
        });
        // The top area reuses the dialog_login_top id from the login layout and simply closes the
        // dialog.
        dialogView.findViewById(R.id.dialog_login_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
        int theme = AppSettings.getInstance(activity).getAppTheme();
        if (theme == 0) {
            dialog.getWindow().setDimAmount(0.5f);
        } else {
            ImageView logoView = dialogView.findViewById(R.id.iv_logout_logo);
            logoView.setImageResource(R.drawable.ic_logout_dark);
            dialog.getWindow().setDimAmount(0.8f);
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
