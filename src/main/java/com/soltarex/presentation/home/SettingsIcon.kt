/*
 * Draws the lets_icons_setting_line drawable as a fixed 28 dp square.
 */
package com.soltarex.presentation.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soltarex.R

@Composable
private fun SettingsIcon() {
    // With contentDescription null, accessibility services treat the image as decorative. Any
    // clickable parent must provide its own label.
    Image(
        painter = painterResource(R.drawable.lets_icons_setting_line),
        contentDescription = null,
        modifier = Modifier
            .size(28.dp)
    )
}
