// Stands in for the ad SDK's Ad Manager request builder: each add call puts one Ad Manager request of its type and tier into the list; the types name the adapters of ads.admob.nativebanner.
package manager;

import java.util.ArrayList;

import admodel.AdConfig;
import admodel.MediationRequest;
import adoption.AdOptions;
import adunit.FileLogger;
import adunit.ManagerBannerUnit;
import adunit.ManagerInterstitialUnit;
import adunit.ManagerNativeUnit;

public class ManagerAdLoader {
    public static final String BANNER = "ads.admob.nativebanner.AdManagerBannerAdapter";
    public static final String NATIVE_BANNER = "ads.admob.nativebanner.AdMobNativeBannerAdapter";
    public static final String NATIVE = "ads.admob.nativebanner.NativeCardAdapter";
    public static final String INTERSTITIAL = "ads.admob.nativebanner.InterstitialAdapter";

    public static void addBanner(ArrayList<MediationRequest> list, ManagerBannerUnit unit, String tier, AdOptions options) {
        list.add(new MediationRequest(BANNER, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    public static void addNativeBanner(ArrayList<MediationRequest> list, ManagerNativeUnit unit, String tier, AdOptions options) {
        list.add(new MediationRequest(NATIVE_BANNER, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    public static void addNative(ArrayList<MediationRequest> list, ManagerNativeUnit unit, String tier, AdOptions options) {
        list.add(new MediationRequest(NATIVE, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    /** The placement's key goes with the request as "placement". */
    public static void addInterstitial(ArrayList<MediationRequest> list, ManagerInterstitialUnit unit, String tier,
                                       FileLogger logger, AdOptions options) {
        AdConfig config = new AdConfig(unit.getId(), options.toParams());
        config.params.putString("placement", logger.getKey());
        list.add(new MediationRequest(INTERSTITIAL, tier, config));
        logger.log("add " + INTERSTITIAL + " " + tier);
    }
}
