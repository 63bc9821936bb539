package com.soltarex.presentation.home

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soltarex.presentation.language.LanguageActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.ConsentFormManager
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class SettingsActivity : Hilt_SettingsActivity() {
    /**
     * Lazy, so the manager is built only on first access, after the activity exists.
     */
    private val consentFormManager: ConsentFormManager by lazy {
        ConsentFormManager(this,)
    }
    private val viewModel : MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The whole tree recomposes whenever the stored theme setting emits a new value.
            val isDarkTheme = viewModel.isDarkTheme.collectAsState()
            // Reading the property makes sure the lazy manager is built during the first
            // composition.
            consentFormManager.isPrivacyOptionsRequired
            Log.d("UserAppDetailActivity", "isDarkTheme: ${isDarkTheme.value}")
            // Keep the layout left-to-right whatever language is selected
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme.value) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        SettingsScreen(
                            isDarkTheme = isDarkTheme.value,
                            mainViewModel = viewModel,
                            consentFormManager = consentFormManager,
                            onSwitchTheme = {
                                _isDarkThemeApplied.postValue(it)
                                viewModel.setDarkTheme(it)
                            },
                            onChangeLocale = {
                                val intent= Intent(this, LanguageActivity::class.java)
                                intent.putExtra("fromSettings", true)
                                startActivity(intent)
                            }

                        )
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        val languageCode = viewModel.getPrefLanguageCode()
        Log.d("LogLanguage", "UserAppDetailActivity -> languageCode: $languageCode")
        // Runs on every resume, so a language picked in LanguageActivity takes effect once this
        // screen is back in front.
        changeLanguage(languageCode)
    }

    companion object {
        /**
         * Kept in the companion so it lasts for the whole process and other screens can observe
         * theme switches through isDarkThemeApplied. postValue makes writes legal from any thread.
         */
        val _isDarkThemeApplied = MutableLiveData<Boolean>()
        val isDarkThemeApplied: LiveData<Boolean>
            get() = _isDarkThemeApplied
    }
}
