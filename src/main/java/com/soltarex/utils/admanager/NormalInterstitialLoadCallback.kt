/*
 * Lets a caller learn whether a normal interstitial load succeeded or failed.
 */
package com.soltarex.utils.admanager

interface NormalInterstitialLoadCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(adError: String)
}
