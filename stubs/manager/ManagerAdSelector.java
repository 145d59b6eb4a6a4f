// Stands in for the ad SDK's Ad Manager selector: for each config token that names an Ad Manager request, appends the matching request to the selection.
package manager;

import android.text.TextUtils;

import java.util.ArrayList;

import admodel.MediationRequest;

/**
 * Tokens: "m-b-T" banner, "m-nb-T" native banner, "m-n-T" native, "m-i-T" interstitial, each of tier
 * T ("h", "m", "r"; a request of tier "n" matches any tier); "am2-i-PATH" a remote Ad Manager
 * interstitial (its tier is the whole token). Other tokens append nothing.
 */
public class ManagerAdSelector {

    public static void appendBanner(String token, ArrayList<MediationRequest> ads, ArrayList<MediationRequest> selected) {
        if (token.startsWith("m-b-")) {
            append(ManagerAdLoader.BANNER, token.substring("m-b-".length()), ads, selected);
        } else if (token.startsWith("m-nb-")) {
            append(ManagerAdLoader.NATIVE_BANNER, token.substring("m-nb-".length()), ads, selected);
        }
    }

    public static void appendNative(String token, ArrayList<MediationRequest> ads, ArrayList<MediationRequest> selected) {
        if (token.startsWith("m-n-")) {
            append(ManagerAdLoader.NATIVE, token.substring("m-n-".length()), ads, selected);
        }
    }

    public static void appendInterstitial(String token, ArrayList<MediationRequest> ads, ArrayList<MediationRequest> selected) {
        if (token.startsWith("m-i-")) {
            append(ManagerAdLoader.INTERSTITIAL, token.substring("m-i-".length()), ads, selected);
        }
    }

    /** The remote Ad Manager interstitials, added by admob.RemoteAdLoader under their token. */
    public static void appendSecondaryInterstitial(String token, ArrayList<MediationRequest> ads, ArrayList<MediationRequest> selected) {
        if (token.startsWith("am2-i-")) {
            append(ManagerAdLoader.INTERSTITIAL, token, ads, selected);
        }
    }

    /** Appends the first request of the type whose tier is the tier asked for, or "n". */
    private static void append(String type, String tier, ArrayList<MediationRequest> ads, ArrayList<MediationRequest> selected) {
        if (TextUtils.isEmpty(tier)) {
            return;
        }
        for (MediationRequest ad : ads) {
            if (ad.getType().equals(type) && (tier.equals(ad.getTier()) || "n".equals(ad.getTier()))) {
                selected.add(ad);
                return;
            }
        }
    }
}
