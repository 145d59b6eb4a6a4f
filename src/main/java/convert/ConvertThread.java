/*
 * Converts one input file to the given output path with FFmpeg on a background thread and reports
 * the outcome to MainActivity's progress display for one task id. Success posts 100% progress,
 * deletes the input and stamps the shared last-success time and task. A failure or any thrown
 * exception instead posts a progress clear, which clearProgress() skips for a task that succeeded
 * under a second earlier.
 */
package convert;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import app.util.ErrorReporter;

import java.io.File;

import twitter.downloader.twitterdownloader.activity.MainActivity;

public class ConvertThread extends Thread {

    private final MainActivity activity;
    private final String inputPath;
    private final String outputPath;
    private final long taskId;
    /**
     * Static, so every instance shares them: a task's success suppresses that task's clear for the
     * next second.
     */
    private static long lastSuccessTime;
    private static long lastSuccessTaskId;

    public ConvertThread(MainActivity activity, String inputPath, String outputPath, long taskId) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.taskId = taskId;
    }

    private void clearProgress() {
        // Suppressed within one second of the same task's last successful conversion.
        if (taskId == lastSuccessTaskId && System.currentTimeMillis() - lastSuccessTime < 1000) {
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.clearProgress(taskId);
                }
            });
        }
    }

    private void markComplete() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.updateProgress(taskId, 100);
                }
            });
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            int rc = FFmpeg.execute(new String[]{"-y", "-i", inputPath, outputPath});
            if (rc == Config.RETURN_CODE_SUCCESS) {
                markComplete();

                new File(inputPath).delete();
                // Stamped after the delete, so the one-second window opens only once the input is
                // gone.
                lastSuccessTime = System.currentTimeMillis();
                lastSuccessTaskId = taskId;
                ErrorReporter.logError(activity, "convert success:" + outputPath);
                return;
            } else {
                clearProgress();
                ErrorReporter.logError(activity, "convert failed:" + rc);
                Config.printLastCommandOutput(activity);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Reached only when execute() or one of its branches throws, since both branches return.
        clearProgress();
    }
}
