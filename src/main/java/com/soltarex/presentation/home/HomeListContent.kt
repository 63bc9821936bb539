package com.soltarex.presentation.home

import android.os.Bundle
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.utils.InfoDialogPreview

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

/**
 * Preview header: the scan now button. A tap sets showDialog, which opens the scan dialog preview.
 */
@Composable
private fun HomeHeaderItem(isDarkTheme: Boolean, showDialog: MutableState<Boolean>) {
    Button(
        onClick = { showDialog.value = true },
        modifier = Modifier.padding(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primaryButtonColorLight)
    ) {
        Text(
            text = stringResource(id = R.string.scan_now),
            color = if (isDarkTheme) Color.White else primaryTextColorLight,
            fontFamily = poppinsFamily
        )
    }
    if (showDialog.value) {
        InfoDialogPreview()
    }
}

/**
 * Preview body: the tile grid as the previews draw it.
 */
@Composable
private fun HomeBodyItem(isDarkTheme: Boolean) {
    ForPreviewHomeItemsRow(isDarkTheme = isDarkTheme, bundle = Bundle())
}
