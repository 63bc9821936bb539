/*
 * Shows the yes string resource as one centred line of black poppinsFamily text. Its RowScope
 * receiver means it can only be placed within a Row's content.
 */
package com.soltarex.presentation.home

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

@Composable
private fun RowScope.YesLabel() {
    // With maxLines = 1 and Ellipsis, a translation wider than the allotted space is cut off with
    // an ellipsis, so the row keeps a single-line height.
    Text(
        text = stringResource(R.string.yes),
        color = Color.Black,
        fontFamily = poppinsFamily,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
