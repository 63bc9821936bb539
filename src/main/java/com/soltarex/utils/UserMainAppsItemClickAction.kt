/*
 * Callback with no arguments that passes the bound app item to the captured check handler.
 */
package com.soltarex.utils

internal class UserMainAppsItemClickAction(
    private val onClickCheckForUpdates: (InstalledAppInfo) -> Unit,
    private val item: InstalledAppInfo
) : () -> Unit {
    override fun invoke() = onClickCheckForUpdates(item)
}
