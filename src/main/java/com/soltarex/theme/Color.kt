package com.soltarex.theme

import androidx.compose.ui.graphics.Color

val primaryAppColor = Color(0xFF1E6BD6)
val onBoardingTitle = Color(0xFF1E6BD6)
val black60 = Color(0x99000000)
val white60 = Color(0x99FFFFFF)
val yesButtonGreen = Color(0xFF2E9E4F)
val exitNativeBG = Color(0xFFF1F4F9)

val primaryTextColorLight = Color(0xFF1E6BD6)
val primaryTextColorDark = Color(0xFF9CC2FF)
val primaryButtonColorLight = Color(0xFF1E6BD6)
val primaryButtonColorDark = Color(0xFF3D7FE0)
val secondaryButtonColorLight = Color(0xFF5B6B82)
val secondaryButtonColorDark = Color(0xFFB4C3D9)
val primaryContainerItemLight = Color(0xFFE3ECFA)
val primaryContainerItemDark = Color(0xFF262B33)

val languageApplyButtonLight = Color(0xFF1E6BD6)
val languageItemBGDark = Color(0xFF2A2F38)
val languageTextLight = Color(0xFF1C1C1E)
val languageRadioItemBorderLight = Color(0xFFC9D3E1)
val languageRadioItemBorderDark = Color(0xFF4A5260)

val surfaceContainerHighLight = Color(0xFFE6E9EF)
val surfaceContainerHighDark = Color(0xFF2C3038)
val surfaceVariantLight = Color(0xFFDDE3EC)
val surfaceVariantDark = Color(0xFF414852)
