/*
 * Selection callback that writes each newly chosen option string into the held MutableState, so
 * composables reading it recompose.
 */
package com.soltarex.presentation.language

import androidx.compose.runtime.MutableState

private class PreviewRadioGroupExampleSelect(
    private val selectedOptionDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newSelection: String) {
        selectedOptionDelegate.value = newSelection
    }
}
