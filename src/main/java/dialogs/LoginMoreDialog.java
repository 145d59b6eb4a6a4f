/*
 * Shows a full-screen prompt that invites the user to log in, with a privacy policy link and a
 * close icon. Tapping login starts LoginActivity and closes the prompt; tapping the close icon or
 * the top area only closes it. Every action is logged under the same event name with a different
 * label. Theme value 1 turns the black color in the HTML strings white and swaps in dark icons.
 * Theme 0 keeps light styling; any other theme also dims the screen more and turns the navigation
 * bar black.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.download.AppSettings;
import app.util.EventLogger;

import adsdk.AdSdkSettings;

import twitter.downloader.twitterdownloader.activity.LoginActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class LoginMoreDialog {
    /**
     * Builds a new dialog on every call with no guard against duplicates; nothing is returned and
     * a failure in show() is only printed.
     */
    public void show(final Context context) {
        EventLogger.recordEvent(context, "login_more", "show");
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.FullscreenDialogStyle)
                .create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login_more, null);
        dialog.setView(dialogView);

        TextView title = dialogView.findViewById(R.id.login_more_title);
        // The title format argument is filled with a fixed service name, and the theme check then
        // recolors black markup to white.
        String titleStr = context.getString(R.string.twitter_login_speed_faster, "Twitter");
        if (AppSettings.getInstance(context).getAppTheme() == 1) {
            titleStr = titleStr.replace("#000000", "#FFFFFF");
        }
        title.setText(Html.fromHtml(titleStr));


        dialogView.findViewById(R.id.login_more_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before cancel(), so closing the prompt does not
                // interrupt the launch.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                dialog.cancel();
                EventLogger.recordEvent(context, "login_more", "click login");
            }
        });
        // Swaps the close icon's drawable on the dark theme; the same view gets its click handler
        // below.
        if (AppSettings.getInstance(context).getAppTheme() == 1) {
            ImageView closeView = dialogView.findViewById(R.id.iv_login_close);
            closeView.setImageResource(R.drawable.login_close_dark);
        }

        dialogView.findViewById(R.id.iv_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventLogger.recordEvent(context, "login_more", "click close");
            }
        });
        TextView loginPrivacy = dialogView.findViewById(R.id.login_more_privacy);
        loginPrivacy.setPaintFlags(loginPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginPrivacy.setPaintFlags(loginPrivacy.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);

        TextView desTextView = dialogView.findViewById(R.id.login_more_des);
        // Newlines become <br/> because Html.fromHtml would otherwise merge the lines.
        String text = context.getString(R.string.twitter_log_in_official_website_des).replaceAll("\n", "<br/>");
        if (AppSettings.getInstance(context).getAppTheme() == 1) {
            text = text.replace("#000000", "#FFFFFF");
        }
        desTextView.setText(Html.fromHtml(text));
        loginPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.recordEvent(context, "login_more", "click privacy");
                // The second argument is a localized string and the third an ARGB color passed to
                // the ad SDK's privacy policy screen.
                AdSdkSettings.openPrivacyPolicy(context, context.getString(R.string.ad_privacy_policy), 0xff3887ff, "support@app.example");
            }
        });
        dialogView.findViewById(R.id.login_more_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
        int theme = AppSettings.getInstance(context).getAppTheme();
        // Only theme 0 counts as light here, whereas the text and close-icon checks above test for
        // 1, so another theme value gets dark window styling with light text colors.
        if (theme == 0) {
            dialog.getWindow().setDimAmount(0.5f);
        } else {
            ImageView safeView = dialogView.findViewById(R.id.iv_login_safe);
            safeView.setImageResource(R.drawable.ic_login_safe_dark);
            dialog.getWindow().setDimAmount(0.8f);
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(context, R.color.black));
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
