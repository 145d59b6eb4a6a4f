// Stands in for the ad SDK's error: the message an adapter reports with a failed load.
package admodel;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
