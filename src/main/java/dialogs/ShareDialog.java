/*
 * Offers a "share with a friend" bottom sheet and sends a plain-text share through the system
 * chooser. The share text is a localized message, plus a store listing link with a referrer
 * parameter when a feature check passes. A static flag allows only one sheet at a time; both
 * buttons and the cancel and dismiss listeners clear it. share() can also be called directly to
 * skip the sheet.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.EventLogger;
import app.util.IntentLauncher;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class ShareDialog {

    /**
     * Static and shared by all callers; set only after the sheet has been shown.
     */
    private static boolean shown;

    private static String buildShareText(Context context, String title, String packageName) {
        StringBuilder textBuilder = new StringBuilder();
        // The format argument is filled with an empty string, so the link, when present, is
        // appended right after the message.
        textBuilder.append(context.getString(R.string.twitter_share_text, ""));
        if (IntentLauncher.isFeatureEnabled(context)) {
            textBuilder.append("https://play.google.com/store/apps/details?id=");
            textBuilder.append(packageName);
            textBuilder.append("&");
            // Example: packageName "com.x" yields
            // "...details?id=com.x&referrer=utm_source%3Dshare_friend", where %3D is the
            // URL-encoded "=" inside the referrer value.
            textBuilder.append("referrer=utm_source%3Dshare_friend");
        }
        return textBuilder.toString();
    }

    /**
     * Any exception from building or starting the chooser, such as no app accepting the share, is
     * printed and not passed to the caller.
     */
    private static void shareText(Context context, String title, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, buildShareText(context, title, packageName));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_with_friend)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void share(Context context, String title, String packageName) {
        shareText(context, title, packageName);
    }

    /**
     * Returns without doing anything while a sheet is already open.
     */
    public static void show(final Context context, final String title, final String packageName) {
        if (shown) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        ((TextView) contentView.findViewById(R.id.share_title)).setText(context.getString(R.string.share_dialog_title, title));
        contentView.findViewById(R.id.share_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.recordEvent(context, "shareToFriend", "share now");
                // The share is started before the sheet is cancelled, so the chooser opens on top
                // of the closing sheet.
                share(context, title, packageName);
                dialog.cancel();
                shown = false;
            }
        });
        contentView.findViewById(R.id.share_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shown = false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shown = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shown = false;
            }
        });

        dialog.setContentView(contentView);

        // The parent container holds the BottomSheetBehavior; measuring with UNSPECIFIED specs (0)
        // gives the natural height, used as the peek height, and the sheet starts fully expanded.
        View parent = (View) contentView.getParent();

        // Open the sheet fully expanded at the measured content height
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        contentView.measure(0, 0);
        sheetBehavior.setPeekHeight(contentView.getMeasuredHeight());
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        dialog.show();
        EventLogger.recordEvent(context, "shareToFriend", "dialog show");
        // Set after show() and the event log, so if show() throws the flag stays false and a later
        // call can try again.
        shown = true;
    }
}
