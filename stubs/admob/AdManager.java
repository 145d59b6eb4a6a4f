// Stands in for the ad SDK's AdMob ad types: the type names of AdMob requests that AdFilter selects by.
package admob;

public class AdManager {
    public static final String BANNER = "admob.banner";
    public static final String NATIVE_BANNER = "admob.native_banner";
    public static final String NATIVE = "admob.native";
    public static final String INTERSTITIAL = "admob.interstitial";
}
