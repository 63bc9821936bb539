/*
 * Callback with no arguments that does nothing when invoked.
 */
package com.soltarex.utils

internal object AppBarWithBackArrowEmptyAction : () -> Unit {
    override fun invoke() {}
}
