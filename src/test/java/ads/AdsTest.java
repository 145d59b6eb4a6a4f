/*
 * Checks how AdFilter turns a JSON array of tokens into an ordered list of mediation requests, and
 * how AdUnits builds a placement's units from a stored or passed config, dropping all of them when
 * ads are removed. It also checks that two native banner adapters report a failed load with
 * exactly one callback. Requests are built with a config id of type and tier joined by a slash, so
 * results can be compared as readable ids.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import admodel.AdConfig;
import admodel.AdError;
import admodel.AdInfo;
import admodel.MediationRequest;
import ads.admob.nativebanner.AdManagerBannerAdapter;
import ads.admob.nativebanner.AdMobNativeBannerAdapter;
import app.ads.AdFilter;
import app.ads.AdUnits;
import app.download.AppSettings;
import app.prefs.SharedPrefsUtil;
import promo.PromoAdTypes;
import mediation.AdAdapter;
import mediation.AdapterCallbacks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: which ad units a placement asks for, and how an adapter reports a failed load. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static MediationRequest ad(String type, String tier) {
        return new MediationRequest(type, tier, new AdConfig(type + "/" + tier, new Bundle()));
    }

    /**
     * A mutable copy, because some filters empty the list they are given.
     */
    private static ArrayList<MediationRequest> list(MediationRequest... ads) {
        return new ArrayList<>(Arrays.asList(ads));
    }

    private static List<String> ids(List<MediationRequest> ads) {
        List<String> ids = new ArrayList<>();
        for (MediationRequest ad : ads) {
            ids.add(ad.adConfig.id);
        }
        return ids;
    }

    @Test
    public void filterSelectsAndOrdersByTokens() {
        String b = admob.AdManager.BANNER, nb = admob.AdManager.NATIVE_BANNER;
        // Tokens map one by one: a-b-r picks r, s picks the promo banner pb, and zz picks nothing.
        // a-b-h picks h, a-n-r picks nbR, and a-n-m picks nothing because no native banner of tier
        // m is listed. am1-b-7 picks the request whose tier is that whole token, and m-b-r picks
        // mgr. m is named by no token and drops out.
        MediationRequest h = ad(b, "h"), m = ad(b, "m"), r = ad(b, "r"), nbR = ad(nb, "r"), remote = ad(b, "am1-b-7"),
                pb = ad(PromoAdTypes.BANNER, "n"), mgr = ad(manager.ManagerAdLoader.BANNER, "r");
        // Config order decides; unknown tokens add nothing; a token of the wrong type finds nothing.
        assertEquals(Arrays.asList(r, pb, h, nbR, remote, mgr),
                AdFilter.filterBannerAds("[\"a-b-r\",\"s\",\"zz\",\"a-b-h\",\"a-n-r\",\"a-n-m\",\"am1-b-7\",\"m-b-r\"]",
                        list(h, m, r, nbR, remote, pb, mgr)));
        // A request of tier "n" stands for any tier; the first match in the list wins.
        MediationRequest any = ad(b, "n");
        // Both tokens resolve to the same any request, so one request can appear twice in the
        // result.
        assertEquals(Arrays.asList(any, any), AdFilter.filterBannerAds("[\"a-b-m\",\"a-b-h\"]", list(any, h, m)));
        // An empty tier matches only an empty tier.
        MediationRequest plain = ad(b, "");
        assertSame(plain, AdFilter.findAd(b, "", list(h, plain)));
        assertNull(AdFilter.findAd(b, "", list(h, any)));
        // No config (or one that is no JSON array) keeps the list as built.
        ArrayList<MediationRequest> all = list(h, m, r);
        // These calls must run before the empty-array case below, which clears all.
        assertEquals(Arrays.asList(h, m, r), AdFilter.filterBannerAds("", all));
        assertEquals(Arrays.asList(h, m, r), AdFilter.filterBannerAds(null, all));
        assertEquals(Arrays.asList(h, m, r), AdFilter.filterNativeAds("not json", all));
        // An empty array selects nothing; the caller's list is emptied in place.
        assertTrue(AdFilter.filterInterstitialAds("[]", all).isEmpty());
        assertTrue(all.isEmpty());
        // The interstitial and native lists follow the same rules with their own tokens.
        MediationRequest ih = ad(admob.AdManager.INTERSTITIAL, "h"), im = ad(manager.ManagerAdLoader.INTERSTITIAL, "r"),
                i2 = ad(manager.ManagerAdLoader.INTERSTITIAL, "am2-i-/1/x");
        // am2-i-/1/x matches i2 by its whole tier, m-i-r matches im, a-i-b matches nothing in this
        // list, and a-i-h matches ih.
        assertEquals(Arrays.asList(i2, im, ih), AdFilter.filterInterstitialAds(
                "[\"am2-i-/1/x\",\"m-i-r\",\"a-i-b\",\"a-i-h\"]", list(ih, im, i2)));
        MediationRequest n = ad(admob.AdManager.NATIVE, "m"), pn = ad(PromoAdTypes.NATIVE, "n");
        // s picks the promo native pn and a-n-m picks n; a-b-m is a banner token and finds nothing
        // in a native list.
        assertEquals(Arrays.asList(pn, n), AdFilter.filterNativeAds("[\"s\",\"a-n-m\",\"a-b-m\"]", list(n, pn)));
    }

    @Test
    public void placementReturnsStoredConfigUnitsUnlessAdsRemoved() {
        // The banner config goes under BANNER_CONFIG plus AD_B, which getHistoryAds reads here;
        // commit writes it before the call.
        context.getSharedPreferences(SharedPrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefsUtil.BANNER_CONFIG + "AD_B", "[\"a-b-r\",\"s\",\"zz\",\"m-nb-r\",\"a-b-h\",\"am1-b-77\"]")
                .commit();
        // Ids follow the stored token order: zz adds nothing, and for the am1 token its trailing
        // 77 is appended after the app's publisher id.
        assertEquals(Arrays.asList("ca-app-pub-0000000000000000/0000000003", "promo",
                        "/00000000000/twitter/10604_B_N_History_R", "ca-app-pub-0000000000000000/0000000001",
                        "ca-app-" + AdUnits.getPublisherId(context) + "/77"),
                ids(AdUnits.getHistoryAds(context, 2, "", 1f)));
        // An override string replaces the stored order.
        assertEquals(Arrays.asList("/00000000000/twitter/10601_B_History_R"),
                ids(AdUnits.getHistoryAds(context, 2, "[\"m-b-r\"]", 1f)));
        // AppSettings is a shared instance, so the flag is cleared in finally to keep a failed
        // assertion from leaving ads removed for later tests.
        AppSettings.getInstance(context).setRemoveAd(true);
        try {
            assertTrue(AdUnits.getHistoryAds(context, 2, "", 1f).isEmpty());
        } finally {
            AppSettings.getInstance(context).setRemoveAd(false);
        }
    }

    @Test
    public void nativeAdaptersReportFailedLoadToListener() {
        // A plain activity brought through setup gives the adapters a host to load in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (AdAdapter adapter : new AdAdapter[] {new AdMobNativeBannerAdapter(), new AdManagerBannerAdapter()}) {
            final List<String> events = new ArrayList<>();
            // Each callback records a tag, or for a failure the error message, so the asserts can
            // count and inspect them.
            adapter.load(activity, new MediationRequest("t", "r", new AdConfig("/1/2", new Bundle())),
                    new AdapterCallbacks.Listener() {
                        public void onAdLoaded(Context c, View v, AdInfo i) { events.add("loaded"); }
                        public void onAdLoadFailed(Context c, AdError e) { events.add(e.getMessage()); }
                        public void onAdImpression(Context c) { events.add("impression"); }
                        public void onAdOpened(Context c, AdInfo i) { events.add("opened"); }
                        public void onAdClicked(Context c, AdInfo i) { events.add("clicked"); }
                    });
            // Runs callbacks posted to the main looper, so an asynchronous failure is recorded
            // before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            // The message names the adapter and the events it received, so a doubled or missing
            // callback shows which adapter caused it.
            assertEquals(adapter.getClass().getSimpleName() + " " + events, 1, events.size());
            assertTrue(events.get(0), events.get(0).contains("onAdFailedToLoad"));
        }
    }
}
