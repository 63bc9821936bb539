package com.soltarex.presentation.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsOnBoarding {

    /**
     * A null contentDescription keeps accessibility services from announcing this icon.
     */
    internal val lambda1: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Outlined.KeyboardArrowLeft,
                    contentDescription = null
                )
            }

    /**
     * Colour follows the theme's onBackground. Unlike the activity's skip label, this text is
     * fixed in code rather than read from resources.
     */
    internal val lambda2: @Composable RowScope.() -> Unit = {
                Text(
                    text = "Skip", color = MaterialTheme.colorScheme.onBackground
                )
            }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts. The white tint ignores the theme.
     */
    internal val lambda3: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                    contentDescription = "Localized description",
                    tint = Color.White
                )
            }
}
