/*
 * Function object that takes no arguments and does nothing when invoked.
 */
package com.soltarex.presentation.language

private data object PreviewRadioGroupExampleNoOp : () -> Unit {
    override fun invoke() {
    }
}
