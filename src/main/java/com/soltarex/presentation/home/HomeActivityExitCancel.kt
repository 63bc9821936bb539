/*
 * Cancel callback for the exit sheet: logs the cancel event, then closes the bottom sheet through
 * the view model.
 */
package com.soltarex.presentation.home

import com.soltarex.utils.FirebaseEvent

internal class HomeActivityExitCancel(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        FirebaseEvent.logEvent("HOME_ExitDialog_Cancel_Button")
        activity.viewModel.showBottomSheet(false)
    }
}
