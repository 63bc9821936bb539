/*
 * Shows the alert_cancel string resource as one centred line of black text in poppinsFamily. Its
 * RowScope receiver means it can only be called inside a Row's content.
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
private fun RowScope.CancelLabel() {
    // With maxLines = 1 and Ellipsis, text wider than the space it is given, such as a long
    // translation, is cut off and ends in an ellipsis instead of wrapping.
    Text(
        text = stringResource(R.string.alert_cancel),
        color = Color.Black,
        fontFamily = poppinsFamily,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
