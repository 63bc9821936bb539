/*
 * Defines a closed set of ad lifecycle events; only Failed carries data, which is the SDK's
 * AdError.
 */
package com.soltarex.utils.admanager

import com.google.android.gms.ads.AdError

sealed class AdEvent {
    data object Opened : AdEvent()
    data object Closed : AdEvent()
    data object Clicked : AdEvent()
    data object SwipeGestureClicked : AdEvent()
    data class Failed(val error: AdError) : AdEvent()
    data object Loaded : AdEvent()
    data object Impression : AdEvent()
}
