/*
 * Shows the home screen in a bottom sheet scaffold whose sheet holds the exit prompt. The view
 * model's isBottomSheet flag decides whether the sheet is shown: the back handler flips the flag,
 * and an effect keyed on it expands or hides the sheet. The dark-theme state picks the app theme
 * and the sheet and handle colours. HomeScreen gets the view model and bundle, plus callbacks that
 * log an event and open settings or the scan screen, or finish the task.
 */
package com.soltarex.presentation.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.soltarex.presentation.exit.adManagerC.modifierClassC.ExitContent
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.exitNativeBG
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.utils.FirebaseEvent

/**
 * Reads isDarkThemeApplied.value in several places, so changing that state recomposes the theme,
 * the sheet colours and HomeScreen together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeThemedContent(
    isDarkThemeApplied: MutableState<Boolean>,
    activity: HomeActivity,
    bundle: Bundle
) {
    MyJetPackAppTheme(isDarkThemeApplied.value) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {

            // collectAsState without an initial value is for a StateFlow, so the first frame
            // already sees the flow's current value; the effect key, the back handler and the
            // sheet content all read this one State.
            val isBottomSheetState = activity.viewModel.isBottomSheet.collectAsState()
            val scope = rememberCoroutineScope()
            // Starts Hidden, and skipHiddenState must stay false, since a Hidden start and hide()
            // are not allowed when the hidden state is skipped.
            val scaffoldState = rememberBottomSheetScaffoldState(
                bottomSheetState = rememberStandardBottomSheetState(
                    initialValue = SheetValue.Hidden,
                    skipHiddenState = false
                )
            )
            // Restarts on each flag change and cancels any running expand or hide; on the first
            // composition with false, it hides a sheet that is already hidden.
            LaunchedEffect(isBottomSheetState.value) {
                if (isBottomSheetState.value) {
                    scaffoldState.bottomSheetState.expand()
                } else {
                    scaffoldState.bottomSheetState.hide()
                }
            }

            // While the sheet is open, back only clears the view model flag and the effect above
            // hides it. Otherwise back sets the flag, and the effect opens the exit sheet.
            BackHandler(
                enabled = true,
                onBack = {
                    if (isBottomSheetState.value) {
                        activity.viewModel.showBottomSheet(false)
                    } else {
                        activity.viewModel.showBottomSheet(true)
                    }
                }
            )

            // With swiping off, the sheet moves only through the effect above, so a drag can't
            // hide it while the flag stays true.
            BottomSheetScaffold(
                sheetContent = {
                    SheetContent(isBottomSheetState, activity, isDarkThemeApplied)
                },
                scaffoldState = scaffoldState,
                sheetContainerColor = if (isDarkThemeApplied.value) {
                    // The sheet colour follows the theme: languageItemBGDark when dark,
                    // exitNativeBG when light.
                    languageItemBGDark
                } else {
                    exitNativeBG
                },
                sheetDragHandle = {
                    Spacer(
                        Modifier
                            .padding(vertical = 12.dp)
                            .width(30.dp)
                            .height(5.dp)
                            .background(if (isDarkThemeApplied.value) primaryTextColorLight else Color.White, RoundedCornerShape(2.dp))
                    )
                },
                sheetSwipeEnabled = false
            )
            { innerPadding ->
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Arguments in order: the dark flag, the view model, the bundle, the settings
                    // click, the scan-now click, and then the trailing lambda that runs on the
                    // exit dialog's Yes.
                    HomeScreen(
                        isDarkThemeApplied.value,
                        activity.viewModel,
                        bundle,
                        { //.... setting
                            // Logs the click before launching, using the home activity as the
                            // intent's context.
                            FirebaseEvent.logEvent("HOME_Settings_Button")
                            val intent = Intent(activity, SettingsActivity::class.java)
                            activity.startActivity(intent)
                        }, {
                            // Same pattern as settings: log the event, then start
                            // ScanUpdatesActivity with an explicit intent.
                            FirebaseEvent.logEvent("HOME_ScanNow_Button")
                            // ....scannow
                            val intent = Intent(activity, ScanUpdatesActivity::class.java)
                            activity.startActivity(intent)
                        }
                    ) {
                        // Yes in the exit dialog: finishes all activities in the task.
                        activity.finishAffinity()
                    }
                }
            }
        }
    }
}

/**
 * Exit sheet: the exit native ad with Yes, which ends the app, and Cancel, which only closes the
 * sheet. It is composed while hidden too, so the sheet keeps its height for expand().
 */
@Composable
fun SheetContent(
    isBottomSheetState: State<Boolean>,
    activity: HomeActivity,
    isDarkThemeApplied: MutableState<Boolean>
) {
    // Reading the flag here makes the sheet content recompose and log on each change, tagged
    // BottomSheetCheck.
    Log.d("BottomSheetCheck", "SheetContent -> isShowBottomSheet: " + isBottomSheetState.value)
    // New handler objects are built on each recomposition, each holding the activity; ExitContent
    // gets the theme flag so it matches the sheet colour.
    ExitContent(
        isDarkTheme = isDarkThemeApplied.value,
        onClickYes = HomeActivityExitYes(activity),
        onClickCancel = HomeActivityExitCancel(activity),
        onAdLoaded = HomeActivityNativeAdLoaded(activity)
    )
}
