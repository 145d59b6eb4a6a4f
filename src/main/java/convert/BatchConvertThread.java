/*
 * Converts a list of downloaded .mp4 files to .gif one after another on a background thread, using
 * FFmpeg with the output format taken from the .gif extension. Each success renames the matching
 * image entries in the shared DownloadTask and deletes the source video. After the loop, the whole
 * task is written back through RecordStore once and a toast is posted on the UI thread. A static
 * flag, read through isRunning(), is set while run() is converting, so callers can tell whether a
 * batch is in progress.
 */
package convert;

import android.app.Activity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import app.db.RecordStore;
import app.download.DownloadTask;
import app.util.ErrorReporter;
import app.util.Toaster;

import java.io.File;
import java.util.ArrayList;

import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R;

public class BatchConvertThread extends Thread {

    private final Activity activity;
    private final ArrayList<String> files;
    private final DownloadTask downloadTask;
    /**
     * Static, so it is shared by every instance: true from the start of run() until the loop and
     * the store update have finished.
     */
    private static boolean running;

    public BatchConvertThread(Activity activity, ArrayList<String> files, DownloadTask downloadTask) {
        this.activity = activity;
        this.files = files;
        this.downloadTask = downloadTask;
    }

    public static boolean isRunning() {
        return running;
    }

    private void showSuccessToast() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toaster.showToastResource(activity, R.string.download_success, 0);
                }
            });
        }
    }

    /**
     * The image whose file is the converted path is renamed.
     */
    private void markConverted(String filePath) {
        for (int i = 0; i < downloadTask.getImages().size(); i++) {
            // Every entry whose resolved path equals filePath is renamed, so duplicate entries are
            // all changed; with no match nothing happens.
            if (filePath.equals(downloadTask.getImages().get(i).getFilePath(activity))) {
                downloadTask.getImages().get(i).setName(downloadTask.getImages().get(i).getName().replace(".mp4", ".gif"));
            }
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            running = true;
            for (int i = 0; i < files.size(); i++) {
                // For example /dl/clip.mp4 becomes /dl/clip.gif; "-y" lets FFmpeg overwrite a .gif
                // left from an earlier run.
                String outputPath = files.get(i).replace(".mp4", ".gif");

                try {
                    int rc = FFmpeg.execute(new String[]{"-y", "-i", files.get(i), outputPath});
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        markConverted(files.get(i));

                        // Only reached when FFmpeg returns success, so a failed conversion keeps
                        // its source video.
                        new File(files.get(i)).delete();
                        ErrorReporter.logError(activity, "convert success:" + outputPath);
                    } else {
                        ErrorReporter.logError(activity, "convert failed:" + rc);
                        Config.printLastCommandOutput(activity);
                    }
                } catch (Throwable e) {
                    // A file whose conversion throws stays a video; the others still convert.
                    e.printStackTrace();
                }
            }
            // Files that failed keep their .mp4 names in the task.
            RecordStore.getInstance().updateTwitterList(activity, downloadTask);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        running = false;
        showSuccessToast();
    }

}
