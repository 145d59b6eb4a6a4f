/*
 * Loads one AdMob native ad and turns it into a banner view for the mediation layer. load checks
 * its arguments, stores the listener and config, reads optional layout and placement params, then
 * asks AdManager to initialize. The init result is posted to the activity's UI thread, which
 * either starts loadAd or reports failure. loadAd builds an AdLoader whose native-ad callback
 * stores the ad, inflates and binds the layouts, hands the view to the listener and registers
 * paid-event reporting. AdEventListener forwards clicks, impressions and load errors to the same
 * listener, and destroy releases the stored ad.
 */
package ads.admob.nativebanner

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import app.logging.AppLogger
import core.AdManager
import adsdk.AdSdkSettings
import admodel.AdConfig
import admodel.AdError
import admodel.AdInfo
import admodel.MediationRequest
import mediation.AdAdapter
import mediation.AdapterCallbacks
import app.prefs.SharedPrefsUtil
import twittervideosaver.twittervideodownloader.twimate.savetwittergif.R

class AdMobNativeBannerAdapter : AdAdapter() {

    private val tag = "AdManagerNativeBanner"

    /**
     * Set only in load; the native-ad callback and AdEventListener read it, so any of them running
     * before load would throw UninitializedPropertyAccessException.
     */
    private lateinit var listener: AdapterCallbacks.Listener
    /**
     * Also set in load and read back by notifyInitResult when initialization succeeds.
     */
    private lateinit var adConfig: AdConfig
    /**
     * Last delivered ad; the paid-event listener reads it and destroy releases it.
     */
    private var nativeAd: NativeAd? = null

    private var forChild = false
    private var skipInit = false
    private var commonConfig: String? = null
    /**
     * Passed to NativeAdOptions.setAdChoicesPlacement; stays 1 unless the params give
     * ad_choices_position.
     */
    private var adChoicesPosition = 1
    /**
     * Empty until loadAd runs, so getDisplayName and createAdInfo report an empty id before then.
     */
    private var adUnitId: String = ""
    /**
     * Layout that must hold the headline, body, call-to-action and icon views; the layout_id param
     * can replace it.
     */
    private var layoutId = R.layout.ad_native_banner
    private var rootLayoutId = R.layout.ad_native_banner_root

    /**
     * Returns a root view wrapping a bound NativeAdView, or null when the ad is null, filtered
     * out, or binding throws. It is synchronized on the adapter, as destroy is, so the two never
     * run at the same time.
     */
    @Synchronized
    private fun inflateAdView(
        activity: Activity,
        layoutId: Int,
        nativeAd: NativeAd?
    ): View? {
        val ctx = activity.applicationContext

        try {
            val adView = LayoutInflater.from(activity).inflate(layoutId, null)
            nativeAd?.let {
                // Drop the ad when its headline and body are rejected by the filter.
                if (SharedPrefsUtil.isBlocked(ctx, it.headline + " " + it.body)) return null
                val nativeAdView = NativeAdView(activity.applicationContext)
                nativeAdView.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                // Each cast below throws if the layout lacks that id or uses another view type;
                // the catch logs it and the method returns null.
                nativeAdView.headlineView = adView.findViewById<View>(R.id.ad_headline)
                nativeAdView.bodyView = adView.findViewById<View>(R.id.ad_body)
                nativeAdView.callToActionView = adView.findViewById<View>(R.id.ad_call_to_action)
                nativeAdView.iconView = adView.findViewById<View>(R.id.ad_icon)

                (nativeAdView.headlineView as TextView).text = it.headline
                (nativeAdView.bodyView as TextView).text = it.body
                (nativeAdView.callToActionView as TextView).text = it.callToAction

                val icon = it.icon
                if (icon != null) {
                    (nativeAdView.iconView as ImageView).setImageDrawable(
                        icon.drawable
                    )
                } else {
                    (nativeAdView.iconView as ImageView).visibility = View.GONE
                }
                // Registers the ad with the view only after all its asset views are assigned and
                // filled.
                nativeAdView.setNativeAd(it)
                // The bound view is nested in the root layout's ad_container, which must be a
                // LinearLayout for the cast to succeed.
                val rootView = LayoutInflater.from(activity).inflate(rootLayoutId, null)
                (rootView.findViewById<View>(R.id.ad_container) as LinearLayout)
                    .addView(nativeAdView)
                return rootView
            }
        } catch (e: Throwable) {
            AppLogger.getInstance().logException(ctx, e)
        }
        return null
    }

    /**
     * Runs on the UI thread via notifyInitResult. It stores the unit id, builds the loader with
     * the native-ad callback and event listener, and starts one request; any exception becomes an
     * onAdLoadFailed report.
     */
    private fun loadAd(activity: Activity, config: AdConfig) {
        val ctx = activity.applicationContext

        try {
            val id = config.id
            if (AdSdkSettings.debug) Log.e("ad_log", "$tag:id $id")

            if (!AdSdkSettings.isAppMuted(ctx)) {
                if (!NetworkUtils.isNetworkAvailable(ctx)) {
                    AdManager.setAppMuted(ctx, false)
                }
            }
            adUnitId = id
            val builder = AdLoader.Builder(ctx, id)
            bindNativeAdCallback(activity, builder)

            builder.withAdListener(AdEventListener(ctx, this))

            // Requests one landscape image without URLs, AdChoices at the configured position and
            // default video options.
            val options = NativeAdOptions.Builder()
            options.setRequestMultipleImages(false)
            options.setReturnUrlsForImageAssets(false)
            options.setAdChoicesPlacement(adChoicesPosition)
            options.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
            options.setVideoOptions(
                VideoOptions.Builder().build()
            )
            builder.withNativeAdOptions(options.build())

            val adRequestBuilder = AdRequest.Builder()

            builder.build().loadAd(adRequestBuilder.build())
        } catch (e: Throwable) {
            listener.onAdLoadFailed(ctx, AdError("$tag:load exception, please check log"))
            AppLogger.getInstance().logException(ctx, e)
        }
    }

    /**
     * For each delivered ad the callback stores it, inflates it with the current layoutId and
     * reports either onAdLoaded or onAdLoadFailed.
     */
    private fun bindNativeAdCallback(activity: Activity, builder: AdLoader.Builder) {
        val context = activity.applicationContext
        builder.forNativeAd { ad ->
            this.nativeAd = ad
            AppLogger.getInstance().log(context, "$tag:onNativeAdLoaded")
            val adView = inflateAdView(
                activity,
                layoutId,
                nativeAd
            )
            if (adView != null) {
                listener.onAdLoaded(
                    activity,
                    adView,
                    createAdInfo()
                )
                // Paid-event reporting is registered only for ads that produced a view.
                nativeAd?.setOnPaidEventListener { adValue: AdValue ->
                    val id = adUnitId
                    var networkName: String? = null
                    // The network name stays null when the ad has no response info or no mediation
                    // adapter class name.
                    nativeAd?.responseInfo?.mediationAdapterClassName?.let { networkName = it }
                    AdManager.reportPaidEvent(
                        context,
                        adValue, id, networkName,
                        tag, commonConfig
                    )
                }
            } else {
                listener.onAdLoadFailed(
                    context,
                    AdError("$tag:getAdView failed")
                )
            }
        }
    }

    /**
     * A null listener throws, since there is nothing to report to; other missing inputs fail
     * through the listener before any state is stored.
     */
    override fun load(activity: Activity?, request: MediationRequest?, listener: AdapterCallbacks.Listener?) {
        AppLogger.getInstance().log(activity, "$tag:load")
        if (activity == null || request == null || request.adConfig == null || listener == null) {
            if (listener == null) {
                throw IllegalArgumentException("$tag:Please check MediationListener is right.")
            } else {
                listener.onAdLoadFailed(activity, AdError("$tag:Please check params is right."))
            }
            return
        }
        this.listener = listener
        this.adConfig = request.adConfig
        // Missing keys fall back to the defaults given here; when params is null the fields keep
        // their current values, which after an earlier load are that load's settings.
        if (adConfig.params != null) {
            forChild = adConfig.params.getBoolean("ad_for_child")
            adChoicesPosition = adConfig.params.getInt("ad_choices_position", 1)
            layoutId = adConfig.params.getInt("layout_id", R.layout.ad_native_banner)
            rootLayoutId = adConfig.params.getInt("root_layout_id", R.layout.ad_native_banner_root)
            commonConfig = adConfig.params.getString("common_config", "")
            skipInit = adConfig.params.getBoolean("skip_init")
        }
        if (forChild) {
            AdManagerSetup.configureRequest()
        }
        // The init callback is moved to the UI thread, and loadAd then reads the adConfig stored
        // above.
        AdManager.initialize(activity, skipInit) { isInit: Boolean ->
            runOnUiThread(activity, this, listener, isInit)
        }
    }

    /**
     * The codes AM and NB are fixed; the fourth field is always null here.
     */
    fun createAdInfo(): AdInfo {
        return AdInfo("AM", "NB", adUnitId, null)
    }

    /**
     * Holds the adapter to reach its listener and tag. Load success is delivered through
     * forNativeAd, so onAdLoaded here only logs.
     */
    class AdEventListener internal constructor(
        private val context: Context,
        private val adapter: AdMobNativeBannerAdapter
    ) : AdListener() {
        override fun onAdClicked() {
            super.onAdClicked()
            AppLogger.getInstance().log(context, "${adapter.tag}:onAdClicked")
            adapter.listener.onAdClicked(context, adapter.createAdInfo())
        }

        override fun onAdClosed() {
            super.onAdClosed()
            AppLogger.getInstance().log(context, "${adapter.tag}:onAdClosed")
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            AppLogger.getInstance().log(context, "${adapter.tag}:onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}")
            adapter.listener.onAdLoadFailed(
                context,
                AdError("${adapter.tag}:onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}")
            )
        }

        override fun onAdImpression() {
            super.onAdImpression()
            adapter.listener.onAdImpression(context)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            AppLogger.getInstance().log(context, "${adapter.tag}:onAdLoaded")
        }

        override fun onAdOpened() {
            super.onAdOpened()
            AppLogger.getInstance().log(context, "${adapter.tag}:onAdOpened")
        }

    }

    /**
     * Nulling the field after destroy means the paid-event closure then reports a null network
     * name instead of reading the released ad.
     */
    @Synchronized
    override fun destroy(activity: Activity?) {
        try {
            nativeAd?.destroy()
            nativeAd = null
        } catch (e: Throwable) {
            AppLogger.getInstance().logException(activity, e)
        }
    }

    /**
     * Combines the tag with the unit id as formatted by formatId.
     */
    override fun getDisplayName(): String {
        return "$tag@${formatId(adUnitId)}"
    }

    companion object {
        /**
         * Moves the init result onto the activity's UI thread before deciding whether to load.
         */
        private fun runOnUiThread(
            activity: Activity,
            adapter: AdMobNativeBannerAdapter,
            listener: AdapterCallbacks.Listener?,
            isInit: Boolean
        ) {
            activity.runOnUiThread {
                notifyInitResult(
                    isInit,
                    adapter,
                    activity,
                    listener
                )
            }
        }

        private fun notifyInitResult(
            isInit: Boolean,
            adapter: AdMobNativeBannerAdapter,
            activity: Activity,
            listener: AdapterCallbacks.Listener?
        ) {
            // When init reports false the adapter never calls loadAd; a null listener means the
            // failure is silently dropped.
            if (isInit) {
                adapter.loadAd(
                    activity,
                    adapter.adConfig
                )
            } else if (listener != null) {
                listener.onAdLoadFailed(activity, AdError("${adapter.tag}:Admob has not been inited or is initing"))
            }
        }
    }
}
