package rateconfig;

/**
 * Settings of one rate dialog, filled by StoreRater.
 */
public class StoreConfig {

    /** The device language is written right to left. */
    public boolean isRtl;
    /** The app's manifest declares RTL support. */
    public boolean supportsRtl;
    /** True when a custom store url is configured. */
    public boolean hasCustomStoreUrl;
    /** Shows the button that opens the store page. */
    public boolean showStoreButton;
    /** Store page opened by the rate button. */
    public String url;
    /** Store app that should open the url; empty lets any app open it. */
    public String packageName;
    public String title;
    public int times;
    public int days;
}
