package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import app.download.AppSettings;
import app.resource.StringDecoder;

public class IntentLauncher {
	public static final String BASE_URL = StringDecoder.decrypt("", "");
    public static final String MARKET_PACKAGE_PREFIX = StringDecoder.decrypt("", "");
    public static final String MARKET_PACKAGE_NAME = StringDecoder.decrypt("", "");

	public void openUrl(Context context, String url, boolean appendSuffix) {
		try {
            Intent intent = new Intent(StringDecoder.decrypt("", ""));
            if (appendSuffix) {
                intent.setData(Uri.parse(new StringBuilder(BASE_URL).append(url).append(StringDecoder.decrypt("", "")).toString()));
            } else {
                intent.setData(Uri.parse(new StringBuilder(BASE_URL).append(url).toString()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pkg = MARKET_PACKAGE_NAME;
            if (AppUtil.isAppInstalled(context, pkg)) {
                intent.setPackage(pkg);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
	}

    public static boolean isPackageInstalled(Context context) {
        try {
            List<PackageInfo> lstPackages = context.getPackageManager().getInstalledPackages(8192);
            if (lstPackages != null && lstPackages.size() > 0) {
                for (PackageInfo pkg : lstPackages) {
                    if (!TextUtils.isEmpty(pkg.packageName) && pkg.packageName.equals(MARKET_PACKAGE_NAME)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPreferredUrl(Context context, int type) {
        if (AppSettings.getInstance(context).isEnableDebug()) {
            switch (type) {
                case 1:
                    if (!TextUtils.isEmpty(AppSettings.getInstance(context).getBigCard())) {
                        return AppSettings.getInstance(context).getBigCard();
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(AppSettings.getInstance(context).getFullAd())) {
                        return AppSettings.getInstance(context).getFullAd();
                    }
                    break;
                default:
                    break;
            }
        }
        return "";
    }

    public static boolean isFeatureEnabled(Context context) {

        return true;
    }
}
