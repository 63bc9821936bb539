package com.soltarex.presentation.home

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.ContextCompat
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.soltarex.R
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    val viewModel: MainViewModel by viewModels()

    /**
     * The permission result is ignored. The launcher is created as a field because
     * registerForActivityResult must run before the activity starts.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    /**
     * Matched in onActivityResult to pick out the result of the update flow.
     */
    val APP_UPDATE_REQUEST_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("HOME_Screen")

        // Passes the interstitial ad unit id down to the composable content.
        val bundle = Bundle()
        bundle.putString("adUnit", ContextCompat.getString(this, R.string.scan_updates_interstitial_id))

        // In-app update
        checkForAppUpdate()

        // Notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS needs a runtime request only from API 33 on. Older versions grant
            // it at install.
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        setContent {
            Log.d("HomeActivity", "setContent is Called()")

            val isDarkTheme by viewModel.isDarkTheme.collectAsState()

            // Use remember to store the current theme state
            val isDarkThemeApplied = remember { mutableStateOf(isDarkTheme) }

            // Observe LiveData from SettingsActivity
            SettingsActivity.isDarkThemeApplied().observe(this) {
                // Null values are skipped, so the theme applied last stays in place.
                if (it != null) {
                    isDarkThemeApplied.value = it
                }
            }
            Log.d("HomeActivity", "setContent -> isDarkTheme: " + isDarkThemeApplied.value)
            // Fixed Left-to-Right Layout
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                HomeActivityContent(isDarkThemeApplied, this@HomeActivity, bundle)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Language is applied again on every resume, so a change saved while another screen was on
        // top shows on return. Any open sheet is also closed.
        var preferenceCode = viewModel.getPrefLanguageCode()
        changeLanguage(this, preferenceCode)
        viewModel.showBottomSheet(false)

    }


    // ----------------- App Update Code -----------------
    private fun checkForAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // An immediate update starts only when it is available, allowed as IMMEDIATE, and the
        // offered version code is above 6. Otherwise the state is only logged.
        appUpdateInfoTask
            .addOnSuccessListener { appUpdateInfo ->
                if (
                    (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) && (6 < appUpdateInfo.availableVersionCode())
                ) {
                    // Starts In-App Update flow
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        APP_UPDATE_REQUEST_CODE
                    )
                }else{
                    Log.d("Updater", "App update info"+appUpdateInfo.updateAvailability())
                }
            }
            .addOnFailureListener { exception ->
                Log.d("Updater", "App update info")
            }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A failed or cancelled immediate update triggers a new check, so the update flow is
        // offered again. Any other result is ignored.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {

            when (resultCode) {
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    checkForAppUpdate()
                }
                RESULT_CANCELED -> {
                    checkForAppUpdate()
                }
                else -> {}
            }
        }
    }


}
