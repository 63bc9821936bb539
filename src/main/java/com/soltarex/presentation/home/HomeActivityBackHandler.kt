/*
 * A back-press callback, usable as a plain () -> Unit, that flips the bottom sheet through the
 * activity's view model. It reads the sheet State at the moment of the press.
 */
package com.soltarex.presentation.home

import android.util.Log
import androidx.compose.runtime.State

internal class HomeActivityBackHandler(
    private val activity: HomeActivity,
    private val isShowBottomSheet: State<Boolean>
) : () -> Unit {
    override fun invoke() {
        Log.d("BottomSheetCheck", "BackHandler -> isShowBottomSheet: " + isShowBottomSheet.value)

        if (isShowBottomSheet.value){
            activity.viewModel.showBottomSheet(false)
        } else{
            activity.viewModel.showBottomSheet(true)
        }
    }
}
