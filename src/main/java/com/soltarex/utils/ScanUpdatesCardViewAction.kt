/*
 * Callback with no arguments that, when invoked, passes the stored update list to the captured
 * handler.
 */
package com.soltarex.utils

internal class ScanUpdatesCardViewAction(
    private val onClickViewPendingUpdates: (List<AppUpdateInfo>) -> Unit,
    private val appsWithUpdates: List<AppUpdateInfo>
) : () -> Unit {
    override fun invoke() = onClickViewPendingUpdates(appsWithUpdates)
}
