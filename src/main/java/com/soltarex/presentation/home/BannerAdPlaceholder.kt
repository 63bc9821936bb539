/*
 * Declares a composable extension on BoxScope, callable only within a Box.
 */
package com.soltarex.presentation.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Being private, it is reachable only from code in this file.
 */
@Composable
private fun BoxScope.BannerAdPlaceholder() {
}
