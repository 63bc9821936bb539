/*
 * Lists the apps the user installed and opens a detail screen for the one tapped. Before
 * composing, onCreate logs a screen event, applies the saved language and asks MainViewModel to
 * load the apps from the package manager. The UI collects the view model's dark-theme, loading and
 * app-list flows: the list shows once the app list is non-empty, and a spinner shows while loading
 * is true. Every tap bumps a shared counter and, when online, goes through an interstitial ad on
 * multiples of GlobalCounter.MAX_CLICKS. A banner ad sits under the list.
 */
package com.soltarex.presentation.home.userapps

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.core.content.ContextCompat
import com.soltarex.R
import com.soltarex.presentation.home.manageapps.IndeterminateCircularIndicator
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.InstalledAppInfo
import com.soltarex.utils.UserMainAppsItem
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.isInternetAvailable
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.GlobalCounter
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.utils.admanager.moveToLoadAndShowInterstitialAd
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class UserAppsMainActivity : Hilt_UserAppsMainActivity() {

    /**
     * Scoped to this activity; the viewModel() default in UserAppsMainScreen reads from the same
     * activity ViewModelStore, so both are expected to see the same app list and flags.
     */
    val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The language and app-loading calls run before setContent, so loading is already
        // requested when the UI first collects the flows.
        super.onCreate(savedInstanceState)
        // Firebase event
        FirebaseEvent.logEvent("UserAppsMain_Screen")

        // Apply the saved language preference
        changeLanguage(this, viewModel.getPrefLanguageCode())
        // Loading user apps
        viewModel.getUserApps(packageManager)

        setContent {
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout whatever language was applied above.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(darkTheme = isDarkTheme) {
                    // Main background
                    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                        UserAppsMainScreen(isDarkTheme)
                        // Circular loading indicator
                        if (viewModel.isLoading.collectAsState().value) {
                            IndeterminateCircularIndicator()
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun UserAppsMainScreen(isDarkTheme: Boolean, viewModel: MainViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
        // The inner column takes weight(1f), so the list gets all height left after the banner box
        // is measured.
        Column( Modifier.fillMaxSize()) {
            // Part1: Function to display screen content
            Column( Modifier
                .fillMaxSize()
                .weight(1f)
            )
            {
                AppBarWithBackArrow(R.string.user_apps)
                UserAppsMainListScreen(isDarkTheme, viewModel)
            }
            // Part2: Banner advertisement
            Box(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(align = Alignment.CenterVertically, unbounded = true)
                    .defaultMinSize(minHeight = 70.dp)
                    .background(Color.LightGray), contentAlignment = Alignment.Center
            ) {
                // Placeholder text composed first, so the banner covers it once it has loaded.
                Text(
                    stringResource(R.string.loading_advertisement),
                    Modifier.align(Alignment.Center),
                    Color.Black
                )
                // Ad size is computed from this activity for a full-width adaptive banner.
                BannerAd(
                    null, stringResource(R.string.home_adaptive_banner_id), this@UserAppsMainActivity.getFullAdaptiveBannerAdSize(), CollapseDirection.NON, null, null
                )
            }
        }
    }

    @Composable
    fun UserAppsMainListScreen(isDarkTheme: Boolean, viewModel: MainViewModel) {
        val userApps by viewModel.userInstalledAppsFlow.collectAsState()
        // Finally show the screen
        if (userApps.isNotEmpty()) {
            // Runs on every recomposition of this function, not once per load.
            Log.d("UserAppsMainActivity", "UserApps.size: ${userApps.size}")
            InstalledUserAppsListWithLazyColumn(isDarkTheme, userApps, viewModel)
        }
    }


    @Composable
    fun InstalledUserAppsListWithLazyColumn(isDarkTheme: Boolean, apps: List<InstalledAppInfo>, viewModel: MainViewModel) {
        Log.d("ViewCompose","Items:${apps.size}")
        // Read here because composition locals cannot be read inside the click lambda, which runs
        // outside composition.
        val activity = LocalContext.current
        Column {
            // LazyColumn
            LazyColumn {
                items(apps) { item ->
                    UserMainAppsItem(isDarkTheme, item, false) {
                        Log.d("ManageAppsActivity", "PendingItem() -> onItemClick()")
                        // Firebase Events
                        FirebaseEvent.logEvent("UserAppsMain_CheckForUpdates_Clicked")

                        // Same bundle for every path; the detail activity receives it under the
                        // extra key "bundleKey" either directly or through the ad helper.
                        val dataBundle = Bundle()
                        dataBundle.putString("adUnit", ContextCompat.getString(activity, R.string.scan_updates_interstitial_id))
                        dataBundle.putString("packageName", item.packageName)
                        // Increment the click counter; every third click shows an interstitial
                        ++GlobalCounter.counter
                        if (activity.isInternetAvailable()) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")
                            if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                                // Hands the destination class and bundle to the ad helper instead
                                // of starting the activity here.
                                activity.moveToLoadAndShowInterstitialAd(DestinationType.ActivityClass, UserAppDetailActivity::class.java, dataBundle)
                            } else {
                                val intent = Intent(activity, UserAppDetailActivity::class.java).apply {
                                    putExtra("bundleKey", dataBundle)
                                }
                                activity.startActivity(intent)
                            }
                        } else {
                            // Offline taps open the detail screen with no ad attempt, as the
                            // non-ad online branch does.
                            Log.d("InternetCheck", "isInternetAvailable FALSE")
                            val intent = Intent(activity, UserAppDetailActivity::class.java).apply {
                                putExtra("bundleKey", dataBundle)
                            }
                            activity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

}
