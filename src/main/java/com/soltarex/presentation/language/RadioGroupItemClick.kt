/*
 * Row click handler that reports the bound language item's code to the selection callback.
 */
package com.soltarex.presentation.language

import com.soltarex.model.LanguageItem

internal class RadioGroupItemClick(
    private val onSelectionChange: (String) -> Unit,
    private val item: LanguageItem,
) : () -> Unit {
    override fun invoke() {
        onSelectionChange(item.languageCode)
    }
}
