/*
 * Rewrites one downloaded .mp4 into a new file by copying its streams without re-encoding, for
 * example clip.mp4 to clip_new.mp4, on a background thread. On success it renames the task's image
 * at index to match, deletes the original and has the output media-scanned; on failure it deletes
 * the partial output. Either way the DownloadTask is then saved through RecordStore, unless
 * something throws first.
 */
package convert;

import android.app.Activity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import app.db.RecordStore;
import app.download.DownloadTask;
import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.EventLogger;

import java.io.File;

public class GifConverter extends Thread {

    private final Activity activity;
    private final String inputPath;
    private final DownloadTask downloadTask;
    private final int index;

    public GifConverter(Activity activity, String inputPath, DownloadTask downloadTask, int index) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.downloadTask = downloadTask;
        this.index = index;
    }

    @Override
    public void run() {
        super.run();

        try {
            String outputPath = inputPath.replace(".mp4", "_new.mp4");
            // -c copy keeps the original encoded streams, and -y overwrites an existing _new.mp4.
            int rc = FFmpeg.execute(new String[]{"-y", "-i", inputPath, "-c", "copy", outputPath});
            if (rc == Config.RETURN_CODE_SUCCESS) {

                // index must address this file's entry in downloadTask.getImages(). An out-of-range
                // index throws here, before the delete and the list update.
                downloadTask.getImages().get(index).setName(downloadTask.getImages().get(index).getName().replace(".mp4", "_new.mp4"));

                new File(inputPath).delete();

                AppUtil.scanMediaFile(activity, outputPath);
                EventLogger.logSecondaryEvent(activity);
                ErrorReporter.logError(activity, "convert success:" + outputPath);
            } else {
                EventLogger.logPrimaryEvent(activity);
                ErrorReporter.logError(activity, "convert failed:" + rc);
                Config.printLastCommandOutput(activity);

                // The original input is left in place when the copy fails.
                new File(outputPath).delete();
            }
            RecordStore.getInstance().updateTwitterList(activity, downloadTask);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
