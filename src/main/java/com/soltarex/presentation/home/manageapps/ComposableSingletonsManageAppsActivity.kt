/*
 * Holds one shared composable lambda that draws the back-arrow icon.
 */
package com.soltarex.presentation.home.manageapps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soltarex.R

/**
 * A null content description marks the image as decorative for accessibility, and the icon's size
 * is fixed at 28 dp.
 */
internal val backArrowIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
        contentDescription = null,
        modifier = Modifier.size(28.dp)
    )
}
