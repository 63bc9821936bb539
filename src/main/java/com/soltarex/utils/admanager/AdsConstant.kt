/*
 * Holds process-wide mutable ad state as global flags and three preloaded native ad slots. Every
 * field starts as false or null and stays that way until code elsewhere assigns it.
 */
package com.soltarex.utils.admanager

import com.google.android.gms.ads.nativead.NativeAd

object AdsConstant {

    var isAdLoading = false
    var isAdLoaded = false
    var isShowingAppOPEN = false
    var isPremiumUser = false
    var canLoadAPPOPEN = false
    var appOpenLoading = false
    var appOpenLoaded = false
    var interstitialShowing = false
    var interstitialLoading = false
    var interstitialTimeout = false
    var isNetworkAvailable = false
    var preloadNativeLanguage: NativeAd? = null
    var preloadNativeExit: NativeAd? = null
    var preloadNative: NativeAd? = null
}
