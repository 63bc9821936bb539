/*
 * Hands the caller a loaded NativeAd, or the failure message as text.
 */
package com.soltarex.utils.admanager

import com.google.android.gms.ads.nativead.NativeAd

interface PreLoadNativeCallback {
    fun onAdLoaded(nativeAd: NativeAd)
    fun onAdFailedToLoad(adError: String)
}
