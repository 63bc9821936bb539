package com.soltarex.presentation.home

import com.soltarex.utils.admanager.AdEvent

// Ad callback for the preview; events are ignored.
internal object AdEventIgnorer : (AdEvent) -> Unit {
    /**
     * Every event returns Unit, so ad callbacks never change preview state.
     */
    override fun invoke(adEvent: AdEvent) = Unit
}
