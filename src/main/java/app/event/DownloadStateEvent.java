package app.event;

import app.downloader.DownloadJob;

/**
 * Posted on each progress step of a download job, and once more when it has finished.
 */
public class DownloadStateEvent {
    public final DownloadJob job;
    public final boolean finished;

    public DownloadStateEvent(DownloadJob job, boolean finished) {
        this.job = job;
        this.finished = finished;
    }
}
