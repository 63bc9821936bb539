package com.soltarex.presentation.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.runtime.CompositionLocalProvider

import com.soltarex.local.DataItemViewModel
import com.soltarex.presentation.home.manageapps.IndeterminateCircularIndicator
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel

import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class HistoryActivity : Hilt_HistoryActivity() {

    private val viewModel by viewModels<MainViewModel>()
    private val dataItemDBViewModel by viewModels<DataItemViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("History_onCreate")

        // change language
        val languageCode = viewModel.getPrefLanguageCode()
        // Called before setContent, so whatever it changes is already in place at first
        // composition.
        changeLanguage(this, languageCode)

        setContent {
            // Scope is cancelled when this composition leaves, so work launched from HistoryScreen
            // stops with it.
            val coroutineScope = rememberCoroutineScope()
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout whatever locale is applied above, so right-to-left
            // languages still keep this screen's left-to-right ordering.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        HistoryScreen(isDarkTheme, viewModel, dataItemDBViewModel, coroutineScope)
                        // Placed after HistoryScreen inside Surface's stacked content, so while
                        // loading is true the indicator draws on top of the screen.
                        val isLoadingState: State<Boolean> = viewModel.isLoading.collectAsState()
                        if (isLoadingState.value) {
                            IndeterminateCircularIndicator()
                        }
                    }
                }
            }
        }

    }
}
