/*
 * Callback object whose invoke does nothing; it fits any () -> Unit parameter.
 */
package com.soltarex.presentation.home

// No-op callback
internal object DeleteHistoryAlertDialogCancel : () -> Unit {
    override fun invoke() {
    }
}
