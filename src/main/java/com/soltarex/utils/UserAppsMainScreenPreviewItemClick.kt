/*
 * Accepts an installed-app item and ignores it, so invoking it has no effect.
 */
package com.soltarex.utils

internal object UserAppsMainScreenPreviewItemClick : (InstalledAppInfo) -> Unit {
    override fun invoke(app: InstalledAppInfo) {

    }
}
