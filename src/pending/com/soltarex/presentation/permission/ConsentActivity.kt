package com.soltarex.presentation.permission

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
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
class ConsentActivity : Hilt_ConsentActivity() {
    private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged on every onCreate, including recreation after a configuration change.
        FirebaseEvent.logEvent("Consent_Screen")
        val languageCode = viewModel.getPrefLanguageCode()
        Log.d("LogLanguage", "ConsentActivity -> languageCode: $languageCode")
        // The language is applied before setContent so the composed strings use the selected
        // locale.
        changeLanguage(this, languageCode)
        setContent {
            // Collected as state so a theme switch recomposes the content without recreating the
            // activity.
            val isDarkTheme = viewModel.isDarkTheme.collectAsState()
            // Keep a left-to-right layout whatever language is selected
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme.value) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // onClick closes every activity in this task and leaves the app. onClick1
                        // starts PermissionActivity first and then clears the task, so Back cannot
                        // return to this screen.
                        Greeting(
                            modifier = Modifier.fillMaxSize(),
                            isDarkTheme.value,
                            onClick = {
                                finishAffinity()
                            }, onClick1 = {
                                val intent = Intent(
                                    this, PermissionActivity::class.java
                                )
                                startActivity(intent)
                                finishAffinity()
                            }
                        )
                    }
                }
            }
        }
    }
}
