/*
 * Draws the bottom controls of the onboarding pager: a row of page dots and a row with a skip text
 * button and a next floating action button. Icons and the label are kept once in an object and
 * passed in as content slots. Neither composable keeps state; the dots read only pageCount and
 * currentPage, and the buttons only forward clicks to onSkip and onNext.
 */
package com.soltarex.presentation.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.KeyboardArrowLeft
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.soltarex.theme.primaryAppColor

/**
 * Each lambda is a val, so it is created once when the object is initialised and is shared by
 * every caller.
 */
object ComposableSingletonsOnBoarding {

    /**
     * A null content description marks this arrow as decorative, so accessibility services skip
     * it.
     */
    internal val backArrowIcon: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Outlined.KeyboardArrowLeft,
                    contentDescription = null
                )
            }

    /**
     * The RowScope receiver fits the content slot of TextButton, which lays its content out in a
     * row.
     */
    internal val skipLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = "Skip", color = MaterialTheme.colorScheme.onBackground
                )
            }

    /**
     * The white tint is fixed and is drawn over the primaryAppColor container that BottomSection
     * gives the floating action button.
     */
    internal val nextArrowIcon: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                    contentDescription = "Localized description",
                    tint = Color.White
                )
            }
}

/**
 * One dot per page; the dot of currentPage takes the app colour, the others stay grey.
 */
@Composable
fun PagerIndicator(pageCount: Int, currentPage: Int) {
    Row(
        modifier = Modifier.padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Page indices run from 0 to pageCount - 1, so currentPage is 0-based: with pageCount 3
        // and currentPage 1, the middle dot is coloured. A pageCount of 0 draws no dots, and a
        // currentPage outside that range leaves every dot grey.
        repeat(pageCount) { page ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(if (page == currentPage) primaryAppColor else Color.LightGray)
            )
        }
    }
}

/**
 * Skip at the start, the next arrow at the end. The caller decides what each does on
 * currentPage; this row looks the same on every page.
 */
@Composable
fun BottomSection(currentPage: Int, onNext: () -> Unit, onSkip: () -> Unit) {
    // SpaceBetween puts skip at the start edge and next at the end edge, each 16 dp in from the
    // side.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = onSkip, content = ComposableSingletonsOnBoarding.skipLabel)
        FloatingActionButton(
            onClick = onNext,
            containerColor = primaryAppColor,
            content = ComposableSingletonsOnBoarding.nextArrowIcon
        )
    }
}
