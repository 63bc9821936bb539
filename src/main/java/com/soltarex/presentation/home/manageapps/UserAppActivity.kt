/*
 * Shows the details screen for one installed app, either a user app or a system app. onCreate
 * reads the app's flag and package name from the launching intent's bundle, then applies the
 * stored language. It then asks the shared MainViewModel to load the app and its allowed and
 * not-allowed permissions. Finally it hosts a Compose screen that reads that same view model.
 */
package com.soltarex.presentation.home.manageapps

import android.os.Bundle
import android.util.Log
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
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class UserAppActivity : Hilt_UserAppActivity() {

    /**
     * Scoped to this activity, so the screen below gets the same instance that the fetches in
     * onCreate fill.
     */
    private val viewModel by viewModels<MainViewModel>()
    var isUserApp = true
    var stringPackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this bundle or its package name the defaults stay, stringPackageName stays null
        // and nothing is fetched.
        val bundle = intent.getBundleExtra("bundleKey")
        bundle?.let {
            // A bundle without this key counts as a user app.
            isUserApp = it.getBoolean("isUserApp", true)
            stringPackageName = it.getString("packageName")
            Log.d("UserApp", "isUserApp: $isUserApp, stringPackageName: $stringPackageName")
        }
        // Apply language
        changeLanguage(this, viewModel.getPrefLanguageCode())


        // These fetches run again on every onCreate, including after a configuration change.
        stringPackageName?.let { packageName ->
            if (isUserApp) {
                FirebaseEvent.logEvent("ManageApps_UserAppDetails_onCreate")
                viewModel.getUserApp(
                    context = this,
                    packageName = packageName,
                    )
            } else {
                FirebaseEvent.logEvent("ManageApps_SystemAppDetails_onCreate")
                viewModel.getSystemApp(
                    context = this,
                    packageName = packageName,
                )
            }
            // Both permission lists load for user and system apps alike.
            viewModel.fetchAllowedPermissions(this, packageName)
            viewModel.fetchNotAllowedPermissions(this, packageName)
        }

        setContent {
            // collectAsState recomposes the tree whenever the view model's theme value changes.
            val mainIsDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout whatever language was applied above.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(darkTheme = mainIsDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        ManageUserAppsScreen(
                            isDarkTheme = mainIsDarkTheme,
                            isUserApp = isUserApp,
                            viewModel = viewModel,
                            stringPackageName = stringPackageName.toString()
                        )
                    }
                }
            }
        }
    }
}
