package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import app.asset.AssetReader;
import app.log.CrashLogger;
import app.log.LogRequest;
import app.logclean.RetryPolicy;
import app.logfile.LogConfig;
import app.logformat.LogTag;
import app.logname.LogFilter;
import app.resource.StringDecoder;

public class ErrorReporter {

    public void logThrowable(Throwable throwable) {
    }

    private static ErrorReporter instance;

    private static boolean initialized = false;
    private static String trackingId = "";
    private static String analyticsKey = "";


    private static void loadConfig(Context context) {
        try {
            String readString = AssetReader.read(context.getAssets(), StringDecoder.decrypt("", ""));
            JSONObject jSONObject = new JSONObject(readString);
            trackingId = jSONObject.optString(StringDecoder.decrypt("", ""));
            analyticsKey = jSONObject.optString(StringDecoder.decrypt("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public static String getTrackingId(Context context) {
        if (TextUtils.isEmpty(trackingId)) {
            loadConfig(context);
        }
        return trackingId;
    }

    public static String getAnalyticsKey(Context context) {
        if (TextUtils.isEmpty(analyticsKey)) {
            loadConfig(context);
        }
        return analyticsKey;
    }

    private static void initLogger(Context context) {
        if (!initialized) {
            LogRequest request = new LogRequest.LogRequestBuilder()
                    .setTag(StringDecoder.decrypt("", ""))
                    .build();

            //配置 LogConfig
            LogConfig config = new LogConfig.LogConfigBuilder(StoragePaths.getFilesDirectory(context))
                    .setFilter(new LogFilter() {
                        @Override
                        public boolean isEnabled() {
                            return false;
                        }

                        @Override
                        public String format(int level, long date) {
                            return StringDecoder.decrypt("", "");
                        }
                    }).setRetryPolicy(new RetryPolicy(10 * 24 * 60 * 60 * 1000))
                    .setLogTag(new LogTag(StringDecoder.decrypt("", "")))
                    .build();

            //初始化 Logger
            CrashLogger.initialize(request, config);
        }
        initialized = true;
    }

    public static synchronized void logError(Context context, String error) {
        try {
            initLogger(context);
            CrashLogger.log(error);
            Log.e(StringDecoder.decrypt("", ""), error);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
