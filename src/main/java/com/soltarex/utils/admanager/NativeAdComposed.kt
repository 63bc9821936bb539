/*
 * Loads and shows Google Mobile Ads native ads inside Compose. PopulateNativeLanguage and
 * PopulateNativeWithCallBack inflate a view-binding layout and request their own ad from the
 * AndroidViewBinding update block, keeping the root hidden until the listener reports a load.
 * PopulatePreLoadNative and PopulatePreLoadNativeExit take an ad loaded elsewhere and copy its
 * assets into a layout. PopulateNativeAd keeps the loaded ad in remembered Compose state, shows a
 * placeholder until it arrives, then hands it to a caller-supplied composable and forwards
 * listener callbacks as AdEvent values. In the view-based functions, asset views are registered on
 * the root before the ad is assigned to it.
 */
package com.soltarex.utils.admanager

import android.util.Log
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.soltarex.databinding.AdNativeExitBinding
import com.soltarex.databinding.NativeAdLayoutBinding

/**
 * Log tag for the load and failure messages of the two self-loading functions.
 */
internal const val TAG = "ModuleLog"

@Composable
internal fun PopulateNativeLanguage(adUnit: String, modifier: Modifier){
    // The update block runs on first inflation and again on every recomposition, so each run hides
    // the root and starts a new ad request.
    // The ad held when the view leaves composition is destroyed with it.
    AndroidViewBinding(NativeAdLayoutBinding::inflate, modifier = modifier, onRelease = { root.nativeAd?.destroy() }) {
        // Registers each child as the view for one asset, so the ad assigned to root later is
        // bound to these children.
        root.apply {
            bodyView = adBody
            headlineView = adHeadline
            callToActionView = adCallToAction
            iconView = adAppIcon
        }

        // Hidden until an ad has loaded.
        val keepView = root
        keepView.visibility = View.GONE

        // The loader is built from the inflated view's context and is not kept; its callbacks
        // capture this binding's views.
        val adLoader = AdLoader.Builder(root.context, adUnit)
            .forNativeAd { nativeAd ->
                // Show the ad.
                nativeAd.body?.let { adBody.text = it }
                // A null asset skips its let, so that view keeps its layout text or the text of a
                // previous ad.
                nativeAd.headline?.let { adHeadline.text = it }
                nativeAd.callToAction?.let { adCallToAction.text = it }
                // Only the icon's drawable is shown; an icon without one leaves the image view
                // empty.
                nativeAd.icon?.let { adAppIcon.setImageDrawable(it.drawable) }

                // Assign the ad only after the asset views are registered and filled, so the SDK
                // binds it to populated views. The ad it replaces is destroyed.
                root.nativeAd?.destroy()
                root.nativeAd = nativeAd

            }
            .withAdListener(object : AdListener() {
                // A failed load leaves the root GONE; nothing retries until the update block runs
                // again.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Log the failure.
                    Log.d(TAG, "onAdFailedToLoad: ${adError.message}")
                    super.onAdFailedToLoad(adError)

                }

                // Only this callback makes the root visible; keepView is the same root object that
                // was hidden above.
                override fun onAdLoaded() {
                    Log.d(TAG, "onAdLoaded")
                    keepView.visibility = View.VISIBLE
                    super.onAdLoaded()
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    // Methods in the NativeAdOptions.Builder class can be
                    // used here to specify individual options settings.
                    .build()
            )
            .build()
        // A new request is made on every run of the update block, not once per inflation.
        adLoader.loadAd(AdRequest.Builder().build())
    }
}

@Composable
internal fun PopulateNativeWithCallBack(adUnit: String, modifier: Modifier){
    // Same flow as PopulateNativeLanguage; each recomposition again hides the root and issues a
    // fresh request.
    // The ad held when the view leaves composition is destroyed with it.
    AndroidViewBinding(NativeAdLayoutBinding::inflate, modifier = modifier, onRelease = { root.nativeAd?.destroy() }) {
        root.apply {
            bodyView = adBody
            headlineView = adHeadline
            callToActionView = adCallToAction
            iconView = adAppIcon
        }

        // Hidden until an ad has loaded.
        val keepView = root
        keepView.visibility = View.GONE

        // Builds the same loader as above, with the same callbacks and default native options.
        val adLoader = AdLoader.Builder(root.context, adUnit)
            .forNativeAd { nativeAd ->
                // Show the ad.
                nativeAd.body?.let { adBody.text = it }
                nativeAd.headline?.let { adHeadline.text = it }
                nativeAd.callToAction?.let { adCallToAction.text = it }
                nativeAd.icon?.let { adAppIcon.setImageDrawable(it.drawable) }

                // Destroying the previous ad before replacing it keeps only one ad held per root.
                root.nativeAd?.destroy()
                root.nativeAd = nativeAd

            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Log the failure.
                    Log.d(TAG, "onAdFailedToLoad: ${adError.message}")
                    super.onAdFailedToLoad(adError)

                }

                override fun onAdLoaded() {
                    Log.d(TAG, "onAdLoaded")
                    // Visibility is restored here alone; a failure keeps the root hidden.
                    keepView.visibility = View.VISIBLE
                    super.onAdLoaded()
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    // Methods in the NativeAdOptions.Builder class can be
                    // used here to specify individual options settings.
                    .build()
            )
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}

@Composable
internal fun PopulatePreLoadNative(
    ad: NativeAd?,
    modifier: Modifier,
    onAdLoaded: () -> Unit
){

    // With no ad, nothing is composed and onAdLoaded is never called.
    if (ad == null) return

    // No onRelease is given, so this function never destroys the ad it was handed.
    AndroidViewBinding(NativeAdLayoutBinding::inflate, modifier = modifier) {
        root.apply {
            bodyView = adBody
            headlineView = adHeadline
            callToActionView = adCallToAction
            iconView = adAppIcon
        }

        ad.body?.let { adBody.text = it }
        ad.headline?.let { adHeadline.text = it }
        ad.callToAction?.let { adCallToAction.text = it }
        ad.icon?.let { adAppIcon.setImageDrawable(it.drawable) }

        // Assigned after the asset views are filled, matching the order used by the loading
        // functions.
        root.nativeAd = ad
        // Runs inside the update block, so it fires again on every rerun of that block, not only
        // once.
        onAdLoaded()
    }

}

@Composable
internal fun PopulatePreLoadNativeExit(
    ad: NativeAd?,
    modifier: Modifier,
    onAdLoaded: () -> Unit
){
    if (ad == null) return

    AndroidViewBinding(AdNativeExitBinding::inflate, modifier = modifier) {
        root.apply {
            bodyView = adBody
            // The exit layout also registers a media view and a star-rating view.
            mediaView = adMedia
            headlineView = adHeadline
            starRatingView = adStars
            callToActionView = adCallToAction
            iconView = adAppIcon
        }

        ad.body?.let { adBody.text = it }
        // A null mediaContent leaves the media view without content.
        ad.mediaContent?.let { adMedia.setMediaContent(it) }
        ad.headline?.let { adHeadline.text = it }
        ad.starRating?.let { adStars.rating = it.toFloat() }
        ad.callToAction?.let { adCallToAction.text = it }
        ad.icon?.let { adAppIcon.setImageDrawable(it.drawable) }
        // With no rating the stars are hidden; when a rating exists their visibility is left as it
        // was.
        ad.starRating?.let { adStars.rating = it.toFloat() }?: run {
            adStars.visibility = View.GONE
        }

        // Set only after every asset view, including media and rating, has been filled.
        root.nativeAd = ad
        onAdLoaded()
    }

}

/**
 * The ad is requested once per entry into composition, because the effect is keyed on Unit; later
 * changes to adID, options, request or onAdEvent do not start a new load or reach the listener.
 */
@Composable
fun PopulateNativeAd(
    modifier: Modifier = Modifier,
    adID: String,
    options: NativeAdOptions? = null,
    request: AdRequest = AdRequest.Builder().build(),
    onAdEvent: ((AdEvent) -> Unit)? = null,
    placeholder: @Composable BoxScope.() -> Unit = {},
    onAdAvailable: @Composable BoxScope.(NativeAd) -> Unit
) {
    val context = LocalContext.current
    // Writing this state from the load callback recomposes the Box, swapping the placeholder for
    // onAdAvailable.
    val currentAd = remember {
        mutableStateOf<NativeAd?>(null)
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Placeholder and ad content are never shown together; a null value always shows the
        // placeholder.
        if (currentAd.value == null) {
            Box(contentAlignment = Alignment.Center) {
                placeholder()
            }
        }else{
            Box(contentAlignment = Alignment.Center) {
                currentAd.value?.let { onAdAvailable(it) }
            }
        }
    }

    DisposableEffect(key1 = Unit) {
        // Shared by the load callback and onDispose, and local to this run of the effect.
        var disposed = false
        val loaderBuilder = AdLoader.Builder(context, adID)
        loaderBuilder.forNativeAd { nativeAd ->
            // Show the ad; one arriving after disposal is destroyed at once.
            if (disposed) nativeAd.destroy() else currentAd.value = nativeAd
        }
        loaderBuilder.withAdListener(object : AdListener() {
            override fun onAdClicked() {
                onAdEvent?.invoke(AdEvent.Clicked)
            }

            override fun onAdClosed() {
                onAdEvent?.invoke(AdEvent.Closed)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // The error is passed on unchanged inside AdEvent.Failed; the state is left null,
                // so the placeholder stays.
                onAdEvent?.invoke(AdEvent.Failed(adError))
            }

            override fun onAdImpression() {
                onAdEvent?.invoke(AdEvent.Impression)
            }

            override fun onAdLoaded() {
                onAdEvent?.invoke(AdEvent.Loaded)
            }

            override fun onAdOpened() {
                onAdEvent?.invoke(AdEvent.Opened)
            }

            override fun onAdSwipeGestureClicked() {
                onAdEvent?.invoke(AdEvent.SwipeGestureClicked)
            }
        })

        // With null options, the builder is left with its default native ad settings.
        options?.let {
            loaderBuilder.withNativeAdOptions(it)
        }
        val adLoader = loaderBuilder.build()
        // The request object is used as given.
        adLoader.loadAd(request)

        onDispose {
            // Destroys the ad held at disposal; one still loading is destroyed when it arrives.
            disposed = true
            // The destroyed ad is not cleared from state, since the composable is leaving
            // composition.
            currentAd.value?.destroy()
        }
    }
}
