package com.soltarex.presentation.home

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.openAppInPlayStore
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class AvailableUpdatesActivity : Hilt_AvailableUpdatesActivity() {
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent, so the content is composed only after the stored language
        // preference has been applied.
        changeLanguage(this, viewModel.getPrefLanguageCode())

        val args = intent.getBundleExtra("bundleKey")
        val appUpdateInfoList =
            args?.getParcelableArrayList<AppUpdateInfo>("appUpdates")
        // When the bundle or its list is absent, no fetch is made, but the screen is still
        // composed.
        if (appUpdateInfoList != null) {
            viewModel.fetchPackageDetails(packageManager, appUpdateInfoList)
        } else {
            // Handle the case where the data is not found in the intent
            Log.e("logRetrofit", "No AppUpdateInfo data found in intent")
        }
        setContent {
            // Collected as state, so a theme change from the view model recomposes the screen
            // without restarting the activity.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()

            // Forces left-to-right layout for every language, including right-to-left locales set
            // by changeLanguage above.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {

                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        CustomListScreen(
                            isDarkTheme,
                            viewModel,
                        ) { app ->
                            openAppInPlayStore(this@AvailableUpdatesActivity, app.packageName)
                        }
                    }
                }
            }
        }

    }
}
