/*
 * Reports a splash interstitial load result, with timeout reported apart from failure.
 */
package com.soltarex.utils.admanager

interface SplashInterstitialLoadCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(adError: String)
    fun onInterstitialTimeout()
}
