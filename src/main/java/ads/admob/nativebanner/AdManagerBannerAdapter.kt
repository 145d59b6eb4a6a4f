/*
 * Loads an Ad Manager banner for a mediation layer and relays its events to an AdapterCallbacks
 * listener. load checks its inputs, reads per-ad params into fields and may apply child-directed
 * settings. It then waits for AdManager.initialize, whose boolean result is posted to the UI
 * thread. Only a true result leads to loadAd, which builds the view, sizes it from the screen and
 * starts the request. The listener and adConfig fields are set in load and read later, so load
 * must run first; destroy releases the view.
 */
package ads.admob.nativebanner

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import app.logging.AppLogger
import app.util.NetworkUtils
import core.AdManager
import adsdk.AdSdkSettings
import admodel.AdConfig
import admodel.AdError
import admodel.AdInfo
import admodel.MediationRequest
import mediation.AdAdapter
import mediation.AdapterCallbacks

class AdManagerBannerAdapter : AdAdapter() {

    private lateinit var adConfig: AdConfig
    private var adView: AdManagerAdView? = null
    private var forChild = false
    private var skipInit = false
    private var commonConfig: String? = null
    /**
     * Stays empty until loadAd runs, so getDisplayName and createAdapterInfo report an empty id
     * before then.
     */
    private var adUnitId = ""
    /**
     * Zero or less, including this default, makes createAdSize choose an anchored banner instead
     * of an inline one.
     */
    private var maxHeight = -1

    private val logTag: String = "AdManagerBanner"

    override fun getDisplayName(): String = "$logTag@" + formatId(adUnitId)

    /**
     * Derives the banner width in dp from the screen width: for example, 1080 px at density 2.75
     * gives 392.7, which is truncated to 392.
     */
    private fun createAdSize(context: Activity): AdSize {
        val display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()


        // A positive maxHeight caps the inline adaptive banner at that height; otherwise the
        // anchored size for the current orientation is used.
        val adSize =
            if (maxHeight <= 0) {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            } else {
                AdSize.getInlineAdaptiveBannerAdSize(adWidth, maxHeight)
            }

        // Logs the chosen size once in pixels and once in the size's own width and height units.
        AppLogger.getInstance().log(
            context,
            adSize.getWidthInPixels(context)
                .toString() + " # " + adSize.getHeightInPixels(context)
        )
        AppLogger.getInstance().log(
            context,
            adSize.width.toString() + " # " + adSize.height
        )
        return adSize
    }

    /**
     * Set in load before initialization starts, and read by every callback of the AdListener built
     * in loadAd.
     */
    private lateinit var listener: AdapterCallbacks.Listener

    override fun load(activity: Activity?, request: MediationRequest?, listener: AdapterCallbacks.Listener?) {
        AppLogger.getInstance().log(activity, "$logTag:load")
        // With any input missing, nothing loads: a null listener throws IllegalArgumentException
        // because there is nothing to report to, and otherwise the failure goes to the listener.
        if (activity != null && request != null && request.adConfig != null && listener != null) {
            this.listener = listener
            this.adConfig = request.adConfig
            // Without params, the fields keep their current values, which on a fresh adapter are
            // the declared defaults.
            adConfig.params?.let {
                forChild = it.getBoolean("ad_for_child")
                commonConfig = it.getString("common_config", "")
                skipInit = it.getBoolean("skip_init")
                maxHeight = it.getInt("max_height")
            }
            // Child settings go into the global request configuration before the SDK is
            // initialized and the ad is requested.
            if (forChild) {
                AdManagerSetup.configureRequest()
            }

            // The callback may arrive off the main thread, so its result goes through
            // runOnUiThreadCallback before any view work.
            AdManager.initialize(activity, skipInit) {
                runOnUiThreadCallback(activity, this, listener, it)
            }
        } else {
            if (listener == null) {
                throw IllegalArgumentException("$logTag:Please check MediationListener is right.")
            } else {
                listener.onAdLoadFailed(activity, AdError("$logTag:Please check params is right."))
            }
        }
    }

    private fun loadAd(activity: Activity, adConfig: AdConfig) {
        // The view is built on the application context, while the activity is still used for
        // sizing and for the onAdLoaded report.
        val context = activity.applicationContext
        try {
            adView = AdManagerAdView(context)
            adView?.setAdSizes(createAdSize(activity))
            val id = adConfig.id

            if (AdSdkSettings.debug) {
                Log.e("ad_log", "$logTag:id $id")
            }
            adUnitId = id
            adView?.adUnitId = id
            val builder = AdManagerAdRequest.Builder()
            // When the device is not a test device and no network is available, AdManager.initSdk
            // is called with false before the request goes out.
            if (!AdSdkSettings.isTestDevice(context) && !NetworkUtils.isNetworkAvailable(context)) {
                AdManager.initSdk(context, false)
            }
            adView?.loadAd(builder.build())
            adView?.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    listener.onAdLoaded(
                        activity,
                        adView,
                        createAdapterInfo()
                    )

                    // The paid listener is attached on each load and reports revenue with the unit
                    // id, the mediation adapter class from the response info, and commonConfig.
                    adView?.setOnPaidEventListener { adValue ->
                        AdManager.reportPaidEvent(
                            context, adValue, adUnitId,
                            adView?.responseInfo?.mediationAdapterClassName, logTag, commonConfig
                        )
                    }


                    AppLogger.getInstance().log(context, "$logTag:onAdLoaded")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    AppLogger.getInstance().log(context, "$logTag:onAdClicked")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    AppLogger.getInstance().log(context, "$logTag:onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // The failure text carries the SDK error code and message, both for the
                    // listener and for the log.
                    listener.onAdLoadFailed(
                        context,
                        AdError("$logTag:onAdFailedToLoad, errorCode : " + loadAdError.code + " -> " + loadAdError.message)
                    )
                    AppLogger.getInstance().log(
                        context,
                        "$logTag:onAdFailedToLoad errorCode:" + loadAdError.code + " -> " + loadAdError.message
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    listener.onAdImpression(context)
                    AppLogger.getInstance().log(context, "$logTag:onAdImpression")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    AppLogger.getInstance().log(context, "$logTag:onAdOpened")
                    listener.onAdOpened(
                        context,
                        createAdapterInfo()
                    )
                }
            })
        } catch (throwable: Throwable) {
            // Any throwable while building or loading the view becomes a generic load failure, and
            // the details appear only in the logged exception.
            listener.onAdLoadFailed(context, AdError("$logTag:load exception, please check log"))
            AppLogger.getInstance().logException(context, throwable)
        }
    }

    override fun destroy(activity: Activity) {
        // After the view is nulled, later adView?. calls in callbacks do nothing.
        adView?.destroy()
        adView = null
        AppLogger.getInstance().log(activity, "$logTag:destroy")
    }

    private fun notifyInitResult(
        isInited: Boolean,
        adapter: AdManagerBannerAdapter,
        activity: Activity,
        listener: AdapterCallbacks.Listener?
    ) {
        // Only a successful initialization leads to loadAd; false reports that the SDK is not
        // ready.
        if (isInited) {
            adapter.loadAd(activity, adapter.adConfig)
        } else {
            listener?.onAdLoadFailed(
                activity,
                AdError(adapter.logTag + ":Admob has not been inited or is initing")
            )
        }
    }


    /**
     * Switches to the main thread because loadAd creates and configures a view.
     */
    private fun runOnUiThreadCallback(
        activity: Activity, adapter: AdManagerBannerAdapter,
        listener: AdapterCallbacks.Listener?, result: Boolean
    ) {
        activity.runOnUiThread {
            notifyInitResult(result, adapter, activity, listener)
        }
    }

    /**
     * Tags the info with fixed codes plus the current unit id; the last field is left null.
     */
    fun createAdapterInfo(): AdInfo {
        return AdInfo(
            "AM",
            "B",
            adUnitId,
            null
        )
    }

    companion object
}
