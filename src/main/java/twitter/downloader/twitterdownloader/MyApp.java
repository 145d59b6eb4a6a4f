/*
 * Sets up app-wide services once per process as it starts. onCreate stores this object as a static
 * singleton, hands its context to the shared context holder, and runs startup, install and ad SDK
 * setup. Clipboard watching and the rate-trigger choice run only when the current process name
 * equals the package name. The downloader then gets 30-second network timeouts, plus a foreground
 * notification config on Oreo and later; if any of that throws, the downloader is reset instead.
 * Last come the event filter and the default toast style.
 */
package twitter.downloader.twitterdownloader;

import android.app.Application;
import android.text.TextUtils;

import app.downloader.ClientSettings;

import d5.AppInstallChecker;

import d7.Startup;

import app.downloader.Downloader;

import h9.EventTracker;

import app.common.AppContextProvider;
import app.util.AppUtil;
import app.util.ClipboardWatcher;
import app.util.ProcessUtils;
import app.util.RemoteConfig;

import java.util.concurrent.TimeUnit;

import app.download.AppSettings;

import app.toast.CustomToast;

import app.downloader.NotificationConfig;

import adsdk.AdSdkSettings;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class MyApp extends Application {

    /**
     * 0 means not yet chosen. onCreate sets it to 3 when both rate steps are recorded in settings
     * and to 1 otherwise, and only in the main process. A nonzero value set before onCreate is
     * kept.
     */
    public static int rateTriggerType = 0;

    private static MyApp instance;
    private final EventTracker tracker = new EventTracker();

    public static MyApp getInstance() {
        return instance;
    }

    public EventTracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before every other step, so any later step that calls getInstance gets this
        // object rather than null.
        instance = this;
        AppContextProvider.setContext(this);

        Startup.init(this.getApplicationContext());
        AppInstallChecker.check(this);

        AdSdkSettings.init(this);
        String currentProcess = ProcessUtils.getCurrentProcessName(this);
        String packageName = ProcessUtils.getPackageNameSafe(this);

        // Only in the main process
        if (TextUtils.equals(packageName, currentProcess)) {
            ClipboardWatcher.getInstance(this).startWatching();

            // Only the unset value 0 is replaced, so a value already chosen in this process is
            // never recomputed.
            if (rateTriggerType == 0) {
                rateTriggerType = AppSettings.getInstance(this).isHaveRateStep1() && AppSettings.getInstance(this).isHaveRateStep2() ? 3 : 1;
            }
        }

        try {
            ClientSettings.Builder builder = new ClientSettings.Builder();
            // 30 * 1000 ms is 30 seconds, the same for connect, read and write.
            builder.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builder.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builder.setWriteTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            builder.setVerbose(true);

            if (AppUtil.isOreoOrLater()) {
                NotificationConfig notificationConfig = new NotificationConfig.Builder()
                        .setIcon(1001)
                        .setChannelName("Downloader")
                        .setServiceName("DownloaderService")
                        .setForeground(true)
                        .setIcon(R.drawable.ic_file_download_white_24dp_noti)
                        .build();

                // On Oreo and later the downloader is given the notification config, which asks
                // for a foreground service.
                Downloader.getInstance(this).init(notificationConfig);
            } else {
                // Older versions only create the shared instance, with no notification config.
                Downloader.getInstance(this);
            }

            // The downloader concurrency is raised to 12 only when the remote tracking flag is on;
            // otherwise the downloader's own setting stays.
            if (RemoteConfig.isTrackingEnabled(this)) {
                Downloader.getSharedInstance().setConcurrency(12);
            }
        } catch (Exception e) {
            // A failure anywhere in the block above resets the downloader, so the app still
            // starts.
            Downloader.reset(this.getApplicationContext());
            e.printStackTrace();
        }

        EventTracker.setFilter(new EventTracker.Filter() {
            @Override
            public boolean accept() {
                // Every event passes this filter.
                return true;
            }
        });

        CustomToast.Builder.create()
                .setAnimated(false)
                .show();
    }
}
