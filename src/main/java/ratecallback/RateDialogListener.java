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
    void onRate(String method, String stars, String storeUrl);

    void onError(Throwable throwable);

    /**
     * The user rated with this many stars.
     */
    void onPositive(int stars);

    /**
     * The user declined; the stars chosen, 0 for none.
     */
    void onNegative(int stars);
}
