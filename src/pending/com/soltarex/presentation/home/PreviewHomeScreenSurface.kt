package com.soltarex.presentation.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun PreviewHomeScreenSurface(
    isDarkTheme: Boolean,
) {
    // Full-size Surface paints the theme background, so light and dark previews each show their
    // own backdrop.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        PreviewHomeScreenContent(
            isDarkTheme = isDarkTheme,
        )
    }
}
