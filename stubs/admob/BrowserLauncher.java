// Stands in for the ad SDK's AdMob request builder: each add call puts one AdMob request of its type and tier into the list.
package admob;

import java.util.ArrayList;

import admodel.AdConfig;
import admodel.AdRequest2;
import adoption.AdOptions;
import adunit.AdmobInterstitialUnit;
import adunit.AdmobUnit;
import adunit.FileLogger;

public class BrowserLauncher {

    public static void addBanner(ArrayList<AdRequest2> list, AdmobUnit unit, String tier, AdOptions options) {
        list.add(new AdRequest2(AdManager.BANNER, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    public static void addNative(ArrayList<AdRequest2> list, AdmobUnit unit, String tier, AdOptions options) {
        list.add(new AdRequest2(AdManager.NATIVE, tier, new AdConfig(unit.getId(), options.toParams())));
    }

    /** The placement's key goes with the request as "placement". */
    public static void addInterstitial(ArrayList<AdRequest2> list, AdmobInterstitialUnit unit, String tier,
                                       FileLogger logger, AdOptions options) {
        AdConfig config = new AdConfig(unit.getId(), options.toParams());
        config.params.putString("placement", logger.getKey());
        list.add(new AdRequest2(AdManager.INTERSTITIAL, tier, config));
        logger.log("add " + AdManager.INTERSTITIAL + " " + tier);
    }
}
