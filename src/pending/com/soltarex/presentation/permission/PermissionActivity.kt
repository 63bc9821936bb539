package com.soltarex.presentation.permission

import android.content.Intent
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
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Needed so Hilt can supply the MainViewModel obtained through viewModels().
 */
@AndroidEntryPoint(ComponentActivity::class)
class PermissionActivity : Hilt_PermissionActivity() {

    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseEvent.logEvent("Permission_Screen")
        val languageCode = viewModel.getPrefLanguageCode()

        Log.d("LogLanguage", "PermissionActivity -> languageCode: $languageCode")
        // Runs before setContent, so the screen is composed only after the stored language has
        // been applied.
        changeLanguage(languageCode)


        setContent {
            // Collected as state, so a theme change recomposes the screen without restarting the
            // activity.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()

            // Layout direction is pinned to left-to-right, so right-to-left languages chosen in
            // preferences still keep a left-to-right layout on this screen.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // Continue opens HomeActivity and finishes this activity, so Back from
                        // Home does not return here.
                        PermissionScreen(
                            isDarkTheme = isDarkTheme,
                            onContinueClickListener = {
                                FirebaseEvent.logEvent("Permission_Continue_Button")

                                val intent = Intent(this, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        )
                    }
                }
            }
        }
    }
}
