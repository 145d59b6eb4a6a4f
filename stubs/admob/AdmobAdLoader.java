// Stands in for the ad SDK's AdMob request builder: each add call puts one AdMob request of its type and tier into the list.
package admob;

import java.util.ArrayList;

import admodel.AdConfig;
import admodel.MediationRequest;
import adoption.AdOptions;
import adunit.AdmobInterstitialUnit;
import adunit.AdmobUnit;
import adunit.FileLogger;

public class AdmobAdLoader {

    public static void addBanner(ArrayList<MediationRequest> list, AdmobUnit unit, String tier, AdOptions options) {
        list.add(new MediationRequest(AdManager.BANNER, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    public static void addNative(ArrayList<MediationRequest> list, AdmobUnit unit, String tier, AdOptions options) {
        list.add(new MediationRequest(AdManager.NATIVE, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    /** The placement's key goes with the request as "placement". */
    public static void addInterstitial(ArrayList<MediationRequest> list, AdmobInterstitialUnit unit, String tier,
                                       FileLogger logger, AdOptions options) {
        AdConfig config = new AdConfig(unit.getId(), options.toParams());
        config.params.putString("placement", logger.getKey());
        list.add(new MediationRequest(AdManager.INTERSTITIAL, tier, config));
        logger.log("add " + AdManager.INTERSTITIAL + " " + tier);
    }
}
