/*
 * Shows the alert_cancel string resource as one centred line of white poppinsFamily text. It
 * matches CancelLabel in every argument except colour, and can only be called from a RowScope.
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
private fun RowScope.CancelLabelWhite() {
    // The colour is hard-coded rather than read from the theme. The caller's background alone
    // therefore decides contrast, and overflow past one line is ellipsized.
    Text(
        text = stringResource(R.string.alert_cancel),
        color = Color.White,
        fontFamily = poppinsFamily,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
