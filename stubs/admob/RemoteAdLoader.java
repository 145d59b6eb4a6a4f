// Stands in for the ad SDK's remote units: adds one request for each unit a stored config names by token (tier = the whole token).
package admob;

import android.content.Context;

import org.json.JSONArray;

import java.util.ArrayList;

import admodel.AdConfig;
import admodel.MediationRequest;
import adoption.AdOptions;
import adunit.FileLogger;

/**
 * A remote AdMob unit is named in the config as "am1-b-SLOT" or "admob-b-SLOT" (banner; "nb" native
 * banner, "n" native, "i" interstitial); its id is "ca-app-" + publisher id + "/" + SLOT. A remote
 * Ad Manager interstitial is named "am2-i-PATH", PATH being its unit path. Each request's tier is its
 * whole token, which is how AdFilter and ManagerAdSelector find it.
 */
public class RemoteAdLoader {

    public static void addBannerUnits(Context context, ArrayList<MediationRequest> list, String config, AdOptions options,
                                      String publisherId) {
        addAdmobUnits(list, config, "b", AdManager.BANNER, options, publisherId);
    }

    public static void addNativeBannerUnits(Context context, ArrayList<MediationRequest> list, String config, AdOptions options,
                                            String publisherId) {
        addAdmobUnits(list, config, "nb", AdManager.NATIVE_BANNER, options, publisherId);
    }

    public static void addNativeUnits(Context context, ArrayList<MediationRequest> list, String config, AdOptions options,
                                      String publisherId) {
        addAdmobUnits(list, config, "n", AdManager.NATIVE, options, publisherId);
    }

    public static void addInterstitialUnits(Context context, ArrayList<MediationRequest> list, String config, FileLogger logger,
                                            AdOptions options, String publisherId) {
        int from = list.size();
        addAdmobUnits(list, config, "i", AdManager.INTERSTITIAL, options, publisherId);
        for (String token : tokens(config)) {
            if (token.startsWith("am2-i-") && token.length() > "am2-i-".length()) {
                list.add(new MediationRequest(manager.ManagerAdLoader.INTERSTITIAL, token,
                        new AdConfig(token.substring("am2-i-".length()), options.toParams())));
            }
        }
        for (int i = from; i < list.size(); i++) {
            list.get(i).adConfig.params.putString("placement", logger.getKey());
            logger.log("add remote " + list.get(i).getType() + " " + list.get(i).getTier());
        }
    }

    private static void addAdmobUnits(ArrayList<MediationRequest> list, String config, String format, String type,
                                      AdOptions options, String publisherId) {
        for (String token : tokens(config)) {
            String slot = null;
            if (token.startsWith("am1-" + format + "-")) {
                slot = token.substring(("am1-" + format + "-").length());
            } else if (token.startsWith("admob-" + format + "-")) {
                slot = token.substring(("admob-" + format + "-").length());
            }
            if (slot != null && !slot.isEmpty()) {
                list.add(new MediationRequest(type, token, new AdConfig("ca-app-" + publisherId + "/" + slot, options.toParams())));
            }
        }
    }

    /** The config's tokens; an empty or unreadable config names none. */
    private static ArrayList<String> tokens(String config) {
        ArrayList<String> tokens = new ArrayList<>();
        if (config == null || config.isEmpty()) {
            return tokens;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                tokens.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tokens;
    }
}
