/*
 * Decides whether to show an update prompt, based on a JSON config stored in shared preferences
 * and a stored prompt counter that spaces prompts out. checkUpdate looks at the config only when
 * the counter is 0 or 6 and moves the counter up by one for other values below 7. The prompt
 * dialog's buttons write the counter and the handled update version. After "later" the counter is
 * 1, the next five calls raise it to 6, and from then on each call looks at the config until a
 * button is pressed. "Update now" resets it to 0 and records the version so it is not offered
 * again.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import app.logging.AppLogger;
import app.util.AppUtil;
import market.MarketUtils;
import app.prefs.SharedPrefsUtil;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class UpdateChecker {
    private void showUpdateDialog(final Context context, final String url, String title,
                                  String info, final int updateVer, boolean nightMode) {
        // Any failure while building or showing the dialog is logged, and no prompt appears.
        try {
            int theme;
            if (nightMode) {
                theme = R.style.UpdateDialogDark;
            } else {
                theme = R.style.UpdateDialogLight;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
            // optString in checkUpdate returns "" for a missing title, so a config without one
            // gets the default title.
            if (TextUtils.isEmpty(title)) {
                builder.setTitle(R.string.update_title);
            } else {
                builder.setTitle(title);
            }
            builder.setMessage(info);
            builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The version is recorded before the link opens, so this version counts as
                    // handled even if opening the link fails.
                    SharedPrefsUtil.setHandledUpdateVersion(context, updateVer);
                    MarketUtils.openUrl(context, url);
                    SharedPrefsUtil.setUpdatePromptCount(context, 0);
                }
            });
            builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPrefsUtil.setUpdatePromptCount(context, 1);
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            // Outside taps do not close the dialog; the back key can, and then neither button's
            // writes happen, so the counter stays as it was.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().logException(context, e);
        }
    }

    public void checkUpdate(Context context, boolean nightMode) {
        int current = SharedPrefsUtil.getUpdatePromptCount(context);
        // Looking at the config does not change the counter, so at 0 or 6 it is checked again on
        // every call until a button is pressed.
        if (current == 0 || current == 6) {
            String updateConfig = SharedPrefsUtil.getUpdateConfig(context);
            if (updateConfig == null || updateConfig.equals("")) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(updateConfig);
                // Below Android 11, the prompt is skipped when the app named in "package" is
                // installed. On newer versions this check is not made. A missing "package" key
                // makes getString throw, which the catch logs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && AppUtil.isAppInstalled(context, jsonObject.getString("package"))) {
                    return;
                }
                int type = jsonObject.getInt("type");
                // Only types 1 and 3 lead to a prompt; other types do nothing.
                if (type == 1 || type == 3) {
                    final int updateVer = jsonObject.getInt("update_ver");
                    int handledVersion = SharedPrefsUtil.getHandledUpdateVersion(context);
                    // Only a strictly newer version prompts: with 5 handled, update_ver 5 shows
                    // nothing and 6 shows the dialog.
                    if (updateVer > handledVersion) {
                        String url = jsonObject.optString("url_market");
                        String text = jsonObject.optString("info");
                        String title = jsonObject.optString("title");
                        showUpdateDialog(context, url, title, text, updateVer, nightMode);
                    }
                }
            } catch (Throwable e) {
                AppLogger.getInstance().logException(context, e);
            }
        } else if (current < 7) {
            SharedPrefsUtil.setUpdatePromptCount(context, current + 1);
        }
    }
}
