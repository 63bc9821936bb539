package com.soltarex.presentation.language

import android.content.Intent
import android.os.Bundle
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
import com.soltarex.presentation.onboarding.OnBoardingActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class LanguageActivity : Hilt_LanguageActivity() {
private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("Language_Screen")
        // The saved language is applied before setContent, so every stringResource in the
        // composition resolves in that language.
        val lang = viewModel.getPrefLanguageCode()
        changeLanguage(this,lang)
        // The extra defaults to false, so a launch without it is treated as first run and goes on
        // to onboarding.
        val openFromSettings = intent.getBooleanExtra("fromSettings", false)
        setContent {
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Layout is forced left-to-right, so right-to-left languages keep the same
            // arrangement.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        RadioGroupExample(viewModel, isDarkTheme,lang,onClick = {
                            FirebaseEvent.logEvent("Language_Apply_Button")
                            if (openFromSettings) {
                                startActivity(Intent(this, HomeActivity::class.java))
                                // This closes every activity below this one in the task, so back
                                // cannot return to the earlier screens.
                                finishAffinity()
                            } else {
                                startActivity(Intent(this, OnBoardingActivity::class.java))
                                // On first run only this screen is closed before onboarding.
                                finish()
                            }
                        })
                    }
                }
            }
        }
    }

}
