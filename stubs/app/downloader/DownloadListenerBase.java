// Stand-in for the outside download library's listener (DownloadListenerBase).
package app.downloader;

/**
 * Callbacks of a download job. The engine calls each one on the main thread; the job's sizes
 * read inside a callback are the ones it reports.
 */
public abstract class DownloadListenerBase {

    /** The job has been taken from the queue. */
    protected void onStart(DownloadJob job) {
    }

    /** The job waits for a free slot: the concurrency limit is reached. */
    protected void onWait(DownloadJob job, long current, long total) {
    }

    /** The server answered; isChunked when it sent no length. */
    protected void onResponse(DownloadJob job, String filename, boolean isChunked, long current, long total) {
    }

    /** The server continues an earlier partial download from current bytes. */
    protected void onResume(DownloadJob job, long current, long total) {
    }

    /** Some bytes were written. */
    protected void onProgress(DownloadJob job, long current, long total) {
    }

    /** The job was stopped before it finished. */
    protected void onPause(DownloadJob job) {
    }

    /** The job failed: an HTTP error status, or a network or file error. */
    protected void onFailed(DownloadJob job, Throwable error) {
    }

    /** The job is tried again after delay ms. */
    protected void onRetry(DownloadJob job, Throwable error, int retryCount, long retryDelay) {
    }

    /** The file is complete at the job's file path. */
    protected void onSuccess(DownloadJob job) {
    }
}
