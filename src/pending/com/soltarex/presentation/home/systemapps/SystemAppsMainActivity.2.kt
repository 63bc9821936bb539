package com.soltarex.presentation.home.systemapps

import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.InstalledAppInfo
import com.soltarex.utils.UserMainAppsItem
import com.soltarex.viewmodels.MainViewModel

/**
 * A composable function for displaying the main list of system apps.
 * It observes the `systemInstalledAppsFlow` from the provided `MainViewModel` and displays the list
 * using the `SystemAppsListWithLazyColumn` composable.
 *
 * @param isDarkTheme Boolean indicating whether the app should use a dark theme.
 * @param viewModel ViewModel providing data and logic.
 */
@Composable
fun SystemAppsMainListScreen(isDarkTheme: Boolean, viewModel: MainViewModel) {

    // The delegated state recomposes this screen each time the flow emits, so the check and the
    // log below run again per emission.
    val installedApps by viewModel.systemInstalledAppsFlow.collectAsState()

    // With an empty list nothing is composed, so no placeholder or empty-state message is shown
    // until the flow emits a non-empty list.
    if (installedApps.isNotEmpty()) {

        Log.d("SystemAppsMainActivity", "SystemApps.size: ${installedApps.size}")

        SystemAppsListWithLazyColumn(isDarkTheme, installedApps)

    }
}

/**
 * A composable function that displays a list of system apps using a lazy column.
 * Renders each app using `UserMainAppsItem`.
 *
 * @param isDarkTheme Boolean indicating whether the app should use a dark theme.
 * @param pendingItems The list of `InstalledAppInfo` objects representing the apps to display.
 */
@Composable
fun SystemAppsListWithLazyColumn(
    isDarkTheme: Boolean,
    pendingItems: List<InstalledAppInfo>,
) {

    Log.d("ViewCompose", "System Apps Size:${pendingItems.size}")

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        LazyColumn {
            // Items are added by count and read back by index with no key, so any per-item state
            // follows list position rather than the app.
            items(pendingItems.size) { index ->

                val item = pendingItems[index]

                UserMainAppsItem(isDarkTheme, item, true) {
                    // No action for system app items
                }

            }
        }
    }
}

/**
 * Preview function for SystemAppsMainScreen composable.
 */
@Preview(
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    device = Devices.PIXEL_4
)
@Composable
fun SystemAppsMainScreenPreview() {
    // The preview pins left-to-right layout and gives the theme empty content, so it renders only
    // the light background, not the app list.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(false) {}
    }
}
