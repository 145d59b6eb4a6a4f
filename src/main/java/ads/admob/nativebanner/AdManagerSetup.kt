/*
 * Holds adapter class names for lookup and applies child-directed ad settings to the global
 * MobileAds request configuration.
 */
package ads.admob.nativebanner

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

object AdManagerSetup {

    /**
     * JvmField exposes each name to Java callers as a plain static field.
     */
    @JvmField
    val bannerClassName: String = AdManagerBannerAdapter::class.java.name
    @JvmField
    val nativeBannerClassName: String = AdMobNativeBannerAdapter::class.java.name
    @JvmField
    val nativeCardClassName: String = NativeCardAdapter::class.java.name
    @JvmField
    val interstitialClassName: String = InterstitialAdapter::class.java.name
    @JvmField
    val videoClassName: String = VideoAdapter::class.java.name
    @JvmField
    val openAdClassName: String = OpenAdAdapter::class.java.name

    @JvmStatic
    fun configureRequest() {
        // Starting from the current configuration keeps its other settings, and the result applies
        // to requests made afterwards.
        val builder = MobileAds.getRequestConfiguration().toBuilder()
        builder.setTagForChildDirectedTreatment(
            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
        )
        builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
        MobileAds.setRequestConfiguration(builder.build())
    }
}
