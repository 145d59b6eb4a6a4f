package app.event;

/**
 * Posted when the remove-ads purchase is confirmed.
 */
public class AdsRemovedEvent {
}
