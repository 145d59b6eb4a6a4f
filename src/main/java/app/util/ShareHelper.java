/*
 * Copies a download's or saved file's text to the clipboard and starts activities that share
 * media, open profiles and open links. Most methods first ask AppUtil.isAppInstalled about a
 * package named by StringDecoder. If it is installed they build an intent restricted to that
 * package; otherwise they fall back to openWebsite. The two direct-share methods copy the text
 * before launching, and each copy sets AppState.copying. Tasks with status 4 get their own text,
 * toast and dialog handling. Intent failures are caught and printed rather than thrown.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import app.download.DownloadTask;
import app.resource.StringDecoder;
import dialogs.GifTipsDialog;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;
import app.download.AppSettings;
import app.download.AppState;
import app.model.SavedFile;

public class ShareHelper {

    /**
     * With trim set and a status other than 4, keeps only the text before the first decoded
     * marker. Status 4 keeps the full text even when trim is set. A null task or empty text does
     * nothing.
     */
    public static void copyTaskText(Context context, DownloadTask downloadTask, boolean trim) {
        if (downloadTask != null && !TextUtils.isEmpty(downloadTask.getDecodedTwitterText())) {
            String twitterText = downloadTask.getDecodedTwitterText();
            if (trim && downloadTask.getStatus() != 4) {
                int tcoIndex = twitterText
                        .indexOf(StringDecoder.decrypt("", ""));
                // A marker at index 0 or absent (-1) leaves the text whole. For example, a marker
                // at index 12 of a 40-character text keeps the first 12 characters.
                if (tcoIndex > 0 && tcoIndex < twitterText.length()) {
                    twitterText = twitterText.substring(0, tcoIndex);
                }
            }
            // The flag is raised before the clipboard write, so it is already true while the copy
            // happens.
            AppState.copying = true;
            AppVersionProvider.copyToClipboard(context, twitterText, false);
            // With status 4 and trim, a toast shows only when the GIF tips setting is on; every
            // other case shows the copied-content toast.
            if (downloadTask.getStatus() == 4 && trim) {
                if (AppSettings.getInstance(context).isShowGifTipsDialog()) {
                    Toaster.showToastText(context,
                            context.getString(R.string.gif_repost_toast), Toast.LENGTH_LONG, 0);
                }
            } else {
                Toaster.showToastText(context, context.getString(R.string.toast_has_copy_content),
                        Toast.LENGTH_LONG, 0);
            }
        }
    }

    /**
     * Trims like copyTaskText but ignores status, and always shows the copied-content toast
     * through its resource ID.
     */
    public static void copyText(Context context, SavedFile file, boolean trim) {
        if (file != null && !TextUtils.isEmpty(file.text)) {
            String twitterText = file.text;
            if (trim) {
                int tcoIndex = twitterText
                        .indexOf(StringDecoder.decrypt("", ""));
                if (tcoIndex > 0 && tcoIndex < twitterText.length()) {
                    twitterText = twitterText.substring(0, tcoIndex);
                }
            }
            AppState.copying = true;
            AppVersionProvider.copyToClipboard(context, twitterText, false);
            Toaster.showToastResource(context, R.string.toast_has_copy_content, 0);
        }
    }

    /**
     * Status 0 or 1 picks the first decoded type; any other status picks the second. A null task
     * gives "", which setType then receives.
     */
    public static String getMimeType(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return "";
        } else {
            return downloadTask.getStatus() == 0 || downloadTask
                    .getStatus() == 1 ?
                    StringDecoder.decrypt("", "") :
                    StringDecoder.decrypt("", "");
        }
    }

    /**
     * Case-insensitive substring match against the hosts from RemoteConfig; the first hit returns
     * true. An empty host list or empty URL returns false.
     */
    public static boolean isSupportedUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String keyword : RemoteConfig.getHosts(context)) {
            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null task throws inside the try and is swallowed. The URL is a decoded prefix followed by
     * the screen name.
     */
    public static void openAuthorProfile(final Context context, final DownloadTask downloadTask) {
        try {
            if (TextUtils.isEmpty(downloadTask.getScreenName())) {
                return;
            }
            String url = StringDecoder.decrypt("", "")
                    + downloadTask
                    .getScreenName();
            // When the package is installed the intent is limited to it. Otherwise the same URL
            // goes to any handler, with NEW_TASK so a non-activity context can start it.
            if (AppUtil.isAppInstalled(context,
                    StringDecoder.decrypt("", ""))) {
                Intent intent = new Intent(
                        StringDecoder.decrypt("",
                                ""),
                        Uri.parse(url));
                intent.setPackage(
                        StringDecoder.decrypt("", ""));
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(
                        StringDecoder.decrypt("",
                                ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches the package's own entry activity. A null launch intent returns silently, and an
     * uninstalled package falls back to openWebsite.
     */
    public static void openApp(Context context) {
        try {
            if (AppUtil
                    .isAppInstalled(context,
                            StringDecoder.decrypt("", ""))) {
                PackageManager manager = context.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(
                        StringDecoder.decrypt("", ""));
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            } else {
                openWebsite(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When IntentLauncher reports its feature enabled, it opens the decoded URL. Otherwise a plain
     * intent with NEW_TASK is started.
     */
    public static void openWebsite(Context context) {
        if (IntentLauncher.isFeatureEnabled(context)) {
            new IntentLauncher()
                    .openUrl(context, StringDecoder.decrypt("",
                            ""), false);
        } else {
            String url = StringDecoder.decrypt("", "");
            try {
                Uri uri = Uri.parse(url);
                Intent intent =
                        new Intent(StringDecoder.decrypt("",
                                ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the trimmed caption first, so the clipboard is set even if a later step throws. An
     * out-of-range imageIndex throws and is caught after that copy.
     */
    public static void shareMediaToApp(final Context context, final DownloadTask downloadTask,
            final int imageIndex) {
        if (AppUtil
                .isAppInstalled(context, StringDecoder.decrypt("",
                        ""))) {
            try {
                copyTaskText(context, downloadTask, true);
                File file = downloadTask.getImages().get(imageIndex).getFile(context);
                Uri uri = AppUtil.getFileUri(context, file);
                final Intent intent =
                        new Intent(StringDecoder.decrypt("",
                                ""));
                intent.setType(getMimeType(downloadTask));
                intent.putExtra(StringDecoder.decrypt("",
                        ""), uri);
                // For status 4, the text from the marker to the end is sent as an extra, with a
                // leading newline and two trailing spaces. A text "ab MARK x" gives "\nMARK x  ".
                if (downloadTask.getStatus() == 4) {
                    int index = downloadTask.getDecodedTwitterText()
                            .indexOf(StringDecoder.decrypt("", ""));
                    if (index >= 0 && index < downloadTask.getDecodedTwitterText().length()) {
                        intent.putExtra(StringDecoder.decrypt("",
                                ""), "\n" + downloadTask
                                .getDecodedTwitterText().substring(index) + "  ");
                    }
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(
                        StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt(
                                "",
                                ""));
                // When the GIF tips setting is off, the activity starts only after the user
                // confirms the dialog. The intent is final so the listener can capture it.
                if (downloadTask.getStatus() == 4
                        && !AppSettings.getInstance(context).isShowGifTipsDialog()) {
                    GifTipsDialog.show(context, new GifTipsDialog.GifTipsListener() {
                        @Override
                        public void onGotIt() {
                            context.startActivity(intent);
                        }
                    });
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openWebsite(context);
        }
    }

    /**
     * Sends the file at filePath with a fixed decoded type, whatever the file's content. A null
     * file skips the copy, then throws on filePath and is caught.
     */
    public static void shareFileToApp(Context context, SavedFile file) {
        if (AppUtil
                .isAppInstalled(context, StringDecoder.decrypt("",
                        ""))) {
            try {
                copyText(context, file, true);
                File f = new File(file.filePath);
                Uri uri = AppUtil.getFileUri(context, f);
                final Intent intent =
                        new Intent(StringDecoder.decrypt("",
                                ""));
                intent.setType(StringDecoder.decrypt("", ""));
                intent.putExtra(StringDecoder.decrypt("",
                        ""), uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(
                        StringDecoder.decrypt("", ""),
                        StringDecoder.decrypt("",
                                ""));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openWebsite(context);
        }
    }

    /**
     * Lets the user pick any target through a system chooser titled action_share. Unlike
     * shareMediaToApp, it copies no text.
     */
    public static void shareMediaChooser(Context context, DownloadTask downloadTask,
            int imageIndex) {
        try {
            File file = downloadTask.getImages().get(imageIndex).getFile(context);
            Uri uri = AppUtil.getFileUri(context, file);
            Intent imageIntent =
                    new Intent(StringDecoder.decrypt("",
                            ""));
            imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            imageIntent.setType(getMimeType(downloadTask));
            imageIntent.putExtra(StringDecoder.decrypt("",
                    ""), uri);
            context.startActivity(
                    Intent.createChooser(imageIntent, context.getString(R.string.action_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same chooser flow for a saved file, using the fixed decoded type that shareFileToApp uses.
     */
    public static void shareFileChooser(Context context, SavedFile file) {
        try {
            File f = new File(file.filePath);
            Uri uri = AppUtil.getFileUri(context, f);
            Intent fileIntent =
                    new Intent(StringDecoder.decrypt("",
                            ""));
            fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fileIntent.setType(StringDecoder.decrypt("", ""));
            fileIntent.putExtra(StringDecoder.decrypt("",
                    ""), uri);
            context.startActivity(
                    Intent.createChooser(fileIntent, context.getString(R.string.action_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the task's title as the URI and restricts the intent to the checked package. Without
     * that package it falls back to openWebsite.
     */
    public static void openTweetInApp(Context context, DownloadTask downloadTask) {
        if (AppUtil
                .isAppInstalled(context,
                        StringDecoder.decrypt("", ""))) {
            try {
                Intent intent = new Intent(
                        StringDecoder.decrypt("",
                                ""),
                        Uri.parse(downloadTask.getTitle()));
                intent.setPackage(
                        StringDecoder.decrypt("", ""));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openWebsite(context);
        }
    }

    /**
     * Same as openTweetInApp, but the URI comes from the saved file's url field.
     */
    public static void openFileInApp(Context context, SavedFile file) {
        if (AppUtil.isAppInstalled(context,
                StringDecoder.decrypt("", ""))) {
            try {
                Intent intent = new Intent(
                        StringDecoder.decrypt("",
                                ""),
                        Uri.parse(file.url));
                intent.setPackage(
                        StringDecoder.decrypt("", ""));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openWebsite(context);
        }
    }
}
