package app.event;

import app.downloader.DownloadJob;

/**
 * Posted when a download job fails.
 */
public class DownloadFailedEvent {
    public final DownloadJob job;

    public DownloadFailedEvent(DownloadJob job) {
        this.job = job;
    }
}
