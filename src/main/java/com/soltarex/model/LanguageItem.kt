/*
 * Holds one language choice: code, display name, flag drawable and a mutable selection flag.
 */
package com.soltarex.model

class LanguageItem(
    val languageCode: String,
    val name: String,
    val flagDrawableId: Int,
    var isSelected: Boolean = false
)
