/*
 * Builds the ad request list for each slot: banners, natives and interstitials. Each public getter
 * fixes a logger key and a set of unit objects and hands them to one of three builders. A builder
 * fills an AdOptions, adds requests through the loaders with tiers h, m and r, and reads the
 * stored config for the logger's key. It then lets RemoteAdLoader add config-driven units and
 * finally passes everything through AdFilter, which decides the final order and membership.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import admob.AdmobAdLoader;

import app.prefs.SharedPrefsUtil;

import promo.PromoAdLoader;

public class AdUnits {

    /**
     * Returns the same fixed publisher id for any context; the builders pass it on to
     * RemoteAdLoader.
     */
    public static String getPublisherId(Context context) {
        return "pub-0000000000000000";
    }

    /**
     * Argument order matters because buildBannerAds binds these by position. The first AdmobUnit
     * gets tier h, the next two AdmobUnits get tiers m and r, and both Manager units get tier r.
     */
    public static ArrayList<admodel.MediationRequest> getHistoryAds(Context context, int count, String configStr, float advertScale) {
        return buildBannerAds(context, count, configStr, new adunit.FileLogger("AD_B"),
                new adunit.BannerSize(advertScale),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000001"),
                new adunit.ManagerNativeUnit(context, "/00000000000/twitter/10604_B_N_History_R"),
                new adunit.ManagerBannerUnit(context, "/00000000000/twitter/10601_B_History_R"),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000002"),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000003"));
    }

    public static ArrayList<admodel.MediationRequest> getHomeDownloadAds(Context context, int count, String configStr, float advertScale) {
        // The fixed BannerSize of -1.0f goes to the banner-size option, while advertScale feeds
        // NativeScale instead.
        return buildNativeAds(context, count, configStr, new adunit.FileLogger("AD_R_N"),
                new adunit.BannerSize(-1.0f),
                new adunit.NativeScale(advertScale),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000004"),
                new adunit.ManagerNativeUnit(context, "/00000000000/twitter/10603_R_N_HomeDownload_R"),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000005"),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000006"));
    }

    public static ArrayList<admodel.MediationRequest> getSplashInterstitials(Context context, String configStr, boolean hasBlocker) {
        // hasBlocker reaches the loaders only through InterstitialFlag in AdOptions. The first,
        // third and fourth units become tiers h, m and r, and the Manager unit gets r.
        return buildInterstitialAds(context, configStr, new adunit.FileLogger("I_Splash"), new adunit.InterstitialFlag(hasBlocker),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000007"),
                new adunit.ManagerInterstitialUnit(context, "/00000000000/twitter/10602_I_Splash_R"),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000008"),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000009"));
    }

    public static ArrayList<admodel.MediationRequest> getExitAppAds(Context context, int count, String configStr, float advertScale) {
        return buildNativeAds(context, count, configStr, new adunit.FileLogger("R_N_ExitApp"),
                new adunit.BannerSize(-1.0f),
                new adunit.NativeScale(advertScale),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000010"),
                new adunit.ManagerNativeUnit(context, "/00000000000/twitter/10603_R_N_ExitApp_R"),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000011"),
                new adunit.AdmobUnit(context, "ca-app-pub-0000000000000000/0000000012"));
    }

    public static ArrayList<admodel.MediationRequest> getDownloadInterstitials(Context context, String configStr, boolean hasBlocker) {
        return buildInterstitialAds(context, configStr, new adunit.FileLogger("I_Download"), new adunit.InterstitialFlag(hasBlocker),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000013"),
                new adunit.ManagerInterstitialUnit(context, "/00000000000/twitter/10602_I_Download_R"),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000014"),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000015"));
    }

    public static ArrayList<admodel.MediationRequest> getExitVideoInterstitials(Context context, String configStr, boolean hasBlocker) {
        return buildInterstitialAds(context, configStr, new adunit.FileLogger("AD_INTERSTITIAL"), new adunit.InterstitialFlag(hasBlocker),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000016"),
                new adunit.ManagerInterstitialUnit(context, "/00000000000/twitter/10602_I_ExitVideo_R"),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000017"),
                new adunit.AdmobInterstitialUnit(context, "ca-app-pub-0000000000000000/0000000018"));
    }

    /**
     * Requests are added in a fixed order before filtering, and this order matters. Where two
     * requests share a type and tier, the earlier one wins in AdFilter.findAd.
     */
    private static ArrayList<admodel.MediationRequest> buildBannerAds(Context context, int count, String configStr, adunit.FileLogger logger,
                                                          adunit.BannerSize advertSize,
                                                          adunit.AdmobUnit higherAdmob,
                                                          adunit.ManagerNativeUnit mediumAdmob,
                                                          adunit.ManagerBannerUnit higherTwitter,
                                                          adunit.AdmobUnit lowerAdmob,
                                                          adunit.AdmobUnit majorAdmob) {
        adoption.AdOptions options = new adoption.AdOptions();
        options.setCount(count);
        options.setBannerSize(advertSize);
        ArrayList<admodel.MediationRequest> adRequestList = new ArrayList<>();
        // These tier strings are the ones the filter's short codes ask for; for example, the
        // config entry "a-b-m" calls findAd with tier "m".
        admob.AdmobAdLoader.addBanner(adRequestList, higherAdmob, "h", options);
        admob.AdmobAdLoader.addBanner(adRequestList, lowerAdmob, "m", options);
        admob.AdmobAdLoader.addBanner(adRequestList, majorAdmob, "r", options);
        manager.ManagerAdLoader.addNativeBanner(adRequestList, mediumAdmob, "r", options);
        manager.ManagerAdLoader.addBanner(adRequestList, higherTwitter, "r", options);
        // No tier is passed here; the filter's "s" entry looks the promo request up with tier "n".
        PromoAdLoader.addBanner(adRequestList, options);
        // The stored config is keyed by the logger's key. It drives the remote units added next
        // and, when configStr is empty, the filter too.
        String config = SharedPrefsUtil.getBannerConfig(context, logger.getKey());
        admob.RemoteAdLoader.addBannerUnits(context, adRequestList, config, options, getPublisherId(context));
        admob.RemoteAdLoader.addNativeBannerUnits(context, adRequestList, config, options, getPublisherId(context));
        // With no configStr, the remove-ad setting is checked, and if it is set the list is
        // emptied before filtering. That leaves findAd nothing to match. With a configStr present,
        // this setting is not consulted at all.
        if (TextUtils.isEmpty(configStr)) {
            if (app.download.AppSettings.getInstance(context).isRemoveAd()) {
                adRequestList.clear();
            }
            return AdFilter.filterBannerAds(config, adRequestList);
        }
        // ConfigUtil.resolve receives configStr and the stored config, and its result is what the
        // filter parses. An empty or unparseable result leaves the list unfiltered.
        return AdFilter.filterBannerAds(util.ConfigUtil.resolve(configStr, config), adRequestList);
    }

    /**
     * Follows the same flow for interstitials, but with no count, no banner size and no promo
     * request. The logger is also handed to each loader and to RemoteAdLoader.
     */
    private static ArrayList<admodel.MediationRequest> buildInterstitialAds(Context context, String configStr, adunit.FileLogger logger, adunit.InterstitialFlag adsPeriodTF,
                                                                adunit.AdmobInterstitialUnit higherAdmob,
                                                                adunit.ManagerInterstitialUnit mediumAdmob,
                                                                adunit.AdmobInterstitialUnit lowerAdmob,
                                                                adunit.AdmobInterstitialUnit majorAdmob) {
        adoption.AdOptions options = new adoption.AdOptions();
        options.setInterstitialFlag(adsPeriodTF);
        ArrayList<admodel.MediationRequest> adRequestList = new ArrayList<>();
        // Tiers go h, m, r to the Admob units and then r to the Manager unit. If both r requests
        // share a type, the Admob one is found first.
        AdmobAdLoader.addInterstitial(adRequestList, higherAdmob, "h", logger, options);
        AdmobAdLoader.addInterstitial(adRequestList, lowerAdmob, "m", logger, options);
        AdmobAdLoader.addInterstitial(adRequestList, majorAdmob, "r", logger, options);
        manager.ManagerAdLoader.addInterstitial(adRequestList, mediumAdmob, "r", logger, options);
        String config = SharedPrefsUtil.getInterstitialConfig(context, logger.getKey());
        admob.RemoteAdLoader.addInterstitialUnits(context, adRequestList, config, logger, options, getPublisherId(context));
        // Remove-ad clearing works as in buildBannerAds: only the empty-configStr path clears the
        // list.
        if (TextUtils.isEmpty(configStr)) {
            if (app.download.AppSettings.getInstance(context).isRemoveAd()) {
                adRequestList.clear();
            }
            return AdFilter.filterInterstitialAds(config, adRequestList);
        }
        return AdFilter.filterInterstitialAds(util.ConfigUtil.resolve(configStr, config), adRequestList);
    }

    /**
     * Passes one AdOptions, carrying count, NativeScale and BannerSize, to every loader call
     * below, then filters with filterNativeAds.
     */
    private static ArrayList<admodel.MediationRequest> buildNativeAds(Context context, int count, String configStr, adunit.FileLogger logger,
                                                          adunit.BannerSize advertSize,
                                                          adunit.NativeScale remoteConfigBannerAds,
                                                          adunit.AdmobUnit higherAdmob,
                                                          adunit.ManagerNativeUnit mediumAdmob,
                                                          adunit.AdmobUnit lowerAdmob,
                                                          adunit.AdmobUnit majorAdmob) {
        adoption.AdOptions options = new adoption.AdOptions();
        options.setCount(count);
        options.setNativeScale(remoteConfigBannerAds);
        options.setBannerSize(advertSize);
        ArrayList<admodel.MediationRequest> adRequestList = new ArrayList<>();
        admob.AdmobAdLoader.addNative(adRequestList, higherAdmob, "h", options);
        admob.AdmobAdLoader.addNative(adRequestList, lowerAdmob, "m", options);
        admob.AdmobAdLoader.addNative(adRequestList, majorAdmob, "r", options);
        manager.ManagerAdLoader.addNative(adRequestList, mediumAdmob, "r", options);
        // This promo native request is what the config entry "s" selects.
        PromoAdLoader.addNative(adRequestList, options);
        String config = SharedPrefsUtil.getNativeConfig(context, logger.getKey());
        admob.RemoteAdLoader.addNativeUnits(context, adRequestList, config, options, getPublisherId(context));
        if (TextUtils.isEmpty(configStr)) {
            if (app.download.AppSettings.getInstance(context).isRemoveAd()) {
                adRequestList.clear();
            }
            // As in the other builders, the remove-ad clearing happens only on this path.
            return AdFilter.filterNativeAds(config, adRequestList);
        }
        return AdFilter.filterNativeAds(util.ConfigUtil.resolve(configStr, config), adRequestList);
    }
}
