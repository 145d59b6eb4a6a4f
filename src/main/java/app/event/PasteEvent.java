package app.event;

/**
 * Posted when the user pastes into the link field, so the Home tab handles the clipboard text.
 */
public class PasteEvent {
}
