/*
 * Shows a full-screen login prompt built from the text found on the clipboard, and logs how the
 * user responds. Two per-instance flags record whether the privacy link or the login button was
 * tapped, and they shape the events logged on login and on dismissal. When hosted by MainActivity
 * the dialog is registered with it as the overflow dialog after showing, and the dismiss listener
 * clears that registration, after one second if the clipboard still holds the same text, otherwise
 * at once. Theme 0 gets light styling; any other theme gets dark icons, heavier dimming and a
 * black navigation bar.
 */
package dialogs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.download.AppSettings;
import app.util.AppUtil;
import app.util.EventLogger;

import adsdk.AdSdkSettings;

import twitter.downloader.twitterdownloader.activity.LoginActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class LoginDialog {

    /**
     * Set only when the context passed to show() is a MainActivity; it stays null otherwise and
     * every use is null-checked.
     */
    MainActivity mainActivity;

    /**
     * Lets the login-click event tell whether the privacy policy was opened first.
     */
    private boolean privacyClicked;
    /**
     * Suppresses the close event on dismissal once login has been started.
     */
    private boolean loginClicked;

    /**
     * clipboardText must not be null, since its length is read first; the method returns true
     * whether or not showing succeeds.
     */
    public boolean show(final Context context, final String clipboardText) {
        String content = clipboardText;
        // Texts longer than 99 characters are cut to their first 97 before logging; for example, a
        // 150-character text logs 97 characters, while one of exactly 99 logs in full.
        if (content.length() > 99) {
            content = content.substring(0, 97);
        }
        EventLogger.recordEvent(context, "login_show", content);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.FullscreenDialogStyle)
                .create();

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        dialog.setView(dialogView);

        dialogView.findViewById(R.id.dialog_login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button starts LoginActivity without closing this dialog, so the
                // dismissal later sees loginClicked set and skips the close event.
                loginClicked = true;
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                EventLogger.recordEvent(context, "login_click", privacyClicked ? "priv" : "first");
            }
        });
        TextView loginPrivacy = dialogView.findViewById(R.id.dialog_login_privacy);
        // OR-ing keeps the existing paint flags and adds underline, then anti-aliasing.
        loginPrivacy.setPaintFlags(loginPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginPrivacy.setPaintFlags(loginPrivacy.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);

        TextView desTextView = dialogView.findViewById(R.id.tv_login_des);
        // Html.fromHtml drops plain newlines, so they become <br/> tags; on theme 1 the black
        // color inside the markup becomes white to stay readable.
        String text = context.getString(R.string.twitter_log_in_official_website_des).replaceAll("\n", "<br/>");
        if (AppSettings.getInstance(context).getAppTheme() == 1) {
            text = text.replace("#000000", "#FFFFFF");
        }
        desTextView.setText(Html.fromHtml(text));


        loginPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyClicked = true;
                EventLogger.recordEvent(context, "login_privacy_click", String.valueOf(Build.VERSION.SDK_INT));
                AdSdkSettings.openPrivacyPolicy(context, context.getString(R.string.ad_privacy_policy), 0xff3887ff, "support@app.example");
            }
        });
        dialogView.findViewById(R.id.dialog_login_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!loginClicked) {
                    EventLogger.recordEvent(context, "login_close", String.valueOf(Build.VERSION.SDK_INT));
                }

                // Release the dialog reference, delayed while the clipboard still holds the same text
                ClipboardManager clipboardManager = (android.content.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                String clipboardTextNow = AppUtil.getClipboardUrl(context, clipboardManager);
                // TextUtils.equals treats two nulls as equal, so a clipboard that reads as null on
                // both sides also takes the delayed path.
                if (TextUtils.equals(clipboardTextNow, clipboardText)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivity != null) {
                                mainActivity.setOverflowDialog(null);
                            }
                        }
                    }, 1000);
                } else {
                    if (mainActivity != null) {
                        mainActivity.setOverflowDialog(null);
                    }
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_color);
        int theme = AppSettings.getInstance(context).getAppTheme();
        if (theme == 0) {
            dialog.getWindow().setDimAmount(0.5f);
        } else {
            ImageView loginFirst = dialogView.findViewById(R.id.iv_login);
            loginFirst.setImageResource(R.drawable.ic_login_dark);
            dialog.getWindow().setDimAmount(0.8f);
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(context, R.color.black));
        }
        try {
            // If show() throws, the exception is printed and setOverflowDialog is skipped, so
            // MainActivity is never told about a dialog that failed to appear.
            dialog.show();
            if (mainActivity != null) {
                mainActivity.setOverflowDialog(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
