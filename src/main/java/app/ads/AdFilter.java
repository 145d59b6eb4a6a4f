/*
 * Narrows lists of MediationRequest objects to what a JSON config asks for. Each filter method
 * parses the config as a JSON array of strings and turns each string into an ad type and tier. It
 * looks that pair up with findAd, then lets ManagerAdSelector work on the same string. The chosen
 * requests then replace the contents of the caller's list in place, in config order, and that same
 * list object is returned.
 */
package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import admodel.MediationRequest;

import promo.PromoAdTypes;

public class AdFilter {

    /**
     * Scans ads in list order and returns the first request of the given type whose tier fits, or
     * null. Tiers fit when both are empty, or when both are non-empty and either equal or the
     * request's tier is "n". So a request tier of "n" matches any non-empty tier but never an
     * empty one. Example: asking for tier "m" in [same type with tier "n", same type with tier
     * "m"] returns the first, because scanning stops at the first fit.
     */
    public static MediationRequest findAd(String type, String tier, ArrayList<MediationRequest> ads) {
        for (MediationRequest adRequest : ads) {
            if (adRequest.getType().equals(type)) {
                if (TextUtils.isEmpty(tier) && TextUtils.isEmpty(adRequest.getTier())) {
                    return adRequest;
                }
                if (!TextUtils.isEmpty(tier) && !TextUtils.isEmpty(adRequest.getTier())) {
                    if (tier.equals(adRequest.getTier())) {
                        return adRequest;
                    }
                    if ("n".equals(adRequest.getTier())) {
                        return adRequest;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or empty config skips filtering and returns ads untouched. Otherwise an entry that
     * matches nothing adds nothing, so "[]" empties the list. An entry repeated in the config can
     * add the same request twice.
     */
    public static ArrayList<MediationRequest> filterBannerAds(String config, ArrayList<MediationRequest> ads) {
        if (config != null && !config.equals("")) {
            try {
                JSONArray array = new JSONArray(config);
                ArrayList<MediationRequest> selected = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    MediationRequest findAd = null;
                    // Short codes fix the tier to h, m or r. Here "a-b-*" looks up BANNER and
                    // "a-n-*" looks up NATIVE_BANNER, while the same "a-n-*" codes mean NATIVE in
                    // filterNativeAds.
                    if (string.equals("a-b-h")) {
                        findAd = findAd(admob.AdManager.BANNER, "h", ads);
                    } else if (string.equals("a-b-m")) {
                        findAd = findAd(admob.AdManager.BANNER, "m", ads);
                    } else if (string.equals("a-b-r")) {
                        findAd = findAd(admob.AdManager.BANNER, "r", ads);
                    } else if (string.equals("a-n-h")) {
                        findAd = findAd(admob.AdManager.NATIVE_BANNER, "h", ads);
                    } else if (string.equals("a-n-m")) {
                        findAd = findAd(admob.AdManager.NATIVE_BANNER, "m", ads);
                    } else if (string.equals("a-n-r")) {
                        findAd = findAd(admob.AdManager.NATIVE_BANNER, "r", ads);
                    } else if (string.startsWith("am1-nb-") || string.startsWith("admob-nb-")) {
                        findAd = findAd(admob.AdManager.NATIVE_BANNER, string, ads);
                    } else if (string.startsWith("am1-b-") || string.startsWith("admob-b-")) {
                        findAd = findAd(admob.AdManager.BANNER, string, ads);
                    } else if (string.equals("s")) {
                        findAd = findAd(PromoAdTypes.BANNER, "n", ads);
                    }
                    if (findAd != null) {
                        selected.add(findAd);
                    }
                    // Called for every entry, matched or not, and it receives both the full list
                    // and the list being built.
                    manager.ManagerAdSelector.appendBanner(string, ads, selected);
                }
                // The contents are replaced only after the loop. A JSON error or an exception from
                // any entry therefore skips this replacement, and the catch below only logs it.
                ads.clear();
                ads.addAll(selected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ads;
    }

    /**
     * Follows the same scheme as filterBannerAds, using the INTERSTITIAL codes a-i-h, a-i-m and
     * a-i-r and the am1-i- and admob-i- prefixes. There is no "s" entry, so findAd picks no promo
     * request here.
     */
    public static ArrayList<MediationRequest> filterInterstitialAds(String config, ArrayList<MediationRequest> ads) {
        if (config != null && !config.equals("")) {
            try {
                JSONArray array = new JSONArray(config);
                ArrayList<MediationRequest> selected = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    MediationRequest findAd = null;
                    if (string.equals("a-i-h")) {
                        findAd = findAd(admob.AdManager.INTERSTITIAL, "h", ads);
                    } else if (string.equals("a-i-m")) {
                        findAd = findAd(admob.AdManager.INTERSTITIAL, "m", ads);
                    } else if (string.equals("a-i-r")) {
                        findAd = findAd(admob.AdManager.INTERSTITIAL, "r", ads);
                    } else if (string.startsWith("am1-i-") || string.startsWith("admob-i-")) {
                        findAd = findAd(admob.AdManager.INTERSTITIAL, string, ads);
                    }
                    if (findAd != null) {
                        selected.add(findAd);
                    }
                    // Both selectors run for each entry in this order, so anything the first
                    // appends lands before what the second appends.
                    manager.ManagerAdSelector.appendInterstitial(string, ads, selected);
                    manager.ManagerAdSelector.appendSecondaryInterstitial(string, ads, selected);
                }
                ads.clear();
                ads.addAll(selected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ads;
    }

    /**
     * Follows the same scheme for the NATIVE type. Here the "a-n-*" codes mean NATIVE rather than
     * NATIVE_BANNER, and "s" picks the PromoAdTypes native request with tier "n".
     */
    public static ArrayList<MediationRequest> filterNativeAds(String config, ArrayList<MediationRequest> ads) {
        if (config != null && !config.equals("")) {
            try {
                JSONArray array = new JSONArray(config);
                ArrayList<MediationRequest> selected = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    MediationRequest findAd = null;
                    if (string.equals("a-n-h")) {
                        findAd = findAd(admob.AdManager.NATIVE, "h", ads);
                    } else if (string.equals("a-n-m")) {
                        findAd = findAd(admob.AdManager.NATIVE, "m", ads);
                    } else if (string.equals("a-n-r")) {
                        findAd = findAd(admob.AdManager.NATIVE, "r", ads);
                    } else if (string.startsWith("am1-n-") || string.startsWith("admob-n-")) {
                        findAd = findAd(admob.AdManager.NATIVE, string, ads);
                    } else if (string.equals("s")) {
                        findAd = findAd(PromoAdTypes.NATIVE, "n", ads);
                    }
                    if (findAd != null) {
                        selected.add(findAd);
                    }
                    manager.ManagerAdSelector.appendNative(string, ads, selected);
                }
                ads.clear();
                ads.addAll(selected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ads;
    }
}
