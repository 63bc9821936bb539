/*
 * Exit confirmation callback: sets the shared counter to 1 and logs the event. It then finishes
 * this activity and the same-affinity ones below it, and ends the process.
 */
package com.soltarex.presentation.home

import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.admanager.GlobalCounter
import kotlin.system.exitProcess

internal class HomeActivityExitYes(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        GlobalCounter.counter = 1
        FirebaseEvent.logEvent("HOME_ExitDialog_Yes_Button")
        activity.finishAffinity()
        exitProcess(0)
    }
}
