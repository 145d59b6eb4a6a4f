package app.event;

import app.download.DownloadTask;

/**
 * Posted when a download task is recorded and queued.
 */
public class DownloadAddedEvent {
    public final DownloadTask task;

    public DownloadAddedEvent(DownloadTask task) {
        this.task = task;
    }
}
