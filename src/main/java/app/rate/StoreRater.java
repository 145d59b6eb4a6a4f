/*
 * Builds the configuration for a store rating dialog and can open the app's store page. The
 * constructor fills a StoreConfig with right-to-left flags from the current locale and the app's
 * manifest, the Play Store listing for this package, the Play Store app's package name and a
 * localized title; updateConfig and setTitle adjust it before show hands it to RateDialog.
 * openStore first targets the configured store app and, if starting that fails, retries the bare
 * URL as a new task.
 */
package app.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import ratecallback.RateDialogListener;
import rateconfig.StoreConfig;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class StoreRater {

    public static String googlePlayPackage = "com.android.vending";
    public static String huaweiStorePackage = "com.huawei.appmarket";

    StoreConfig config = null;

    public StoreRater(Context context, boolean hasCustomStoreUrl, boolean showStoreButton) {
        config = new StoreConfig();
        config.isRtl = isRtlLanguage(context);
        config.supportsRtl = supportsRtl(context);
        config.hasCustomStoreUrl = hasCustomStoreUrl;
        config.showStoreButton = showStoreButton;
        config.url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        config.packageName = googlePlayPackage;
        config.title = context.getResources().getString(R.string.rate_title);
    }

    /**
     * Only the language code is checked, against ar, iw, fa and ur; any error reports
     * left-to-right.
     */
    private boolean isRtlLanguage(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            String language = configuration.locale.getLanguage().toLowerCase();
            return language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean supportsRtl(Context context) {
        // True only when the manifest declares RTL support.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
    }

    public static void openStore(Context context, StoreConfig storeConfig) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeConfig.url));
            if (!TextUtils.isEmpty(storeConfig.packageName))
                intent.setPackage(storeConfig.packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The retry drops the package restriction, so any app that handles the URL can open
            // it, and NEW_TASK lets a non-activity context start it.
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeConfig.url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * 更新配置
     */
    public void updateConfig(String url, String packageName, int times, int days) {
        // Empty strings and zeros mean keep the current value, so this cannot reset url,
        // packageName, times or days to empty or 0.
        if (!TextUtils.isEmpty(url)) {
            config.url = url;
        }

        if (!TextUtils.isEmpty(packageName)) {
            config.packageName = packageName;
        }

        if (times != 0) {
            config.times = times;
        }

        if (days != 0) {
            config.days = days;
        }
    }


    public void setTitle(String title) {
        config.title = title;
    }

    public void show(Context context, RateDialogListener listener) {
        new RateDialog().show(context, config, listener);
    }


}
