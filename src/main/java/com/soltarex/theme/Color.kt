/*
 * Fixed app palette of top-level Color values. Theme.kt builds its two colour schemes from some of
 * them, and composables such as the exit content use others directly.
 */
package com.soltarex.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is a 0xAARRGGBB Long, with alpha in the top byte.
 */
val primaryAppColor = Color(0xFF1E5BB8)
val onBoardingTitle = Color(0xFF2C78E4)
val black60 = Color(0x99000000)
val white60 = Color(0x99FFFFFF)
val yesButtonGreen = Color(0xFF1B7A3A)
val exitNativeBG = Color(0xFFF1F4F9)

/**
 * These come in Light and Dark pairs, and only some feed Theme.kt's schemes, so the others must be
 * picked by isDarkTheme where they are used.
 */
val primaryTextColorLight = Color(0xFF2C78E4)
val primaryTextColorDark = Color(0xFF9CC2FF)
val primaryButtonColorLight = Color(0xFF061256)
val primaryButtonColorDark = Color(0xFF1A4385)
val secondaryButtonColorLight = Color(0xFF5B6B82)
val secondaryButtonColorDark = Color(0xFFB4C3D9)
val primaryContainerItemLight = Color(0xFFEEF4FD)
val primaryContainerItemDark = Color(0xFF1A1D23)

val languageApplyButtonLight = Color(0xFF2360C0)
val languageItemBGDark = Color(0xFF2A2F38)
val languageTextLight = Color(0xFF1C1C1E)
val languageRadioItemBorderLight = Color(0xFFC9D3E1)
val languageRadioItemBorderDark = Color(0xFF4A5260)

val surfaceContainerHighLight = Color(0xFFE8F0FC)
val surfaceContainerHighDark = Color(0xFF2C3038)
val surfaceVariantLight = Color(0xFFF6F7F9)
val surfaceVariantDark = Color(0xFF414852)
