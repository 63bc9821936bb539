/*
 * Declares three hooks for an interstitial's full-screen events: failed to show, shown and
 * dismissed.
 */
package com.soltarex.utils.admanager

import com.google.android.gms.ads.AdError

interface InterstitialShowCallback {
    fun onAdFailedToShowFullScreenContent(adError: AdError)
    fun onAdShowedFullScreenContent()
    fun onAdDismissedFullScreenContent()
}
