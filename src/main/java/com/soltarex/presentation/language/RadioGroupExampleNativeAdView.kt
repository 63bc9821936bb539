/*
 * Binds an already inflated layout to a NativeAd and returns it as a NativeAdView, without using
 * the supplied Context. It finds the headline, body, call-to-action and icon views by id,
 * registers them on the NativeAdView, attaches the ad, then fills their text and image from it.
 */
package com.soltarex.presentation.language

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.soltarex.R

internal class RadioGroupExampleNativeAdView(
    private val adView: View,
    private val nativeAd: NativeAd,
) : (Context) -> NativeAdView {
    override fun invoke(context: Context): NativeAdView {
        Log.d("ModuleLog", "AndroidView()")
        // Each lookup is force-unwrapped, so a layout missing any of these ids throws
        // NullPointerException.
        val headlineView = adView.findViewById<TextView>(R.id.ad_headline)!!
        val bodyView = adView.findViewById<TextView>(R.id.ad_body)!!
        val callToActionView = adView.findViewById<TextView>(R.id.ad_call_to_action)!!
        val iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)!!
        // Throws ClassCastException unless adView itself is a NativeAdView.
        val nativeAdView = adView as NativeAdView
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = callToActionView
        nativeAdView.iconView = iconView
        nativeAdView.setNativeAd(nativeAd)
        callToActionView.text = nativeAd.callToAction
        headlineView.text = nativeAd.headline
        bodyView.text = nativeAd.body

        val icon = nativeAd.icon
        // With no icon on the ad, the image is cleared because null is passed.
        iconView.setImageDrawable(icon?.drawable)
        return nativeAdView
    }
}
