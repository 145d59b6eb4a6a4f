/*
 * Checks and requests the two storage permissions a save needs, and shows the dialogs around that
 * request. ensureStoragePermission returns true at once under scoped storage or when both are
 * granted. Otherwise it may show a rationale dialog or the system request (code 12), stores the
 * caller's callback, and returns false. The caller must then wait for the permission result and
 * fetch the stored callback through getPendingCallback. A separate tip dialog sends the user to
 * notification settings.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.resource.StringDecoder;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class PermissionHelper {
    /**
     * Time in milliseconds of the last prompt. It starts at 0, so the first call always prompts.
     */
    public static long lastPermissionRequest;
    /**
     * Holds only the latest caller's callback; each later call that reaches the store overwrites
     * it.
     */
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();
    }

    public static boolean ensureStoragePermission(final Activity activity, PermissionCallback callback) {
        try {
            if (ScopedStorageChecker.isScopedStorage()) {
                return true;
            }

            if (ContextCompat.checkSelfPermission(activity,
                    StringDecoder.decrypt("","")) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    StringDecoder.decrypt("","")) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            // Prompts at most once per 1.2 seconds. A call at t=1000 prompts, and a call at t=1800
            // shows nothing but still replaces the pending callback.
            if (System.currentTimeMillis() - lastPermissionRequest > 1200) {
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(activity,
                                StringDecoder.decrypt("",""))) {
                    showRationaleDialog(activity);
                } else {
                    // Code 12 is the value the permission-result handler must match to pick up
                    // this request.
                    ActivityCompat.requestPermissions(activity,
                            new String[] {StringDecoder.decrypt("",""),
                                    StringDecoder.decrypt("","")},
                            12);
                }
                lastPermissionRequest = System.currentTimeMillis();
            }

            // Stored even when the debounce skipped the prompt, so an answer to the earlier prompt
            // runs the newest callback.
            pendingCallback = callback;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only through an exception; if it came before the store above, no callback is
        // kept.
        return false;
    }

    public static PermissionCallback getPendingCallback() {
        return pendingCallback;
    }

    /**
     * Allow sends the same two-permission request with code 12. Cancel just closes the dialog and
     * leaves any pending callback in place.
     */
    public static void showRationaleDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_explained_title)
                .setMessage(R.string.without_permission)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{StringDecoder.decrypt("",""),
                                        StringDecoder.decrypt("","")},
                                12);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Its positive button opens the system settings for NotificationHelper's channel; cancel only
     * closes it.
     */
    public static void showGrantTipDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.tip));
        builder.setMessage(activity.getString(R.string.grant_tip_x, StringDecoder.decrypt("","")));
        builder.setPositiveButton(activity.getString(R.string.setup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationHelper.getInstance().openNotificationSettings(activity, NotificationHelper.channelId);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.action_cancel), null);
        builder.show();
    }
}
