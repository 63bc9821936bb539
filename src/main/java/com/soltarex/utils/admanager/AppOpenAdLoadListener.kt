/*
 * Callback contract that reports whether an app-open ad load succeeded or failed.
 */
package com.soltarex.utils.admanager

interface AppOpenAdLoadListener {
    fun onAdLoaded()

    fun onAdFailedToLoad()
}
