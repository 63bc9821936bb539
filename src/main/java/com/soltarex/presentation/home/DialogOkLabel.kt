/*
 * Shows the dialog_ok string resource as a single centred line of white poppinsFamily text. The
 * RowScope receiver restricts calls to a Row's content, for example beside other button labels.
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
private fun RowScope.DialogOkLabel() {
    // Because maxLines is 1 and overflow is Ellipsis, a string longer than the available width is
    // truncated with a trailing ellipsis rather than growing the row's height.
    Text(
        text = stringResource(R.string.dialog_ok),
        color = Color.White,
        fontFamily = poppinsFamily,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
