package com.soltarex.presentation.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.moveToLoadAndShowInterstitialAd
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.isInternetAvailable
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class ScanUpdatesActivity : Hilt_ScanUpdatesActivity() {
    private lateinit var bundle: Bundle
    private var counter: Int = 0
    private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = Bundle()
        bundle.putString("adUnit", getString(R.string.scan_updates_interstitial_id))
        val packageManager = packageManager
        viewModel.scanUserApps(packageManager)
        val languageCode = viewModel.getPrefLanguageCode()
        changeLanguage(this, languageCode)
        setContent {
            val dark by viewModel.isDarkTheme.collectAsState()
            // Layout stays left-to-right whatever language code is applied.
            val layoutDirection = LayoutDirection.Ltr
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {

                MyJetPackAppTheme(darkTheme = dark) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                    ) {
                        ScanUpdatesScreen(dark,viewModel) {
                            // The same bundle is reused on every tap. "appUpdates" is overwritten
                            // each time and "adUnit" stays from onCreate. The list is copied into
                            // an ArrayList because putParcelableArrayList requires one.
                            bundle.putParcelableArrayList("appUpdates",ArrayList(it))
                            // With no connection the ad is skipped and the screen opens directly.
                            if (isInternetAvailable(this)) {
                                // The interstitial is shown only on the first tap. Every tap
                                // increments counter, including offline ones, so going offline
                                // once means no ad later. counter is a plain field and goes back
                                // to 0 when the activity is recreated.
                                if (counter == 0) {
                                    moveToLoadAndShowInterstitialAd(
                                        this,
                                        DestinationType.ActivityClass,
                                        AvailableUpdatesActivity::class.java,
                                        bundle
                                    )
                                } else {
                                    val intent = Intent(
                                        this,
                                        AvailableUpdatesActivity::class.java
                                    )
                                    // The whole bundle goes under the "bundleKey" extra, not
                                    // spread as separate extras.
                                    intent.putExtra("bundleKey", bundle)
                                    startActivity(intent)
                                }
                            } else {

                                val intent = Intent(
                                    this,
                                    AvailableUpdatesActivity::class.java
                                )
                                intent.putExtra("bundleKey",bundle)
                                startActivity(intent)

                            }
                            // Incremented after every navigation, whichever branch ran.
                            counter += 1

                        }
                    }
                }
            }

        }


    }


}
