package com.soltarex.presentation.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

// LazyColumn content for the home screen preview: a header item and a body item.
internal class HomeListContent(
    private val isDarkTheme: Boolean,
    private val showDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Items show in the order added here, so the header must stay before the body.
        lazyListScope.item {
            // The header gets the shared MutableState, so its writes reach the state's holder.
            HomeHeaderItem(isDarkTheme = isDarkTheme, showDialog = showDialog)
        }
        lazyListScope.item {
            HomeBodyItem(isDarkTheme = isDarkTheme)
        }
    }
}
