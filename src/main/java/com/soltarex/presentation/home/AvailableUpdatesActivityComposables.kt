/*
 * Supplies ready-made composable lambdas for the available-updates screen: an empty BoxScope slot
 * and two identical RowScope update labels. Each label renders one line of white, centered Poppins
 * text from a string resource.
 */
package com.soltarex.presentation.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.soltarex.R
import com.soltarex.theme.poppinsFamily

/**
 * Object vals are created once, so every caller that passes one of these as content shares the
 * same lambda instance.
 */
internal object AvailableUpdatesActivityComposables {

    // Banner ad content; intentionally draws nothing
    val bannerAdPlaceholder: @Composable BoxScope.() -> Unit = {
    }

    /**
     * Reads the text from resources during composition, so it follows the current locale. With
     * maxLines 1 and Ellipsis, a long translation is cut short instead of wrapping.
     */
    val updateLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.update),
            color = Color.White,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * Same content as updateLabel but a separate value, so an edit to one must be repeated here.
     */
    val updateLabelCopy: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.update),
            color = Color.White,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
