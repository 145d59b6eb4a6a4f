package app.util;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class StorageInfo {
    public static String getFreeSpaceText(Context context, String str) {
        try {
            StatFs statFs = new StatFs(str);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return context.getString(R.string.free,
                    Formatter.formatFileSize(context, statFs.getAvailableBlocks() * blockSize),
                    Formatter.formatFileSize(context, blockSize * blockCount));
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return "";
    }
}
