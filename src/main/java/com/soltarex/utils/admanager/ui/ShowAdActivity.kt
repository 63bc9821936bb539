package com.soltarex.utils.admanager.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.google.android.gms.ads.AdError
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.InterstitialManager
import com.soltarex.utils.admanager.InterstitialShowCallback
import com.soltarex.utils.admanager.recordLog
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows an interstitial, if one is loaded, before moving on to the destination named in the
 * launching intent's extras.
 */
@AndroidEntryPoint
class ShowAdActivity : ComponentActivity() {
    internal val viewModel by viewModels<MainViewModel>()
    private val interstitialManager : InterstitialManager by lazy {
        InterstitialManager.getInstance(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra("DESTINATION_TYPE") as? DestinationType)?.let { destinationTypeEvent ->
            when (destinationTypeEvent) {
                // A missing DestinationType extra or any other type falls through, so nothing
                // navigates and this screen stays open.
                DestinationType.ActivityClass -> {
                    intent.getSerializableExtra("ACTIVITY_CLASS").let {
                        val nextActivity: Class<*>? = it as? Class<*>
                        nextActivity?.let { activityClass ->
                            recordLog("ShowAdActivity: ACTIVITY_CLASS: ${activityClass.simpleName}")
                            showInterstitialAd(destinationTypeEvent, activityClass)
                        }
                    }
                }

                DestinationType.FragmentActionId -> {
                    // An action id of 0 counts as absent, so no ad is shown and nothing navigates.
                    intent.getIntExtra("ACTION_ID", 0).takeIf { it != 0 }?.let { action ->
                        showInterstitialAd(destinationTypeEvent, action)
                    }

                }
                else -> {}
            }

        }
        setContent {
            MyJetPackAppTheme(false) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Recomposes when the view model's flag changes. It is set before the ad is
                    // shown and cleared once the ad is showing.
                    val isAdLoading: Boolean by viewModel.isAdLoading().collectAsState()
                    if (isAdLoading) {
                        AdLoadingScreen(true)
                    } else {
                        AdLoadingScreen(false)
                    }
                }
            }

        }
    }

    private fun showInterstitialAd(destinationType: DestinationType, nextIntent: Any) {
        // With no ad loaded, navigation happens at once and the loading state is never set.
        if (interstitialManager.interstitialAdLoaded()) {
            viewModel.isShowAdLoading(true)
            // The loading screen stays up for 1200 ms before the ad is requested to show.
            Handler(Looper.getMainLooper()).postDelayed({
                interstitialManager.showInterstitial(this, object : InterstitialShowCallback {
                    // Dismissal and a show failure both continue to the destination, so an ad
                    // error does not block navigation.
                    override fun onAdDismissedFullScreenContent() {
                        moveToNext(destinationType, nextIntent)
                    }

                    override fun onAdShowedFullScreenContent() {
                        viewModel.isShowAdLoading(false)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        moveToNext(destinationType, nextIntent)
                    }

                })
            }, 1200)

        } else {
            moveToNext(destinationType, nextIntent)
        }
    }

    /**
     * For ActivityClass, nextIntent must be a Class or nothing happens. finish() takes this screen
     * off the back stack, so Back skips it.
     */
    private fun moveToNext(destinationType: DestinationType, nextIntent: Any) {
        when (destinationType) {
            DestinationType.ActivityClass -> {
                (nextIntent as?  Class<*>)?.run {
                    startActivity(Intent(this@ShowAdActivity, this).apply {

                    })
                    finish()
                }
            }
            DestinationType.FragmentActionId -> {
                nextIntent is Int
            }
            else -> {}

        }
    }

}
