/*
 * Holds one reusable composable label that shows the pending-updates string in white Poppins text,
 * centred on a single line.
 */
package com.soltarex.utils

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

// Shared button content used by the scan updates card.
internal object ScanUpdatesCardSingletons {
  /**
   * Its RowScope receiver lets it be passed as row content such as a button's; text longer than
   * one line ends in an ellipsis instead of wrapping.
   */
  val pendingUpdatesLabel: @Composable RowScope.() -> Unit = {
    Text(
    text = stringResource(id = R.string.dialog_bt_pending_updates),
    color = Color.White,
    fontFamily = poppinsFamily,
    fontWeight = FontWeight.Normal,
    textAlign = TextAlign.Center,
    overflow = TextOverflow.Ellipsis,
    maxLines = 1
  ) }
}
