package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.download.AppSettings;
import app.resource.StringDecoder;

public class StoragePaths {
    private static String filesDirPath;
    private static String defaultSaveDirPath;

    public static String getSaveDirectory(Context context) {
        String path = AppSettings.getInstance(context).getFileDir();
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.exists() && dir.canWrite()) {
                return path;
            }
        }
        AppSettings.getInstance(context).setFileDir(getDefaultSaveDirectory(context));
        AppSettings.getInstance(context).save(context);
        return getDefaultSaveDirectory(context);
    }

    public static String getFilesDirectory(Context context){
        if(TextUtils.isEmpty(filesDirPath)){
            File f = new File(context.getFilesDir() +  StringDecoder.decrypt("", ""));
            if(!f.exists()){
                f.mkdirs();
                if(!f.isDirectory()){
                    f.mkdirs();
                }
            }
            filesDirPath = f.getAbsolutePath();
        }

        return filesDirPath;
    }

    public static synchronized String getDefaultSaveDirectory(Context context) {
        File dir;
        if (TextUtils.isEmpty(defaultSaveDirPath)) {
            if (Environment.getExternalStorageState().equals(StringDecoder.decrypt("", ""))) {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), StringDecoder.decrypt("", ""));
            } else{
                dir = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decrypt("", ""));
            }
            if(!dir.exists()){
                dir.mkdirs();
                if(!dir.isDirectory()){
                    dir.mkdirs();
                }
            }
            defaultSaveDirPath = dir.getAbsolutePath();
        }
        return defaultSaveDirPath;
    }
}
