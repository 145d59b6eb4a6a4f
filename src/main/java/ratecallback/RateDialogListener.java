package ratecallback;

/**
 * Callbacks of the rate dialog.
 */
public interface RateDialogListener {

    void onShown();

    void onDismissed();

    /**
     * How the rating went out: method (e.g. "store"), the star count and the store url.
     */
    void onRate(String method, String status, String message);

    void onError(Throwable throwable);

    /**
     * The user rated; status is the star count.
     */
    void onPositive(int status);

    /**
     * The user declined; status is the star count chosen, 0 for none.
     */
    void onNegative(int status);
}
