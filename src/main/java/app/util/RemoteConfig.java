package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.resource.StringDecoder;
import app.download.AppSettings;
import app.prefs.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class RemoteConfig {
    public static int getRetryLimit(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        return SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 0);
    }

    public static int getDownloadTarget(Context ctx) {
        if (ctx == null) {
            return 1;
        }
        return SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 0);
    }

    public static int getSamplingPercent(Context ctx) {
        if (ctx == null) {
            return 50;
        }
        return SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 50);
    }

    public static int getRefreshInterval(Context ctx) {
        if (ctx == null) {
            return 1800000;
        }
        int interval = SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 1800000);
        return interval > 0 ? interval : 1800000;
    }

    public static int getCacheInterval(Context ctx) {
        if (ctx == null) {
            return 1800000;
        }
        int interval = SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 1800000);
        return interval > 0 ? interval : 1800000;
    }

    public static int getTimeout(Context ctx) {
        if (ctx == null) {
            return 60000;
        }
        return SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 60000);
    }

    public static int getRetryDelay(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        return SharedPrefsUtil.getInt(ctx, StringDecoder.decrypt("", ""), 0);
    }

    public static int getMaxRetries(Context ctx) {
        if (ctx == null) {
            return 2;
        }
        String value = SharedPrefsUtil.getString(ctx, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    public static int getConnectTimeout(Context ctx) {
        if (ctx == null) {
            return 5000;
        }
        String value = SharedPrefsUtil.getString(ctx, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (AppSettings.getInstance(ctx).isEnableDebug()) {
            value = SharedPrefsUtil.getString(ctx, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 5000;
        }
    }

    private static ArrayList<String> hostList = new ArrayList<>();

    public static ArrayList<String> getHosts(Context ctx) {
        if (hostList == null) {
            hostList = new ArrayList<>();
        }
        if (hostList.size() == 0) {
            hostList.add(StringDecoder.decrypt("", ""));
            hostList.add(StringDecoder.decrypt("", ""));
            hostList.add(StringDecoder.decrypt("", ""));

            try {
                String hosts = SharedPrefsUtil.getString(ctx, StringDecoder.decrypt("", ""), "");
                if (!TextUtils.isEmpty(hosts)) {
                    JSONArray json = new JSONArray(hosts);
                    for (int i = 0; i < json.length(); i++) {
                        if (!hostList.contains(json.getString(i))) {
                            hostList.add(json.getString(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hostList;
    }

    public static boolean isAdsEnabled(Context ctx) {
        if (ctx == null) {
            return true;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), true);
    }

    public static boolean isDownloadAdEnabled(Context ctx) {
        if (ctx == null) {
            return true;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), true);
    }

    public static boolean isTrackingEnabled(Context ctx) {
        if (ctx == null) {
            return true;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), true);
    }

    public static boolean isFeedbackCardEnabled(Context ctx) {
        String value;
        if (ctx == null) {
            return true;
        }
        String value2 = SharedPrefsUtil.getString(ctx, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (TextUtils.isEmpty(value2)) {
            value = StringDecoder.decrypt("", "");
        } else {
            value = value2;
        }
        if (value.equals(StringDecoder.decrypt("", ""))) {
            return true;
        }
        return false;
    }

    public static boolean isRatePromptEnabled(Context ctx) {
        String value;
        if (ctx == null) {
            return true;
        }
        String value2 = SharedPrefsUtil.getString(ctx, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        if (TextUtils.isEmpty(value2)) {
            value = StringDecoder.decrypt("", "");
        } else {
            value = value2;
        }
        if (value.equals(StringDecoder.decrypt("", ""))) {
            return true;
        }
        return false;
    }

    public static boolean isDebugMode(Context ctx) {
        if (ctx == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), false);
    }

    public static boolean isWebViewLoadEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), true);
    }

    public static boolean isLoginEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        if (AppSettings.getInstance(ctx).isEnableDebug()) {
            return true;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), true);
    }

    public static boolean isPlayerDebugEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), true);
    }

    public static boolean isVerbose(Context ctx) {
        if (ctx == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean(ctx, StringDecoder.decrypt("", ""), false);
    }
}
