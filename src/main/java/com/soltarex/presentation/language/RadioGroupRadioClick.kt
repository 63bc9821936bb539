/*
 * Radio button click handler that passes the bound item's languageCode to the selection callback.
 */
package com.soltarex.presentation.language

import com.soltarex.model.LanguageItem

internal class RadioGroupRadioClick(
    private val onSelectionChange: (String) -> Unit,
    private val item: LanguageItem,
) : () -> Unit {
    override fun invoke() {
        onSelectionChange(item.languageCode)
    }
}
