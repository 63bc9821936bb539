/*
 * Native ad loaded callback: logs the event and clears the view model's native ad loading flag.
 */
package com.soltarex.presentation.home

import android.util.Log

internal class HomeActivityNativeAdLoaded(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        Log.d("ModuleLog", "ExitPreLoadNative: onAdLoaded()")
        activity.viewModel.isShowNativeAdLoading(false)
    }
}
