/*
 * Static helpers shared by the app's screens for download bookkeeping, media files, clipboard
 * links, image loading, themes and ads. A download starts in startDownload, which stores the task
 * in RecordStore, posts a DownloadAddedEvent on the EventBus and queues it. onDownloadFinished
 * handles completion: it updates counters, clears the clipboard and may start GIF or batch
 * conversion threads. restartDownload drops the old record and goes back through startDownload,
 * while deleteDownload removes the files, the downloader task and the record. Two static fields
 * cache the preferences object and the screen width, each filled on first request. Many helpers
 * catch exceptions and fall back to false, 0 or an empty string instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.inshot.xplayer.activities.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import app.ads.AppOpenAdManager;
import ads.BackupAdLoader;
import ads.NativeAdLoader;
import ads.RewardAdLoader;
import app.db.RecordStore;
import app.download.AppSettings;
import app.download.AppState;
import app.download.DownloadTask;
import app.rate.StoreRater;
import app.downloader.Downloader;
import app.event.DownloadAddedEvent;
import app.event.DownloadRemovedEvent;
import app.model.SavedFile;
import app.resource.StringDecoder;
import app.downloader.DownloadUrls;
import app.ui.DimenUtils;
import convert.BatchConvertThread;
import convert.GifConverter;
import org.greenrobot.eventbus.EventBus;
import twitter.downloader.twitterdownloader.MyApp;
import twitter.downloader.twitterdownloader.activity.ImagePreActivity;
import twitter.downloader.twitterdownloader.activity.MainActivity;
import twitter.downloader.twitterdownloader.activity.SplashActivity;
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class AppUtil {

    /**
     * Filled by the first getPreferences call and reused afterwards, whatever context later calls
     * pass.
     */
    private static SharedPreferences preferences;

    /**
     * Screen width in pixels; 0 means not read yet, which makes getScreenWidth read the display
     * metrics.
     */
    private static int screenWidth;

    /**
     * Called from getScreenWidth on first use and from initApp, which refreshes the cached value.
     */
    private static void initScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * A null context counts as day mode; an AppSettings theme value of 1 means night.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) return false;
        return AppSettings.getInstance(context).getAppTheme() == 1;
    }

    /**
     * Once the width is nonzero it is returned as cached, without reading the metrics of the
     * context passed in.
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            initScreenMetrics(context);
        }
        return screenWidth;
    }

    public static boolean isRtlLayout(Context context) {
        boolean isRtlLayout;

        try {
            // Right-to-left when the default locale is RTL or the language setting is 13; an
            // exception from either lookup gives false.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                    || AppSettings.getInstance(context).getLanguage() == 13) {
                isRtlLayout = true;
            } else
                isRtlLayout = false;
        } catch (Exception e) {
            e.printStackTrace();
            isRtlLayout = false;
        }

        return isRtlLayout;
    }

    public static boolean shouldShowAds(Context context) {
        // Equivalent to not removed AND package installed AND feature enabled, so any one failing
        // condition hides ads.
        return !(AppSettings.getInstance(context).isRemoveAd() || !IntentLauncher.isPackageInstalled(context) || !IntentLauncher.isFeatureEnabled(context));
    }

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // Private preferences file whose name is decoded at run time; the object is created
            // once per process.
            preferences = context.getSharedPreferences(StringDecoder.decrypt(""
                    , ""), Context.MODE_PRIVATE);
        }
        return preferences;
    }


    /**
     * Empties the clipboard when it holds a supported link for which RecordStore already has a
     * task with that father link; failures are printed and logged through EventLogger instead of
     * thrown.
     */
    public static void clearClipboardIfSaved(final Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(StringDecoder.decrypt(""
                    , ""));
            // getClipboardUrl may return AppState.sharedUrl instead of the clipboard text, so that
            // shared link is the one checked here.
            String clipString = AppUtil.getClipboardUrl(context, cm);
            if (ShareHelper.isSupportedUrl(context, clipString)) {
                DownloadTask task = RecordStore.getInstance().findByFatherLink(context, clipString);
                if (task != null) {
                    // Replaces the clip with empty plain text under a decoded label.
                    ClipData clip = ClipData.newPlainText(StringDecoder.decrypt(""
                            , ""), "");
                    cm.setPrimaryClip(clip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.recordEvent(context, StringDecoder.decrypt(""
                    , ""), StringDecoder.decrypt(""
                    , ""));
        }
    }

    /**
     * Prefers a supported link shared into the app over the clipboard, then reads the clipboard
     * and cuts the text at a decoded marker. Being a static synchronized method, it locks
     * AppUtil.class, the same lock getVideoDuration takes, so the two never run at once. Any
     * exception yields an empty string.
     */
    public synchronized static String getClipboardUrl(Context context, ClipboardManager manager) {
        try {
            if (AppState.hasSharedUrl) {
                if (ShareHelper.isSupportedUrl(context, AppState.sharedUrl)) {
                    return AppState.sharedUrl;
                }
            }
            // Callers may pass null; the manager is then fetched here through a decoded service
            // name.
            if (manager == null) {
                manager = (ClipboardManager) context.getSystemService(StringDecoder.decrypt(""
                        , ""));
            }
            CharSequence cliptext;
            // From Android 10 the first item of the primary clip is read; if getPrimaryClip
            // returns null, the call throws and the catch returns an empty string.
            if (AppUtil.isAndroid10OrLater()) {
                cliptext = manager.getPrimaryClip().getItemAt(0).getText();
            } else {
                cliptext = manager.getText();
            }
            String url = cliptext == null ? "" : cliptext.toString();

            // Keeps only the text before the first occurrence of the marker; for text "abcXdef"
            // with marker "X" the result is "abc".
            if (url.contains(StringDecoder.decrypt(""
                    , ""))) {
                url = url.substring(0, url.indexOf(StringDecoder.decrypt(""
                        , "")));
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Duration in milliseconds as reported by MediaMetadataRetriever; 0 when the key is missing,
     * the value does not parse, or the source cannot be opened.
     */
    public static long getVideoDuration(String filePath) {
        // Holds the class lock, shared with getClipboardUrl, so only one retriever runs at a time.
        synchronized (AppUtil.class) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (TextUtils.isEmpty(duration)) {
                    return 0;
                }
                return Long.parseLong(duration);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                // release runs on every path, including the early returns, and its own failures
                // are ignored.
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static void notifyMediaScanner(Context context, String pth) {
        scanMediaFile(context, pth);
    }

    /**
     * Announces a file to the system twice: once by a broadcast whose action is decoded at run
     * time, with the file URI as data, then through MediaScannerConnection. Failures, including a
     * null path, are printed and swallowed.
     */
    public static void scanMediaFile(Context context, String filePath) {
        try {
            File file = new File(filePath);
            Uri contentUri = Uri.fromFile(file);
            Intent scanIntent = new Intent(StringDecoder.decrypt(""
                    , ""));
            context.sendBroadcast(scanIntent.setData(contentUri));

            String type;

            // Suffixes are checked in order; the first match picks the MIME type, and any other
            // path gets the last, default type.
            if (filePath.endsWith(StringDecoder.decrypt("", ""))
                    || filePath.endsWith(StringDecoder.decrypt("", ""))) {
                type = StringDecoder.decrypt(""
                        , "");
            } else if (filePath.endsWith(StringDecoder.decrypt("", ""))) {
                type = StringDecoder.decrypt(""
                        , "");
            } else if (filePath.endsWith(StringDecoder.decrypt("", ""))) {
                type = StringDecoder.decrypt(""
                        , "");
            } else {
                type =  StringDecoder.decrypt(""
                        , "");
            }

            // No completion callback is passed, so the caller is not told when scanning ends.
            MediaScannerConnection.scanFile(context,
                    new String[]{filePath}, new String[]{type}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void onDownloadFinished(final Activity activity, DownloadTask task) {
        try {
            // The finished count including this download; it is saved before the ad check below,
            // so the target is compared with the new value.
            int num = AppSettings.getInstance(activity).getDownloadFinishedNumber() + 1;
            // Exactly at the fifth finish, and only if the red point is not yet shown, it is
            // turned on and the main screen redraws its overflow icon and menu.
            if (num == 5 && !AppSettings.getInstance(activity).isShowRedPoint()) {
                AppSettings.getInstance(activity).setShowRedPoint(true);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).updateOverflowIcon();
                    activity.invalidateOptionsMenu();
                }
            }
            // With rate trigger type 3, the first finish moves the finish flag from 0 to 1; later
            // finishes leave it.
            if (MyApp.rateTriggerType == 3 && AppSettings.getInstance(activity).getFinishNew() == 0) {

                AppSettings.getInstance(activity).setFinishNew(1);
            }


            AppSettings.getInstance(activity).setDownloadFinishedNumber(num);
            AppSettings.getInstance(activity).save(activity);
            // Equality, not at-least: with a target of 3, the tab ad fires on the third finish
            // only and never after.
            if (num == RemoteConfig.getDownloadTarget(activity)) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showTabAd();
                }
            }
             clearClipboardIfSaved(activity);

            // startBatchConvert returns true when it started a conversion; the success toast
            // appears only when none started.
            if(!startBatchConvert(activity,task)){
                Toaster.showToastResource(activity, R.string.download_success, 0);
            }
            // startGifConverter does nothing unless the status is 0 or 1 and the task has an
            // attachment.
            startGifConverter(activity,task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs a download whose file is gone. It warns, deletes the old record, tells listeners,
     * resets every attachment to 0 percent and passes the task to startDownload, which inserts a
     * new record and sets a new id.
     */
    public static void restartDownload(Context context, DownloadTask task) {
        Toaster.showToastText(context, context.getString(R.string.file_not_exist), 1, 2);
        RecordStore.getInstance().deleteRecord(context, task.getTaskId());
        EventBus.getDefault().post(new DownloadRemovedEvent(task.getTaskId()));

        for (int i = 0; i < task.getImages().size(); i++) {
            task.getImages().get(i).setPercentage(0);
            // For status 4, only the first attachment's name has a decoded substring replaced
            // before the retry.
            if (task.getStatus() == 4 && i == 0) {
                task.getImages().get(i).setName(task.getImages().get(i).getName()
                        .replace(StringDecoder.decrypt("", "")
                                , StringDecoder.decrypt("", "")));
            }
        }
        startDownload(context, task, false);
        EventLogger.recordEvent(context, StringDecoder.decrypt("", "")
                , String.valueOf(task.getStatus()));
    }

    /**
     * Integer mean of attachment percentages, truncated: 100, 50 and 0 give 150/3 = 50, and 100
     * and 99 give 199/2 = 99.
     */
    public static int getAverageProgress(DownloadTask task) {
        if (task == null || task.getImages() == null || task.getImages().isEmpty()) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < task.getImages().size(); i++) {
            total += task.getImages().get(i).getPercentage();
        }
        total = total / task.getImages().size();
        return total;
    }

    public static String formatDuration(long duration) {
        // Zero, negative and full-day-or-longer durations all return one fixed decoded string.
        if (duration <= 0 || duration >= 24 * 60 * 60 * 1000) {
            return StringDecoder.decrypt("", "");
        }
        // Fractions of a second are dropped: 3725999 ms becomes 3725 s, giving h=1, m=2, s=5, so
        // the hour pattern is used because h > 0.
        duration /= 1000;
        long s = duration % 60;
        long m = (duration / 60) % 60;
        long h = (duration / 3600);
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        if (h > 0) {
            return formatter.format(StringDecoder.decrypt("", "")
                    , h, m, s).toString();
        } else {
            return formatter.format(StringDecoder.decrypt("", "")
                    , m, s).toString();
        }
    }

    /**
     * Resolves a theme attribute with references followed and returns the raw data; if resolving
     * throws, black from resources is used.
     */
    public static int getThemeColor(Context context, int colorAttr) {
        int color ;
        try {
            TypedValue v = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(colorAttr, v, true);
            color = v.data;
        } catch (Exception e) {
            e.printStackTrace();
            color = ContextCompat.getColor(context, R.color.black);
        }
        return color;
    }


    /**
     * Content URI from the FileProvider whose authority is decoded at run time; FileProvider
     * throws IllegalArgumentException for files outside its configured paths.
     */
    public static Uri getFileUri(Context context,File file){
        return FileProvider.getUriForFile(context, StringDecoder.decrypt(""
                , "") ,file);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        // Only Android 9 and later change anything: the window extends into the short-edge display
        // cutout and the status bar turns translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // setAttributes is what applies the changed cutout mode to the window.
                activity.getWindow().setAttributes(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts only the first attachment, and only for statuses 0 and 1; the GifConverter thread
     * runs on its own after start.
     */
    public static void startGifConverter(final Activity activity, final DownloadTask task) {
        if ((task.getStatus() == 0
                || task.getStatus() == 1)
                && task.getImages() != null && task.getImages().size() > 0) {
                String path = task.getImages().get(0).getFilePath(activity);
                new GifConverter(activity, path, task, 0).start();
        }
    }

    /**
     * For each attachment it deletes the finished file and rescans its path, or, if that file is
     * absent, the temp file from DownloadUrls.getTempPath. It then removes the downloader task
     * keyed by URL and path. Listeners get DownloadRemovedEvent before the record is deleted.
     */
    public static void deleteDownload(Context context, DownloadTask item) {
        File file;
        for (int i = 0; i < item.getImages().size(); i++) {
            String uri = item.getImages().get(i).getUrl();
            String filePath = item.getImages().get(i).getFile(context).getAbsolutePath();
            file = new File(filePath);
            if (file.exists()) {
                file.delete();
                notifyMediaScanner(context, file.getAbsolutePath());
            } else{
                File f = new File(DownloadUrls.getTempPath(filePath));
                if(f.exists()){
                    f.delete();
                }
            }
            Downloader.getInstance().removeTask(DownloadUrls.buildKey(uri, filePath), filePath);
        }
        EventBus.getDefault().post(new DownloadRemovedEvent(item.getTaskId()));
        RecordStore.getInstance().deleteRecord(context, item.getTaskId());
    }


    /**
     * Gathers the paths of type-1 attachments of a status-3 task and converts them on one
     * BatchConvertThread. Any other status gives an empty list and false.
     */
    public static boolean startBatchConvert(Activity activity, DownloadTask task) {
        ArrayList<String> list = new ArrayList<>();
        if (task.getStatus() == 3) {
            List<DownloadTask.Attachment> images = task.getImages();
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getType() == 1) {
                    list.add(images.get(i).getFilePath(activity));
                }
            }
        }
        if (list.size() > 0) {
            BatchConvertThread thread = new BatchConvertThread(activity, list, task);
            thread.start();
            return true;
        }
        return false;
    }

    /**
     * True when the package manager knows the name, with GET_UNINSTALLED_PACKAGES also matching
     * apps removed but kept with data; empty or null names give false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Sets the save path and progress 1, then inserts the record to obtain its id. It posts
     * DownloadAddedEvent with the task before setTaskId runs, then sets the id and enqueues the
     * task.
     */
    public static void startDownload(Context context, DownloadTask item, boolean shouldOpen) {
        item.setSavePath(StoragePaths.getSaveDirectory(context));
        item.setProgress(1);
        long id = RecordStore.getInstance().insertRecord(context, item);
        EventBus.getDefault().post(new DownloadAddedEvent(item));
        item.setTaskId(id);
        DownloadQueue.getInstance().enqueueDownloads(context, item);
        // With shouldOpen and a MainActivity context, the home tab is selected; other contexts
        // skip this.
        if (shouldOpen) {
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
                activity.selectTab(activity.homeTab);
            }
        }
        Toaster.showToastResource(context, R.string.start_downloading, 1);
        EventLogger.recordEvent(context, StringDecoder.decrypt(""
                , ""), String.valueOf(item.getStatus()));
    }

    /**
     * Each loader is cleared before loading, so a held ad is dropped and a new one requested.
     */
    public static void reloadAds(Activity activity) {
        BackupAdLoader.getInstance().clear();
        BackupAdLoader.getInstance().load(activity);
        RewardAdLoader.getInstance().clear();
        RewardAdLoader.getInstance().load(activity);
        NativeAdLoader.getInstance().clear();
        NativeAdLoader.getInstance().load(activity);
    }

    /**
     * The same loaders as reloadAds, plus the app-open ad.
     */
    public static void reloadAllAds(Activity activity) {
        BackupAdLoader.getInstance().clear();
        BackupAdLoader.getInstance().load(activity);
        RewardAdLoader.getInstance().clear();
        RewardAdLoader.getInstance().load(activity);
        NativeAdLoader.getInstance().clear();
        NativeAdLoader.getInstance().load(activity);
        NativeAdLoader.getInstance().load(activity);
        AppOpenAdManager.getInstance().load(activity);
    }

    /**
     * Fills a list row image. When the task has status 2 or 3 and its first attachment is at 100
     * percent with an existing file, that local file is shown. Otherwise the remote file name is
     * loaded.
     */
    public static void loadThumbnail(final Context context, final DownloadTask task, final ImageView imageView, final BaseAdapter adapter) {
        if (context == null || task == null || TextUtils.isEmpty(task.getFileName()) || imageView == null) {
            return;
        }
        try {
            // 270 dp by 190 dp in pixels, used for both the override and the preload.
            final int w = DimenUtils.dpToPx(context, 90f * 3);
            final int h = DimenUtils.dpToPx(context, 94f + 96f);
            boolean loadThumb = (task.getStatus() == 2 || task.getStatus() == 3) &&
                    task.getImages() != null && task.getImages().size() > 0 && task.getImages().get(0).getPercentage() == 100 &&
                    task.getImages().get(0).getFile(context).exists();
            if (loadThumb) {
                Glide.with(context)
                        .load(task.getImages().get(0).getFile(context))
                        .error(R.drawable.image_placeholder)
                        .into(imageView);
            }else {
                // isHidden is set by an earlier successful preload below; the image is then loaded
                // straight into the view at the preload size, and no new preload starts.
                if(task.isHidden()){
                    Glide.with(context).load(task.getFileName())
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .override(w, h)
                            .into(imageView);
                    return;
                }
                // Failed tasks show the remote image at 180 px; the others show only the
                // placeholder until the preload lands.
                if(task.isFailed()){
                    Glide.with(context).load(task.getFileName())
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder)
                            .override(180, 180)
                            .into(imageView);
                }else {
                    Glide.with(context).load(R.drawable.image_placeholder).into(imageView);
                }
                // Fetches the image in the background at w by h; on success the task is marked
                // hidden and the adapter refresh rebinds the row, which then takes the isHidden
                // branch above.
                Glide.with(context).load(task.getFileName())
                        .dontAnimate()
                        .listener(new RequestListener<Drawable>(){
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                task.setHidden(true);
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }
                                return false;
                            }
                        })
                        .preload(w,h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Single-image counterpart of loadThumbnail. It uses the same local-file test but excludes
     * failed tasks; otherwise it loads the remote name at 180 px straight into the view.
     */
    public static void loadPreview(final Context context, final DownloadTask task, final ImageView imageView) {
        if (context == null || task == null || TextUtils.isEmpty(task.getFileName()) || imageView == null) {
            return;
        }
        try {
            int w = 180;
            int h = 180;
            boolean loadThumb = (!task.isFailed()) && (task.getStatus() == 2 || task.getStatus() == 3) &&
                    task.getImages() != null && task.getImages().size() > 0 && task.getImages().get(0).getPercentage() == 100 &&
                    task.getImages().get(0).getFile(context).exists();
            if (loadThumb) {
                Glide.with(context)
                        .load(task.getImages().get(0).getFile(context))
                        .error(R.drawable.image_placeholder)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(task.getFileName())
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .override(w, h)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // After this, isFailed is true, so later calls for this task skip
                                // the local-file branch.
                                task.setFailed(true);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Square 32 dp logo, centre-cropped, showing the default logo while loading and on error.
     */
    public static void loadLogo(Context context, String url, ImageView header) {
        if (context == null || TextUtils.isEmpty(url) || header == null) {
            return;
        }
        int width = DimenUtils.dpToPx(context, 32);
        int height = DimenUtils.dpToPx(context, 32);
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_logo)
                .error(R.drawable.default_logo)
                .centerCrop()
                .override(width, height)
                .into(header);
    }

    public static void openMedia(Context context, DownloadTask task) {
        // Set before any branch, even when only a toast is shown.
        AppState.mediaOpened = true;
        // Statuses 0 and 1 open the player with a one-item list built from the first attachment,
        // starting at index 0.
        if( task.getStatus() == 0 || task.getStatus() == 1) {
            ArrayList<SavedFile>  savedFiles = new ArrayList<>();
            SavedFile savedFile = new SavedFile();
            savedFile.name = task.getImages().get(0).getName();
            savedFile.filePath = task.getImages().get(0).getFilePath(context);
            savedFile.duration = task.getVideoLength();
            savedFile.url = task.getTitle();
            savedFile.text = task.getDecodedTwitterText();
            savedFile.fileSize = task.getFileSize();
            savedFiles.add(savedFile);
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra(StringDecoder.decrypt(""
                    , ""), task.getImages().get(0).getName());
            intent.putParcelableArrayListExtra(StringDecoder.decrypt(""
                    , ""), savedFiles);
            intent.putExtra(StringDecoder.decrypt(""
                    , ""), 0);
            context.startActivity(intent);
        }  else if (task.getStatus() == 3 && BatchConvertThread.isRunning()) {
            Toaster.showToastResource(context, R.string.downloading, 1);
        } else {
            Intent intent = new Intent(context, ImagePreActivity.class);
            intent.putExtra(StringDecoder.decrypt("", ""), task);
            context.startActivity(intent);
        }
    }

    public static boolean isBelowDownloadTarget(Context context) {
        int finishedCount = AppSettings.getInstance(context).getDownloadFinishedNumber();
        int downloadTarget = RemoteConfig.getDownloadTarget(context);
        // Strictly below: 2 finished with a target of 3 gives true, and 3 with 3 gives false.
        return downloadTarget > finishedCount;
    }

    /**
     * Puts the saved theme (AppSettings.getAppTheme) on the given screen: its theme and the
     * colours of its status and navigation bars, as BaseActivity does when a screen opens.
     */
    public static void applyTheme(Activity activity) {
        boolean night = isNightMode(activity);
        activity.setTheme(night ? R.style.BaseDarkTheme : R.style.BaseLightTheme);
        // Status bar colour and the light-status-bar flag need Android 6; at night all system UI
        // flags are replaced by 0, in day mode by light status bar icons only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, night ? R.color.black : R.color.white));
            activity.getWindow().getDecorView().setSystemUiVisibility(night ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The navigation bar is recoloured only at night.
        if (night) {
            AppVersionProvider.setNavigationBarColor(activity, ContextCompat.getColor(activity, R.color.black));
        }
    }

    /**
     * Starts the app over from its launcher screen in a fresh task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the existing task before the
        // splash screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Start-up work of the launcher screen: the full-screen window reaches into the display
     * cutout, and the screen size is read once.
     */
    public static void initApp(Activity activity) {
        makeStatusBarTransparent(activity);
        initScreenMetrics(activity);
    }

    /**
     * Drops the ads loaded in the background (the counterpart of reloadAds), on quitting and once
     * ads are removed.
     */
    public static void stopBackgroundWork(Activity activity) {
        BackupAdLoader.getInstance().clear();
        RewardAdLoader.getInstance().clear();
        NativeAdLoader.getInstance().clear();
    }

    /**
     * Removing ads is offered while they are not removed yet and the store app that bills the
     * purchase is installed.
     */
    public static boolean isRemoveAdAvailable(Context context) {
        return !AppSettings.getInstance(context).isRemoveAd() && isAppInstalled(context, StoreRater.googlePlayPackage);
    }

    /**
     * Overflow menu items are text-only in right-to-left layouts.
     */
    public static boolean hidesMenuIcons(Context context) {
        return isRtlLayout(context);
    }

    /**
     * Quick download listens to the clipboard while the app is in the background, which
     * Android 10 and later no longer allow, so it is hidden and off there.
     */
    public static boolean shouldHideQuickDownload() {
        return isAndroid10OrLater();
    }

    /**
     * Whether the rate dialog shows its store button: only when the store app is installed.
     */
    public static boolean isPlayStoreInstalled(Context context) {
        return isAppInstalled(context, StoreRater.googlePlayPackage);
    }

    /**
     * Shows a message as a warning toast; an empty message shows nothing.
     */
    public static void showMessage(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toaster.showToastText(context, message, 1, 2);
        }
    }

    /**
     * Tells the media scanner about a GIF made from a downloaded video.
     */
    public static void showConvertedGif(Context context, String filePath) {
        notifyMediaScanner(context, filePath);
    }

    /**
     * The screen a link copied while the app runs opens: the main screen, which takes the link
     * from the clipboard when it resumes.
     */
    public static Intent getLaunchTarget(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The feedback mail went to another app; coming back from it shows no ad, as after the
     * app's own screens that set skipAd.
     */
    public static void onMailFallbackLaunched(Activity activity) {
        // The activity argument is unused; only the shared flag is set.
        AppState.skipAd = true;
    }
}
