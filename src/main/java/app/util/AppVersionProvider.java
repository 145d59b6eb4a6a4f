/*
 * Groups static helpers for copying text to the clipboard, building collision-free save file
 * names, reading the app version string, sanitizing names, opening a feedback email and tinting
 * the system bars. buildUniqueFileName keeps a per-day counter and its date in AppSettings, and
 * writes back the last index used on each call. Names pass through sanitizeFileName, which checks
 * each char with isSafeFileChar and then trims by UTF-8 length with truncateUtf8. The version
 * string is cached in a static field, and sendFeedbackEmail reuses it.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import app.download.AppSettings;
import app.resource.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import app.downloader.DownloadUrls;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class AppVersionProvider {

    /**
     * Null until getAppVersionInfo first succeeds; a failed lookup leaves it empty, so each later
     * call tries again instead of caching the failure.
     */
    private static String cachedAppInfo;

    /**
     * Null or empty text is ignored. A failure to get the clipboard service or set the clip is
     * printed and logged through EventLogger, and friendly only picks which of two values is
     * recorded; nothing reaches the caller.
     */
    public static void copyToClipboard(Context context, String text, boolean friendly) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(StringDecoder.decrypt("", ""));
            cmb.setPrimaryClip(ClipData.newPlainText(StringDecoder.decrypt("", ""), text));
        }
        catch (Exception ex) {
            ex.printStackTrace();

            EventLogger.recordEvent(context, StringDecoder.decrypt("", ""),
                    friendly ? StringDecoder.decrypt("", "") : StringDecoder.decrypt("", ""));
        }
    }

    /**
     * Returns "" for a null context or an empty originalFile. Otherwise the name joins baseName,
     * the date and a counter with separators, then adds the extension of originalFile; the counter
     * rises until no name clashes in the default save directory, and the counter is then saved to
     * AppSettings.
     */
    public static String buildUniqueFileName(Context context, String originalFile, String baseName, boolean isGif) {
        if (context == null || TextUtils.isEmpty(originalFile)) {
            return "";
        }

        // An empty base name becomes a fixed default, and a name that starts with the checked
        // prefix gets a fixed string put in front of it.
        if (TextUtils.isEmpty(baseName)) {
            baseName = StringDecoder.decrypt("", "");
        }

        if (baseName.startsWith(StringDecoder.decrypt("", ""))) {
            baseName = StringDecoder.decrypt("", "") + baseName;
        }


        String dateString = new SimpleDateFormat(StringDecoder.decrypt("", "")).format(System.currentTimeMillis());
        String lastDateString = AppSettings.getInstance(context).getLastSetDate();

        // The dates are compared as text, so a stored date that sorts before today's restarts the
        // counter at 0 and records today; this reset is saved before any index is used.
        if (lastDateString.compareTo(dateString) < 0) {
            AppSettings.getInstance(context).setFileLocation(0);
            AppSettings.getInstance(context).setLastSetDate(dateString);
            AppSettings.getInstance(context).save(context);
        }

        // The stored value is the last index handed out, so the first candidate is one past it: a
        // fresh day starts at 1, and a stored 3 gives 4.
        int fileIndex = AppSettings.getInstance(context).getFileLocation();
        fileIndex++;

        baseName = sanitizeFileName(baseName);

        String newFileName = baseName + StringDecoder.decrypt("", "") + dateString + StringDecoder.decrypt("", "") + fileIndex;
        // Cuts everything from the first '?', so query text cannot end up in the extension; for
        // example, ".../clip.mp4?tag=1" becomes ".../clip.mp4".
        if (originalFile.contains(StringDecoder.decrypt("", ""))) {
            originalFile = originalFile.substring(0, originalFile.indexOf('?'));
        }

        // Taken from the last path segment only; a segment without a dot gives no extension.
        String lastSegment = originalFile.substring(originalFile.lastIndexOf('/') + 1);
        String fileExtension = lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf('.')) : "";
        newFileName += fileExtension;

        // A name counts as taken when the file itself exists or when the path
        // DownloadUrls.getTempPath derives from it exists.
        File fileToSave = new File(StoragePaths.getDefaultSaveDirectory(context), newFileName);
        File tempFile = new File(DownloadUrls.getTempPath(fileToSave.getAbsolutePath()));

        // Each pass rebuilds the name with the next index. With 4 and 5 taken and 6 free, the loop
        // stops with fileIndex 6 and a newFileName ending in "6" plus the extension.
        while (fileToSave.exists() || tempFile.exists()) {
            fileIndex++;

            fileToSave = new File(StoragePaths.getDefaultSaveDirectory(context), baseName + StringDecoder.decrypt("", "") + dateString + StringDecoder.decrypt("", "") + fileIndex + fileExtension);
            tempFile = new File(DownloadUrls.getTempPath(fileToSave.getAbsolutePath()));
            if (fileToSave.exists() || tempFile.exists()) {
                continue;
            }
            else {
                newFileName = fileToSave.getName();
                break;
            }
        }

        // GIF saves get a second search that starts from the current index. It also treats a name
        // as taken when its variant, with one extension string swapped for another, exists.
        if (isGif) {
            File candidateFile = new File(StoragePaths.getDefaultSaveDirectory(context), newFileName);
            File altExtensionFile = new File(StoragePaths.getDefaultSaveDirectory(context), newFileName.replace(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "")));

            while (candidateFile.exists() || altExtensionFile.exists()) {
                fileIndex++;
                candidateFile = new File(StoragePaths.getDefaultSaveDirectory(context), baseName + StringDecoder.decrypt("", "") + dateString + StringDecoder.decrypt("", "") + fileIndex + fileExtension);
                altExtensionFile = new File(StoragePaths.getDefaultSaveDirectory(context), baseName + StringDecoder.decrypt("", "") + dateString + StringDecoder.decrypt("", "") + fileIndex + StringDecoder.decrypt("", ""));
                if (candidateFile.exists() || altExtensionFile.exists()) {
                    continue;
                }
                else {
                    newFileName = candidateFile.getName();
                    break;
                }
            }
        }

        AppSettings.getInstance(context).setFileLocation(fileIndex);
        AppSettings.getInstance(context).save(context);

        return newFileName;
    }


    /**
     * Reads an optional suffix from an asset properties file, then joins a fixed prefix, the
     * package versionName and that suffix. A missing asset only leaves the suffix empty. A failed
     * package lookup is logged and returns the cached value, which is null if nothing has
     * succeeded yet.
     */
    public static String getAppVersionInfo(Context context) {
        if (TextUtils.isEmpty(cachedAppInfo)) {
            try {
                Properties attrs = new Properties();
                try (InputStream in = context.getAssets().open(StringDecoder.decrypt("", ""))) {
                    attrs.load(in);
                }
                catch (IOException e) {
                    EventLogger.recordException(context, StringDecoder.decrypt("", ""), e, false);

                    e.printStackTrace();
                }

                String vc = "";
                if (attrs.containsKey(StringDecoder.decrypt("", ""))) {
                    vc = attrs.getProperty(StringDecoder.decrypt("", ""));
                }

                cachedAppInfo = StringDecoder.decrypt("", "") + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + vc;
            }
            catch (Exception ex) {
                EventLogger.recordException(context, StringDecoder.decrypt("", ""), ex, false);

                ex.printStackTrace();
            }
        }

        return cachedAppInfo;
    }

    /**
     * Rejects control chars 0 to 31, DEL, the space and the listed path, quote and shell-special
     * characters; every other char is allowed, including letters outside ASCII.
     */
    private static boolean isSafeFileChar(char c) {
        if (c >= 0 && c <= 31) return false;
        switch (c) {
            case '\\':
            case '/':
            case ':':
            case '*':
            case '?':
            case '"':
            case '<':
            case '>':
            case '|':
            case '\'':
            case '$':
            case '#':
            case '&':
            case ' ':
            case '\u007f':
                return false;
            default:
                return true;
        }
    }

    /**
     * Null, empty, or either of two specific names map to one fixed fallback. Otherwise each
     * rejected char becomes '_', one for one, so "a b/c" becomes "a_b_c"; truncateUtf8 then
     * shortens the result against a 200-byte target.
     */
    public static String sanitizeFileName(String name) {
        if (TextUtils.isEmpty(name) || StringDecoder.decrypt("", "").equals(name) || StringDecoder.decrypt("", "").equals(name)) {
            return StringDecoder.decrypt("", "");
        }

        StringBuilder sanitized = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isSafeFileChar(c)) {
                sanitized.append(c);
            }
            else {
                sanitized.append('_');
            }
        }

        int targetLength = 200;
        truncateUtf8(sanitized, targetLength);

        return sanitized.toString();
    }


    /**
     * The body opens with blank lines and the feedback prompt, followed by the app version, device
     * model, OS release, screen width and height in pixels, language and country, and the short
     * time-zone name.
     */
    public static void sendFeedbackEmail(Activity activity) {
        StringBuffer body = new StringBuffer();
        body.append("\n\n");
        body.append(activity.getString(R.string.feedback_mail_text));
        body.append(StringDecoder.decrypt("", "") + AppVersionProvider.getAppVersionInfo(activity));
        body.append(StringDecoder.decrypt("", "") + android.os.Build.MODEL);
        body.append(StringDecoder.decrypt("", "") + android.os.Build.VERSION.RELEASE);
        body.append(StringDecoder.decrypt("", ""));
        body.append(activity.getResources().getDisplayMetrics().widthPixels + StringDecoder.decrypt("", "") + activity.getResources().getDisplayMetrics().heightPixels);
        body.append(StringDecoder.decrypt("", ""));
        Configuration conf = activity.getResources().getConfiguration();
        Locale loc = conf.locale;
        body.append(loc.getLanguage() + StringDecoder.decrypt("", "") + loc.getCountry());
        body.append(StringDecoder.decrypt("", ""));
        body.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        body.append(StringDecoder.decrypt("", ""));
        body.append(StringDecoder.decrypt("", ""));
        body.append(StringDecoder.decrypt("", ""));

        try {
            Intent emailIntent = new Intent(StringDecoder.decrypt("", ""));
            emailIntent.setType(StringDecoder.decrypt("", ""));
            emailIntent.putExtra(StringDecoder.decrypt("", ""), new String[]{StringDecoder.decrypt("", "")});
            emailIntent.putExtra(StringDecoder.decrypt("", ""), activity.getString(R.string.more_features_title));
            emailIntent.putExtra(StringDecoder.decrypt("", ""), body.toString());

            // Pins the intent to the first of two mail apps that MailClientChecker reports as
            // installed; if neither is installed, the system picks a handler.
            if (MailClientChecker.getInstance().isPrimaryAppInstalled(activity)){
                emailIntent.setPackage(StringDecoder.decrypt("", ""));
            }else if (MailClientChecker.getInstance().isSecondaryAppInstalled(activity)){
                emailIntent.setPackage(StringDecoder.decrypt("", ""));
            }
            activity.startActivity(emailIntent);

        } catch (ActivityNotFoundException e){
            e.printStackTrace();
            Intent emailIntent = new Intent(StringDecoder.decrypt("", ""));
            emailIntent.setType(StringDecoder.decrypt("", ""));
            emailIntent.putExtra(StringDecoder.decrypt("", ""), new String[]{StringDecoder.decrypt("", "")});
            emailIntent.putExtra(StringDecoder.decrypt("", ""), activity.getString(R.string.more_features_title));
            try {
                activity.startActivity(emailIntent);
            } catch (Exception anotherExc){
                anotherExc.printStackTrace();
            }
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(color);
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }


    /**
     * Shortens the name to the given UTF-8 byte length by removing characters from the middle
     * and inserting a marker there.
     */
    private static void truncateUtf8(StringBuilder sb, int targetMax) {
        String candidate = sb.toString();
        byte[] utf8 = candidate.getBytes(StandardCharsets.UTF_8);
        // A name already within the target is left as is, with no marker added.
        if (utf8.length <= targetMax) return;

        final int limit = targetMax - 3;
        while (utf8.length > limit) {
            // Removes the middle char until at most targetMax - 3 bytes remain (197 for 200), so
            // both ends survive. It re-encodes each round, since one char may take one to three
            // bytes; a 210-char ASCII name loses 13 chars.
            sb.deleteCharAt(sb.length() / 2);
            utf8 = sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        // The marker lands at the new midpoint, where the characters were removed.
        sb.insert(sb.length() / 2, StringDecoder.decrypt("", ""));
    }
}
