/*
 * Previews the home screen: a full-size Surface in the theme's background color hosts a LazyColumn
 * whose items come from HomeListContent, given the dark-theme flag and a remembered
 * dialog-visibility state.
 */
package com.soltarex.presentation.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
private fun PreviewHomeScreenSurface(
    isDarkTheme: Boolean,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        PreviewHomeScreenContent(
            isDarkTheme = isDarkTheme,
        )
    }
}

/**
 * The preview list that HomeListContent fills: a header item and a body item.
 */
@Composable
private fun PreviewHomeScreenContent(isDarkTheme: Boolean) {
    // Remembered so it survives recomposition, and false so the dialog starts hidden;
    // HomeListContent gets the MutableState itself and can read or set it.
    val showDialog = remember { mutableStateOf(false) }
    LazyColumn(content = HomeListContent(isDarkTheme, showDialog))
}
