package com.soltarex.adsutil

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize

object AdsManager {

    /**
     * A collapsible banner takes the anchored adaptive size; it opens larger from its edge.
     */
    fun getCollapsibleAdSize(context: Context): AdSize = getFullAdaptiveBannerAdSize(context)
}
