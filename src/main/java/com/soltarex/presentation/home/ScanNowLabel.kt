/*
 * Shows the scan_now string resource as one centred line of white poppinsFamily text. Because of
 * its RowScope receiver, it can be used only inside a Row's content lambda.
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
private fun RowScope.ScanNowLabel() {
    // The white colour is fixed, not theme-based, so the caller's background must supply contrast.
    // Text exceeding one line's width is ellipsized rather than wrapped.
    Text(
        text = stringResource(R.string.scan_now),
        color = Color.White,
        fontFamily = poppinsFamily,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
