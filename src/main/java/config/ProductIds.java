package config;

/**
 * Store product ids of the app's in-app purchases.
 */
public class ProductIds {
    private static final String REMOVE_AD = "remove_ads";

    /** The one-time product that removes the ads. */
    public static String removeAdProductId() {
        return REMOVE_AD;
    }
}
