/*
 * Moves the Material3 bottom sheet to match the flag, hiding it when false and expanding it when
 * true. Both calls suspend until the animation ends, so this must run in a coroutine, and each log
 * line follows the finished motion.
 */
package com.soltarex.presentation.home

import android.util.Log
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.State

@OptIn(ExperimentalMaterial3Api::class)
suspend fun homeActivityBottomSheetEffect(scaffoldState: BottomSheetScaffoldState, isShowBottomSheet: State<Boolean>) {

    if (!isShowBottomSheet.value) {
        scaffoldState.bottomSheetState.hide()
        Log.d("BottomSheetCheck", "LaunchedEffect -> scaffoldState.bottomSheetState.hide()")
    }
    else {
        scaffoldState.bottomSheetState.expand()
        Log.d("BottomSheetCheck", "LaunchedEffect -> scaffoldState.bottomSheetState.expand()")
    }
}
