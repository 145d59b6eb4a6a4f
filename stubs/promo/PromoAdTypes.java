// Stands in for the ad SDK's house-promotion ad types: the type names of promo requests ("s" tokens).
package promo;

public class PromoAdTypes {
    public static final String BANNER = "promo.banner";
    public static final String NATIVE = "promo.native";
}
