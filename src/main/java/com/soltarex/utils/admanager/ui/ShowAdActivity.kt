/*
 * Places an interstitial ad between the screen that launched it and a destination named in the
 * launching intent. onCreate reads DESTINATION_TYPE, then either an activity class or a non-zero
 * action id, and passes them to showInterstitialAd. If an ad is loaded, that method shows a
 * loading screen, asks the interstitial manager to show the ad, and sends both dismissal and show
 * failure to moveToNext. The Compose UI only reflects the view model's isAdLoading flag, which is
 * set true before the wait and false once the ad is on screen.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.soltarex.R
import com.soltarex.theme.poppinsFamily

/**
 * The annotation names the real superclass because the class extends the generated Hilt base
 * directly.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ShowAdActivity : Hilt_ShowAdActivity() {
    internal val viewModel by viewModels<MainViewModel>()
    /**
     * Lazy, so the manager is obtained on the first showInterstitialAd call, after super.onCreate
     * has run.
     */
    private val interstitialManager : InterstitialManager by lazy {
        InterstitialManager.getInstance(this, this)
    }
    /**
     * Bound to the main looper, so the delayed show runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra("DESTINATION_TYPE") as? DestinationType)?.let { destinationTypeEvent ->
            when (destinationTypeEvent) {
                DestinationType.ActivityClass -> {
                    intent.getSerializableExtra("ACTIVITY_CLASS").let {
                        // A missing extra, or one that is not a Class, casts to null, and the
                        // branch is skipped.
                        val nextActivity: Class<*>? = it as? Class<*>
                        nextActivity?.let { activityClass ->
                            recordLog("ShowAdActivity: ACTIVITY_CLASS: ${activityClass.simpleName}")
                            showInterstitialAd(destinationTypeEvent, activityClass)
                        }
                    }
                }

                DestinationType.FragmentActionId -> {
                    // A missing ACTION_ID reads as 0, and 0 counts as no action, so nothing is
                    // shown or navigated.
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
                    // Collected as Compose state, so the screen recomposes when isShowAdLoading
                    // changes the flag.
                    val isAdLoading: Boolean by viewModel.isAdLoading.collectAsState()
                    // Both branches draw AdLoadingScreen, and false draws only its black
                    // background.
                    if (isAdLoading) {
                        AdLoadingScreen(true)
                    } else {
                        AdLoadingScreen(false)
                    }
                }
            }

        }
    }

    private fun showInterstitialAd(destinationType: DestinationType, destination: Any) {
        // With no loaded ad, navigation happens at once and the loading flag is never raised.
        if (interstitialManager.interstitialAdLoaded()) {
            viewModel.isShowAdLoading(true)
            // The loading screen stays up for 1200 ms before the ad is requested to show.
            // Dropped in onDestroy, so a screen closed during the wait neither shows nor navigates.
            handler.postDelayed({
                interstitialManager.showInterstitial(this, object : InterstitialShowCallback {
                    override fun onAdDismissedFullScreenContent() {
                        moveToNext(destinationType, destination)
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Clears the loading overlay while the ad covers the screen.
                        viewModel.isShowAdLoading(false)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // A show failure is handled like a dismissal, so the user still reaches
                        // the destination.
                        moveToNext(destinationType, destination)
                    }

                })
            }, 1200)

        } else {
            moveToNext(destinationType, destination)
        }
    }

    /**
     * For ActivityClass, destination must be a Class or nothing happens. finish() takes this screen
     * off the back stack, so Back skips it.
     */
    private fun moveToNext(destinationType: DestinationType, destination: Any) {
        when (destinationType) {
            DestinationType.ActivityClass -> {
                (destination as?  Class<*>)?.run {
                    startActivity(Intent(this@ShowAdActivity, this).apply {

                    })
                    finish()
                }
            }
            DestinationType.FragmentActionId -> {
                // The action id itself is not used here; finishing returns to the screen
                // underneath.
                if (destination is Int) finish()
            }
            else -> {}

        }
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}

@Composable
fun AdLoadingScreen( isAdLoading: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        if (isAdLoading) {
            // The composition loads asynchronously and is null until ready, so the animation area
            // stays empty at first.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_animation))
            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
            )
            Text(
                text = stringResource(id = R.string.loading_advertisement),
                Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp),

                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Center

            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AdLoadingPreview() {
    // Previews the loading state, because the false state is only a black box.
    AdLoadingScreen(true)

}
