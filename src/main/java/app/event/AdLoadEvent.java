package app.event;

/**
 * Posted when an ad placement has loaded; type says which one.
 */
public class AdLoadEvent {
    public final int type;

    public AdLoadEvent(int type) {
        this.type = type;
    }
}
