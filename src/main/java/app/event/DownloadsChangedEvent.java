package app.event;

/**
 * Posted when the saved downloads change, so lists and badges reload.
 */
public class DownloadsChangedEvent {
}
