package com.soltarex.utils.admanager.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.android.gms.ads.AdError
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.poppinsFamily
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.InterstitialManager
import com.soltarex.utils.admanager.InterstitialShowCallback
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class LoadAndShowAdActivity : Hilt_LoadAndShowAdActivity() {

    private val viewModel : MainViewModel by viewModels()

    /**
     * Being lazy, the manager is fetched on first use, after the activity instance exists, rather
     * than during construction.
     */
    private val interstitialManager: InterstitialManager by lazy {
        InterstitialManager.getInstance(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MyJetPackAppTheme(false) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Show the loading screen on a black background
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black),
                        contentAlignment = Alignment.Center
                    ) {
                        InterstitialAdLoadingScreen()
                    }

                    // Retrieve destination type and content from intent extras
                    val destinationType = intent.getSerializableExtra("DESTINATION_TYPE") as? DestinationType
                    // This may be null. Then adUnit resolves to an empty string and navigation
                    // happens without an ad.
                    val bundleValue = intent.getBundleExtra("bundleKey")

                    // Perform actions based on destination type
                    when (destinationType) {
                        DestinationType.ActivityClass -> {
                            // When the destination is an activity class, retrieve the class and show the interstitial ad
                            val activityClass = intent.getSerializableExtra("ACTIVITY_CLASS") as? Class<*>
                            // If ACTIVITY_CLASS is missing or is not a Class, no ad is requested
                            // and no navigation occurs, so the loading screen stays up.
                            activityClass?.let {
                                showInterstitialAd(destinationType, it, bundleValue)
                            }
                        }
                        DestinationType.FragmentActionId -> {
                            // When the destination is a fragment action, retrieve the action and show the interstitial ad
                            val actionId = intent.getIntExtra("ACTION_ID", 0)
                            // ACTION_ID defaults to 0 when the extra is missing, so 0 is read as
                            // "no action" and nothing further happens.
                            if (actionId != 0) {
                                showInterstitialAd(destinationType, actionId, bundleValue)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }


    private fun showInterstitialAd(
        destinationType: DestinationType,
        destination: Any,
        bundle: Bundle? = null
    ) {
        // Retrieve the Ad Unit ID from the bundle or set it to empty if not provided
        val adUnit = bundle?.getString("adUnit") ?: ""

        // An empty or missing adUnit skips the ad entirely rather than attempting a load with a
        // blank id.
        if (adUnit.isNotEmpty()) {
            // If the interstitial ad is not already loaded, proceed to load and show the ad
            if (!interstitialManager.interstitialAdLoaded()) {
                // The callback's Boolean is true only when the ad loaded. Every branch below ends
                // in moveToNext, so the screen always hands off once the ad outcome is known.
                interstitialManager.loadAndShowInterstitialAd(this, adUnit) {
                    Log.d("ModuleLog", "it CallBack = $it")

                    if (it) {
                        // Show the interstitial ad if it was successfully loaded
                        interstitialManager.showInterstitial(
                            this,
                            object : InterstitialShowCallback {
                                override fun onAdDismissedFullScreenContent() {
                                    // Navigate to the next destination after ad is dismissed
                                    moveToNext(destinationType, destination, bundle)
                                }

                                override fun onAdShowedFullScreenContent() {
                                }

                                // Failing to show is treated like a dismissal, so a broken ad
                                // never blocks navigation.
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    // If the ad could not be shown, move to the next screen
                                    moveToNext(destinationType, destination, bundle)
                                }
                            }
                        )
                    } else {
                        // If ad failed to load, navigate to the next screen without ad
                        moveToNext(destinationType, destination, bundle)
                    }
                }
            } else {
                // If the ad is already loaded, just move to the next screen
                moveToNext(destinationType, destination, bundle)
            }
        } else {
            // If no Ad Unit ID is provided, move to the next screen
            moveToNext(destinationType, destination, bundle)
        }
    }

    /**
     * Navigates to the next screen based on destination type.
     * If destination type is ActivityClass, it will start that activity and finish this one.
     * For a FragmentActionId destination it only finishes, handing back to the screen that owns
     * the fragment navigation.
     *
     * @param destinationType Type of the destination (ActivityClass or FragmentActionId)
     * @param destination Activity class or fragment action id of the next screen
     * @param bundle Optional bundle for passing extra data
     */

    private fun moveToNext(
        destinationType: DestinationType,
        destination: Any,
        bundle: Bundle? = null
    ) {
        when (destinationType) {
            DestinationType.ActivityClass -> {
                // If the destination type is an activity class, create and start an Intent
                if (destination is Class<*>) {
                    val intent = Intent(this, destination)
                    // The incoming bundle is forwarded under the same "bundleKey", so the next
                    // screen reads it the same way, adUnit included.
                    intent.putExtra("bundleKey", bundle) // Add bundle to the intent
                    startActivity(intent)
                    // Finishing removes this loading screen from the back stack, so Back on the
                    // next screen does not return here.
                    finish() // Close current activity
                }
            }

            DestinationType.FragmentActionId -> {
                // The fragment action belongs to the calling screen, so this one closes
                if (destination is Int) {
                    finish()
                }
            }

            else -> {
            }
        }
    }


    // Loading screen with an animation and text shown while the ad is loading
    @Composable
    fun InterstitialAdLoadingScreen() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {

            // The composition is null until the raw resource is parsed, so the animation area
            // stays empty for that moment. Only the text shows.
            val composition by rememberLottieComposition(
                spec = LottieCompositionSpec.RawRes(R.raw.loading_animation)
            )

            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                iterations = LottieConstants.IterateForever
            )

            // The Box centers the padded text. With 50dp of top padding, the text's top sits 25dp
            // below the center, inside the lower half of the 200dp-tall animation.
            Text(
                text = stringResource(R.string.loading_advertisement),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Center,
            )
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
