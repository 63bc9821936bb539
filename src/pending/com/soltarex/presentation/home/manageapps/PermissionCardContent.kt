package com.soltarex.presentation.home.manageapps

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.soltarex.utils.RegularText

/**
 * Used as a LazyListScope builder; each call adds the allowed section, then the not-allowed one,
 * always in that order.
 */
internal class PermissionCardContent(
    private val permissionList: PermissionList,
    private val isDarkTheme: Boolean,
    private val thisColumn: ColumnScope,
) : (LazyListScope) -> Unit {

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // An empty list adds neither header nor rows, so no header shows without items beneath it.
        if (permissionList.allowedPermissionAppInfo.isNotEmpty()) {
            // Stays pinned while its rows scroll, until the next header pushes it off.
            lazyColumn.stickyHeader {
                allowedHeader(isDarkTheme = isDarkTheme)
            }
            lazyColumn.items(permissionList.allowedPermissionAppInfo) {
                RegularText(
                    title = it,
                    textColor = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 12,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Start,
                    modifier = with(thisColumn) {
                        // align comes from ColumnScope, so it needs the column scope held in
                        // thisColumn.
                        Modifier.fillMaxWidth().align(Alignment.Start)
                    }
                )
            }
        }
        if (permissionList.notAllowedPermissionAppInfo.isNotEmpty()) {
            lazyColumn.stickyHeader {
                notAllowedHeader(isDarkTheme = isDarkTheme)
            }
            lazyColumn.items(permissionList.notAllowedPermissionAppInfo) {
                RegularText(
                    title = it,
                    textColor = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 12,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Start,
                    modifier = with(thisColumn) {
                        Modifier.fillMaxWidth().align(Alignment.Start)
                    }
                )
            }
        }
    }
}
