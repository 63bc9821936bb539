package com.soltarex.presentation.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class DeviceInfoActivity : Hilt_DeviceInfoActivity() {
    /**
     * The view model outlives configuration changes, unlike the activity itself.
     */
    private val viewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged on every onCreate, so a configuration change that recreates the activity logs the
        // screen again.
        FirebaseEvent.logEvent("DeviceInfo_Screen")
        // Runs before setContent, so the language is switched before any of the screen's text is
        // composed.
        changeLanguage(this, viewModel.getPrefLanguageCode())
        setContent {
            // Collected as state so the whole screen recomposes with the new colours whenever the
            // theme setting changes.
            val isDarkTheme = viewModel.isDarkTheme.collectAsState()
            // The screen is always laid out left-to-right, whatever the chosen language.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                DeviceInfoScreen(isDarkTheme.value)
            }
        }
    }

    @Composable
    fun DeviceInfoScreen(isDarkTheme: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight 1f gives the cards only the height left after the ad box is measured, which
            // keeps the ad pinned to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(weight = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppBarWithBackArrow(titleResId = R.string.device_info)
                ElevatedCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isDarkTheme) {
                            primaryContainerItemDark
                        } else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 6.dp
                    )
                ) {
                    deviceInfoCardContent(isDarkTheme)
                }
                TechnicalInfoCard(isDarkTheme)
                Spacer(modifier = Modifier.padding(vertical = 4.dp))
                OtherInfoCard(isDarkTheme)
            }
            // Unbounded wrap lets the banner take its own height even past the space offered, and
            // the 70dp minimum keeps room for it while no ad has loaded.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(unbounded = true)
                    .defaultMinSize(minHeight = 70.dp)
                    .background(color = Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                // Box draws its children in order, so this placeholder sits under the banner and
                // the banner is drawn over it.
                Text(
                    text = stringResource(id = R.string.loading_advertisement),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black
                )
                BannerAd(
                    adUnitId = stringResource(id = R.string.home_adaptive_banner_id),
                    adSize = getFullAdaptiveBannerAdSize(this@DeviceInfoActivity),
                    collapseDirection = CollapseDirection.NON
                )
            }
        }
    }
}
