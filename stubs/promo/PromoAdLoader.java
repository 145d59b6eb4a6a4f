// Stands in for the ad SDK's house-promotion ads: adds one promo request (tier "n", the wildcard tier) to the list.
package promo;

import java.util.ArrayList;

import admodel.AdConfig;
import admodel.MediationRequest;
import adoption.AdOptions;

public class PromoAdLoader {
    /** Promo ads come from the app's own list, not from an ad network unit. */
    static final String PROMO_ID = "promo";

    public static void addBanner(ArrayList<MediationRequest> list, AdOptions options) {
        list.add(new MediationRequest(PromoAdTypes.BANNER, "n", new AdConfig(PROMO_ID, options.toParams())));
    }

    public static void addNative(ArrayList<MediationRequest> list, AdOptions options) {
        list.add(new MediationRequest(PromoAdTypes.NATIVE, "n", new AdConfig(PROMO_ID, options.toParams())));
    }
}
