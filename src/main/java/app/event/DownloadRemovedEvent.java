package app.event;

/**
 * Posted when a download task is deleted.
 */
public class DownloadRemovedEvent {
    public final long taskId;

    public DownloadRemovedEvent(long taskId) {
        this.taskId = taskId;
    }
}
