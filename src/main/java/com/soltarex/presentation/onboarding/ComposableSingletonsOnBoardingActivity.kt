/*
 * Holds composable content for the onboarding screen: a skip label styled with onBoardingTitle,
 * weight W600 and poppinsFamily, and an empty box body.
 */
package com.soltarex.presentation.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.soltarex.R
import com.soltarex.theme.onBoardingTitle
import com.soltarex.theme.poppinsFamily

/**
 * Both vals are created once with the object and are shared wherever they are passed as content.
 */
object ComposableSingletonsOnBoardingActivity {

    // Label of the skip button
    internal val skipLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = stringResource(R.string.skip),
                color = `onBoardingTitle`,
                fontWeight = FontWeight.W600,
                fontFamily = poppinsFamily
                )
            }

    // Empty content of the banner ad
    internal val bannerAdPlaceholder: @Composable BoxScope.() -> Unit = { }
}
