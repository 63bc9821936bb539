package com.soltarex.presentation.home.manageapps

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.RegularButton
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class ManageAppsActivity : Hilt_ManageAppsActivity() {

    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("ManageApps_Screen")
        // This must run before setContent so that stringResource in the UI resolves strings in the
        // preferred language.
        this.changeLanguage(viewModel.getPrefLanguageCode())
        // This runs on every onCreate, including recreation, while the ViewModel from viewModels()
        // outlives recreation.
        viewModel.loadInstalledApps(this) // Load the apps initially
        setContent {
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Layout is forced left-to-right even when the chosen language is right-to-left, so
            // the button row and list keep the same order in every locale.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                    ) {
                        ManageAppsScreen(isDarkTheme, viewModel)
                        // The indicator comes after the screen inside the Surface, so it is drawn
                        // on top of the list while loading is true.
                        if (viewModel.isLoading.collectAsState().value)
                            IndeterminateCircularIndicator()
                    }
                }
            }
        }
    }

    /**
     * Declared on the activity so the banner can take this@ManageAppsActivity to compute its
     * adaptive size.
     */
    @Composable
    fun ManageAppsScreen(isDarkTheme: Boolean, model: MainViewModel) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val localDispatcher = LocalOnBackPressedDispatcherOwner.current
            val backDispatcher = localDispatcher?.onBackPressedDispatcher
            // The selected tab is held with remember, not rememberSaveable, so a recreated
            // activity starts on user apps again.
            var isUserApp by remember { mutableStateOf(true) }

            // weight(1f) gives this column all height left over after the ad box, keeping the
            // banner pinned at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ManageAppsAppBarWithBackArrow(R.string.manage_apps) {
                    // When no back-press dispatcher owner is present, the back arrow does nothing.
                    backDispatcher?.onBackPressed()
                }

                // UserApps and System Apps Button State Row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RegularButton(
                        buttonText = stringResource(R.string.user_apps),
                        modifier = Modifier
                            .height(50.dp)
                            .weight(1f)
                            .padding(end = 8.dp),
                        buttonBackgroundColor = if (isUserApp) primaryButtonColorLight else Color.White,
                        textColor = if (isUserApp) Color.White else primaryButtonColorLight,
                        onClick = {
                            FirebaseEvent.logEvent("ManageApps_UserApps_Clicked")
                            if (!isUserApp) {
                                isUserApp = true
                            }
                        })
                    RegularButton(
                        buttonText = stringResource(R.string.system_apps),
                        modifier = Modifier
                            .height(50.dp)
                            .weight(1f),
                        buttonBackgroundColor = if (!isUserApp) primaryButtonColorLight else Color.White,
                        textColor = if (!isUserApp) Color.White else primaryButtonColorLight,
                        onClick = {
                            FirebaseEvent.logEvent("ManageApps_SystemApps_Clicked")
                            if (isUserApp) {
                                isUserApp = false
                            }
                        })
                }

                // Only the flow for the selected tab is collected; switching tabs starts
                // collecting the other one.
                if (isUserApp) {
                    val userApps = model.userInstalledAppsFlow.collectAsState().value
                    // While the list is empty, nothing is shown below the tab buttons.
                    if (userApps.isNotEmpty()) {
                        // This call sits in the composable body, so it fires on every
                        // recomposition that shows a non-empty list, not once per visit.
                        FirebaseEvent.logEvent("ManageApps_UserApps_Shown")
                        Log.d("ManageAppsScreen", "UserApps.size: ${userApps.size}")
                        InstalledAppsListWithLazyColumn(isDarkTheme, userApps, isUserApp, model)
                    }
                } else {
                    val systemApps = model.systemInstalledAppsFlow.collectAsState().value
                    if (systemApps.isNotEmpty()) {
                        FirebaseEvent.logEvent("ManageApps_SystemApps_Shown")
                        Log.d("ManageAppsScreen", "SystemApps.size: ${systemApps.size}")
                        InstalledAppsListWithLazyColumn(isDarkTheme, systemApps, isUserApp, model)
                    }
                }
            }
            // AdMob Banner Ad View
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(unbounded = true)
                    .defaultMinSize(minHeight = 70.dp)
                    .background(Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                // Box stacks children, so the banner is drawn over this placeholder text once it
                // has content.
                Text(
                    text = stringResource(R.string.loading_advertisement),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black
                )
                BannerAd(
                    adUnitId = stringResource(R.string.home_adaptive_banner_id),
                    adSize = getFullAdaptiveBannerAdSize(this@ManageAppsActivity),
                    collapseDirection = CollapseDirection.NON
                )
            }
        }
    }
}
