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

// Shared button contents used by the home scan dialog screen.
internal object HomeScanDialogScreenSingletons {
  /**
   * The label is held to one line; longer translations are cut with an ellipsis instead of growing
   * the button.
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
  /**
   * Same text and styling as pendingUpdatesLabel, so a change to one label should be made to both.
   */
  val pendingUpdatesLabelCopy: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.dialog_bt_pending_updates),
         color = Color.White,
         fontFamily = poppinsFamily,
         fontWeight = FontWeight.Normal,
         textAlign = TextAlign.Center,
         overflow = TextOverflow.Ellipsis,
         maxLines = 1) }
}
