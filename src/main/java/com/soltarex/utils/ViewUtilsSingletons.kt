package com.soltarex.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soltarex.R

// Shared back-arrow icons used by the view utilities.
internal object ViewUtilsSingletons {
  /**
   * Null contentDescription makes screen readers skip the icon, so the clickable parent must carry
   * the description.
   */
  val appBarBackArrowIcon: @Composable () -> Unit = {
      Image(modifier = Modifier.size(28.dp),
          painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
          contentDescription = null)
  }
  /**
   * Identical to appBarBackArrowIcon at a fixed 28dp.
   */
  val appBarPreviewBackArrowIcon: @Composable () -> Unit = {
      Image(modifier = Modifier.size(28.dp),
          painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
          contentDescription = null)
  }
  /**
   * Identical to appBarBackArrowIcon at a fixed 28dp.
   */
  val historyAppBarBackArrowIcon: @Composable () -> Unit = {
      Image(modifier = Modifier.size(28.dp),
          painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
          contentDescription = null)
  }
}
