/*
 * Supplies shared composable lambdas for the manage-user-apps screen: a full-size preview surface
 * and the body of an app details card. The card body needs a ColumnScope receiver because each
 * child centers itself with align. Its image and texts are fixed sample values.
 */
package com.soltarex.presentation.home.manageapps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.utils.RegularText

internal val manageUserAppsPreviewContent: @Composable () -> Unit = {
    PreviewManageUserAppsScreen()
}

/**
 * Fills the whole area with the theme's background color, then draws the preview content on top.
 */
internal val manageUserAppsPreviewSurface: @Composable () -> Unit = {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) { manageUserAppsPreviewContent() }
}

/**
 * Children stack top to bottom: a 44 dp placeholder icon, the name at size 20 weight 600, then
 * update time and version at size 14 weight 500; 16 dp paddings at the top and bottom frame the
 * group.
 */
internal val appDetailsCardContent: @Composable ColumnScope.() -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_app_placeholder),
        contentDescription = null,
        modifier = Modifier
            .padding(top = 16.dp, bottom = 12.dp)
            .size(44.dp)
            .align(Alignment.CenterHorizontally),
        contentScale = ContentScale.Fit
    )
    RegularText(
        text = "App NAME",
        modifier = Modifier
            .padding(vertical = 4.dp)
            .align(Alignment.CenterHorizontally),
        fontSize = 20,
        fontWeight = FontWeight.W600
    )
    RegularText(
        text = "Latest update : Time",
        modifier = Modifier
            .align(Alignment.CenterHorizontally),
        fontSize = 14,
        fontWeight = FontWeight.W500
    )
    RegularText(
        text = "Version : 1.0.0",
        modifier = Modifier
            .padding(bottom = 16.dp)
            .align(Alignment.CenterHorizontally),
        fontSize = 14,
        fontWeight = FontWeight.W500
    )
}
