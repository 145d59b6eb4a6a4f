package app.event;

/**
 * Posted when the theme or language changes, so screens are rebuilt.
 */
public class RefreshEvent {
}
