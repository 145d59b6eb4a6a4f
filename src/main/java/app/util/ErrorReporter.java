package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import app.asset.AssetReader;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import app.resource.StringDecoder;

public class ErrorReporter {

    public void logThrowable(Throwable throwable) {
    }

    private static ErrorReporter instance;

    private static boolean initialized = false;
    private static String pageScript = "";
    private static String apiUrl = "";


    private static void loadConfig(Context context) {
        try {
            String readString = AssetReader.read(context.getAssets(), StringDecoder.decrypt("", ""));
            JSONObject jSONObject = new JSONObject(readString);
            pageScript = jSONObject.optString(StringDecoder.decrypt("", ""));
            apiUrl = jSONObject.optString(StringDecoder.decrypt("", ""));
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

    public static String getPageScript(Context context) {
        if (TextUtils.isEmpty(pageScript)) {
            loadConfig(context);
        }
        return pageScript;
    }

    public static String getApiUrl(Context context) {
        if (TextUtils.isEmpty(apiUrl)) {
            loadConfig(context);
        }
        return apiUrl;
    }

    private static void initLogger(Context context) {
        if (!initialized) {
            LogConfiguration request = new LogConfiguration.Builder()
                    .tag(StringDecoder.decrypt("", ""))
                    .build();

            //配置 FilePrinter
            FilePrinter config = new FilePrinter.Builder(StoragePaths.getFilesDirectory(context))
                    .fileNameGenerator(new FileNameGenerator() {
                        @Override
                        public boolean isFileNameChangeable() {
                            return false;
                        }

                        @Override
                        public String generateFileName(int level, long date) {
                            return StringDecoder.decrypt("", "");
                        }
                    }).cleanStrategy(new FileLastModifiedCleanStrategy(10 * 24 * 60 * 60 * 1000))
                    .flattener(new PatternFlattener(StringDecoder.decrypt("", "")))
                    .build();

            //初始化 Logger
            XLog.init(request, config);
        }
        initialized = true;
    }

    public static synchronized void logError(Context context, String error) {
        try {
            initLogger(context);
            XLog.e(error);
            Log.e(StringDecoder.decrypt("", ""), error);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
