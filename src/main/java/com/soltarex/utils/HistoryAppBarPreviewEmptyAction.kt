/*
 * No-argument callback object that has no effect when invoked.
 */
package com.soltarex.utils

internal object HistoryAppBarPreviewEmptyAction : () -> Unit {
    override fun invoke() {}
}
