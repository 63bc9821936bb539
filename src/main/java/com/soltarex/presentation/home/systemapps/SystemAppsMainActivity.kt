/*
 * Shows a list of the device's system apps above a banner ad. onCreate logs an event, applies the
 * saved language and asks MainViewModel to load system apps from the package manager. It then sets
 * Compose content that observes the view model's theme, loading and system-app state flows.
 * SystemAppsMainScreen stacks an app bar and the list in a weighted column above an ad box.
 * Tapping a listed app opens SystemAppDetailActivity with that app's package name.
 */
package com.soltarex.presentation.home.systemapps

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.presentation.home.manageapps.IndeterminateCircularIndicator
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import com.soltarex.utils.InstalledAppInfo
import com.soltarex.utils.UserMainAppsItem

/**
 * The annotation names ComponentActivity as the base, and the class extends the generated
 * Hilt_SystemAppsMainActivity, so Hilt can supply MainViewModel to the viewModels delegate.
 */
@AndroidEntryPoint(ComponentActivity::class)
class SystemAppsMainActivity : Hilt_SystemAppsMainActivity() {

    /**
     * The view model is scoped to this activity and survives configuration changes, and the same
     * instance is passed down to every composable on the screen.
     */
    private val viewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("SystemAppsMain_onCreate")
        // The language is read and applied before setContent, so the content is composed only
        // after the language change has run.
        val languageCode: String = viewModel.getPrefLanguageCode()
        changeLanguage(this, languageCode)
        // Loading starts on every onCreate, including recreation after a rotation. Results reach
        // the UI only through systemInstalledAppsFlow and isLoading, not as a return value.
        viewModel.getSystemApps(packageManager)
        setContent {
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // The layout is always left-to-right, whatever language was applied above.
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr
            ) {
                MyJetPackAppTheme (isDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        SystemAppsMainScreen(isDarkTheme, viewModel)
                        // Surface lays its children out in a Box, and the indicator comes after
                        // the main screen, so it is drawn over the list for as long as isLoading
                        // is true.
                        val isLoading: Boolean = viewModel.isLoading.collectAsState().value
                        if (isLoading) {
                            IndeterminateCircularIndicator()
                        }
                    }
                }
            }
        }
    }

    /**
     * This is a member of the activity so that it can pass the activity itself to
     * getFullAdaptiveBannerAdSize.
     */
    @Composable
    fun SystemAppsMainScreen(
        isDarkTheme:Boolean,
        viewModel: MainViewModel
    ) {

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // weight(1f) gives this column whatever height is left after the ad box is measured,
            // which keeps the ad at the bottom however long the list is.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppBarWithBackArrow(R.string.system_apps)

                SystemAppsMainListScreen(isDarkTheme,viewModel)
            }

            // The ad area is at least 70 dp tall even before any ad content exists. Unbounded
            // wrapContentHeight lets the banner measure taller than the space offered.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(unbounded = true)
                    .defaultMinSize(minHeight = 70.dp)
                    .background(Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                // The placeholder text is declared before BannerAd in the same Box, so the ad is
                // drawn over it once it appears.
                Text(
                    text = stringResource(R.string.loading_advertisement), modifier = Modifier.align(
                        Alignment.Center
                    ), color = Color.Black
                )
                BannerAd(
                    adUnitId = stringResource(R.string.home_adaptive_banner_id),
                    adSize = getFullAdaptiveBannerAdSize(this@SystemAppsMainActivity),
                    collapseDirection = CollapseDirection.NON)
            }
        }
    }
}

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

    val installedApps by viewModel.systemInstalledAppsFlow.collectAsState()

    // An empty list renders nothing, so only the app bar, and possibly the loading indicator,
    // shows until apps arrive.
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
 * @param apps The list of `InstalledAppInfo` objects representing the apps to display.
 */
@Composable
fun SystemAppsListWithLazyColumn(
    isDarkTheme: Boolean,
    apps: List<InstalledAppInfo>,
) {

    Log.d("ViewCompose", "System Apps Size:${apps.size}")
    val context = LocalContext.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        LazyColumn {
            // Items are built by index from apps.size, and each item reads its entry from the list
            // captured in this composition.
            items(apps.size) { index ->

                val item = apps[index]

                UserMainAppsItem(isDarkTheme, item, true) {
                    // The detail activity receives the package under the key "packageName", so the
                    // reading side must use the same key.
                    context.startActivity(Intent(context, SystemAppDetailActivity::class.java).putExtra("packageName", item.packageName))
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
    // The preview applies only the light theme with empty content, so it shows a blank themed
    // background rather than the screen.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(false) {}
    }
}
