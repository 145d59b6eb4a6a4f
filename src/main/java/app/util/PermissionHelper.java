package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.c_2;
import androidx.core.app.ActivityCompat;
import androidx.core.content.a_2;

import app.resource.StringDecoder;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class PermissionHelper {
    public static long lastPermissionRequest;
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();
    }

    public static boolean ensureStoragePermission(final Activity activity, PermissionCallback callback) {
        try {
            if (ScopedStorageChecker.isScopedStorage()) {
                return true;
            }

            if (a_2.a(activity,
                    StringDecoder.decrypt("","")) == PackageManager.PERMISSION_GRANTED
                    && a_2.a(activity,
                    StringDecoder.decrypt("","")) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            if (System.currentTimeMillis() - lastPermissionRequest > 1200) {
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(activity,
                                StringDecoder.decrypt("",""))) {
                    showRationaleDialog(activity);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[] {StringDecoder.decrypt("",""),
                                    StringDecoder.decrypt("","")},
                            12);
                }
                lastPermissionRequest = System.currentTimeMillis();
            }

            pendingCallback = callback;

            return false;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return false;
    }

    public static PermissionCallback getPendingCallback() {
        return pendingCallback;
    }

    public static void showRationaleDialog(final Activity activity) {
        c_2.a_2 builder = new c_2.a_2(activity)
                .p(R.string.permission_explained_title)
                .g(R.string.without_permission)
                .l(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{StringDecoder.decrypt("",""),
                                        StringDecoder.decrypt("","")},
                                12);
                        dialog.dismiss();
                    }
                })
                .i(android.R.string.cancel, null);
        builder.s();
    }

    public static void showGrantTipDialog(final Activity activity) {
        c_2.a_2 builder = new c_2.a_2(activity);
        builder.q(activity.getString(R.string.tip));
        builder.h(activity.getString(R.string.grant_tip_x, StringDecoder.decrypt("","")));
        builder.m(activity.getString(R.string.setup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationHelper.getInstance().openNotificationSettings(activity, NotificationHelper.channelId);
            }
        });
        builder.j(activity.getString(R.string.action_cancel), null);
        builder.s();
    }
}
