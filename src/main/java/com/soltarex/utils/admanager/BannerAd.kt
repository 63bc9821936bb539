/*
 * Shows Google Mobile Ads banners in Compose and works out a full-width adaptive banner size.
 * BannerAd builds one AdView inside an AndroidView and keeps a remembered loaded flag that hides
 * the placeholder once the listener reports a load. It passes each listener callback on to the
 * optional event callback and destroys the view when it leaves composition. The size helpers turn
 * the screen width from pixels into dp and ask the SDK for an anchored adaptive size for the
 * current orientation.
 */
package com.soltarex.utils.admanager

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * A banner of [adSize]; the placeholder shows until the banner has loaded. A collapse direction
 * other than NON asks for a collapsible banner that opens from that edge.
 */
@Composable
fun BannerAd(
    modifier: Modifier? = null,
    adUnitId: String,
    adSize: AdSize,
    collapseDirection: CollapseDirection,
    placeholder: (@Composable BoxScope.() -> Unit)? = null,
    onBannerAdEvent: ((AdEvent) -> Unit)? = null
) {
    // Remembered across recompositions, so a banner that has loaded keeps the placeholder hidden;
    // a fresh entry into composition starts again at false.
    val isLoaded = remember { mutableStateOf(false) }
    Box(modifier = modifier ?: Modifier, contentAlignment = Alignment.Center) {
        if (!isLoaded.value) {
            placeholder?.invoke(this)
        }
        // There is no update block, so the size, unit, listener and request are fixed when the
        // factory builds the AdView; later changes to adUnitId, adSize or collapseDirection don't
        // reach a banner already built.
        AndroidView(
            factory = { context ->
                AdView(context).apply {
                    setAdSize(adSize)
                    this.adUnitId = adUnitId
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            // Only a successful load sets the flag, so after a failure the
                            // placeholder stays.
                            isLoaded.value = true
                            onBannerAdEvent?.invoke(AdEvent.Loaded)
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            onBannerAdEvent?.invoke(AdEvent.Failed(adError))
                        }

                        override fun onAdClicked() {
                            onBannerAdEvent?.invoke(AdEvent.Clicked)
                        }

                        override fun onAdImpression() {
                            onBannerAdEvent?.invoke(AdEvent.Impression)
                        }
                    }
                    val request = AdRequest.Builder()
                    // For NON no extras are added and a plain banner is requested; any other
                    // direction sends its value under the "collapsible" key to the AdMob adapter.
                    if (collapseDirection != CollapseDirection.NON) {
                        request.addNetworkExtrasBundle(
                            AdMobAdapter::class.java,
                            Bundle().apply { putString("collapsible", collapseDirection.value) }
                        )
                    }
                    loadAd(request.build())
                }
            },
            onRelease = { it.destroy() }
        )
    }
}

/**
 * An anchored adaptive banner as wide as the screen.
 */
fun getFullAdaptiveBannerAdSize(context: Context): AdSize {
    val metrics = context.resources.displayMetrics
    // Pixels divided by density gives dp, truncated by toInt: 1080 px at density 2.625 is 411.4,
    // so 411 dp.
    val widthDp = (metrics.widthPixels / metrics.density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp)
}

/**
 * Both functions compile to a static method taking one Context, so the extension needs its own JVM
 * name to avoid a signature clash.
 */
@JvmName("getFullAdaptiveBannerAdSizeOf")
fun Context.getFullAdaptiveBannerAdSize(): AdSize = getFullAdaptiveBannerAdSize(this)
