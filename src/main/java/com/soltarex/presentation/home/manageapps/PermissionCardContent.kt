/*
 * Builds the permission section of a lazy list from a PermissionList. PermissionCardItems wraps
 * the caller's ColumnScope and the list in a PermissionCardContent, then invokes it on the given
 * LazyListScope. Invoking it appends the allowed group first and the not-allowed group second.
 * Each non-empty group gets a sticky header followed by one text row per string. Colours for
 * headers and rows are chosen by isDarkTheme.
 */
package com.soltarex.presentation.home.manageapps

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.utils.RegularText

/**
 * Adds the app's allowed and not-allowed permissions to [lazyColumn], each list under its header.
 */
fun ColumnScope.PermissionCardItems(permissionList: PermissionList, isDarkTheme: Boolean, lazyColumn: LazyListScope) =
    PermissionCardContent(permissionList, isDarkTheme, this).invoke(lazyColumn)

/**
 * Header for the allowed group, titled from R.string.allowed.
 */
@Composable
fun allowedHeader(isDarkTheme: Boolean) = PermissionHeader(stringResource(R.string.allowed), isDarkTheme)

/**
 * Header for the not-allowed group, titled from R.string.denied.
 */
@Composable
fun notAllowedHeader(isDarkTheme: Boolean) = PermissionHeader(stringResource(R.string.denied), isDarkTheme)

@Composable
private fun PermissionHeader(title: String, isDarkTheme: Boolean) {
    // The header fills the width and has its own background, so it shows as a band over rows while
    // stuck at the top. Dark theme uses white text on languageItemBGDark; light theme uses
    // primaryButtonColorLight text on white.
    RegularText(
        text = title,
        color = if (isDarkTheme) Color.White else primaryButtonColorLight,
        fontSize = 14,
        fontWeight = FontWeight.W600,
        textAlign = TextAlign.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDarkTheme) languageItemBGDark else Color.White)
            .padding(vertical = 6.dp)
    )
}

/**
 * Implementing (LazyListScope) -> Unit lets an instance be passed or called like a LazyColumn
 * content lambda. thisColumn is used only to reach ColumnScope's align modifier.
 */
internal class PermissionCardContent(
    private val permissionList: PermissionList,
    private val isDarkTheme: Boolean,
    private val thisColumn: ColumnScope,
) : (LazyListScope) -> Unit {

    /**
     * stickyHeader is experimental and needs this opt-in.
     */
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // An empty group adds nothing, not even its header; if both lists are empty, no items are
        // added.
        if (permissionList.allowedPermissionAppInfo.isNotEmpty()) {
            lazyColumn.stickyHeader {
                allowedHeader(isDarkTheme = isDarkTheme)
            }
            // Each string becomes one row. For example, two allowed entries produce the header
            // plus two rows.
            lazyColumn.items(permissionList.allowedPermissionAppInfo) {
                RegularText(
                    text = it,
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 12,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Start,
                    modifier = with(thisColumn) {
                        // align exists only inside ColumnScope, hence the with(thisColumn).
                        Modifier.fillMaxWidth().align(Alignment.Start)
                    }
                )
            }
        }
        if (permissionList.notAllowedPermissionAppInfo.isNotEmpty()) {
            // This header comes after the allowed rows, so it takes over the top position once the
            // list scrolls down to it.
            lazyColumn.stickyHeader {
                notAllowedHeader(isDarkTheme = isDarkTheme)
            }
            lazyColumn.items(permissionList.notAllowedPermissionAppInfo) {
                RegularText(
                    text = it,
                    color = if (isDarkTheme) Color.White else Color.Black,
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
