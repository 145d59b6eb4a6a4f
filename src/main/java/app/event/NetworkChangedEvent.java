package app.event;

/**
 * Posted when the network connectivity changes.
 */
public class NetworkChangedEvent {
}
