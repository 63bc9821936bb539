/*
 * Ad event callback that only logs each received AdEvent at debug level under the ModuleLog tag.
 */
package com.soltarex.presentation.language

import android.util.Log
import com.soltarex.utils.admanager.AdEvent

internal data object RadioGroupExampleAdListener : (AdEvent) -> Unit {
    override fun invoke(adEvent: AdEvent) {
        Log.d("ModuleLog", "PopulateNativeAd onAdEvent(): $adEvent")
    }
}
