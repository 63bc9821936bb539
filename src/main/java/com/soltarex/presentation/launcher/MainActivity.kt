/*
 * Shows the launcher splash screen and decides where the app goes next. onCreate reads stored
 * preferences, applies the saved language, starts an in-app purchase check and sets SplashScreen
 * as content. Premium users and devices without internet wait three seconds and then go through
 * navigateRoutes. Other users first pass the consent form, preload native ads and wait up to
 * sixteen seconds for an app-open ad before navigating. navigateRoutes and getNextActivityAfterAd
 * share one three-way rule: LanguageActivity when isOnBoarding is false, HomeActivity when both
 * permission checks pass, otherwise PermissionActivity.
 */
package com.soltarex.presentation.launcher

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryTextColorLight
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.nativead.NativeAd
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.language.LanguageActivity
import com.soltarex.presentation.permission.PermissionActivity
import com.soltarex.utils.ConsentFormManager
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.checkReadPhoneStatePermission
import com.soltarex.utils.checkUsageStatsPermission
import com.soltarex.utils.isInternetAvailable
import com.soltarex.utils.admanager.AdsConstant
import com.soltarex.utils.admanager.AppOpenAdLoadListener
import com.soltarex.utils.admanager.AppOpenManager
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.GlobalCounter
import com.soltarex.utils.admanager.PreLoadNativeCallback
import com.soltarex.utils.admanager.SplashInterstitialLoadCallback
import com.soltarex.utils.admanager.loadSplashInterstitial
import com.soltarex.utils.admanager.moveToNext
import com.soltarex.utils.admanager.moveToShowSplashAd
import com.soltarex.utils.admanager.preloadNative
import com.soltarex.utils.admanager.recordLog
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Lays out the splash as a full-screen Box with two columns. One is centred and holds the logo,
 * app name and subtitle. The other is pinned 50 dp above the bottom edge and holds the progress
 * bar. isPremiumUser only decides whether the ad notice text appears above the bar.
 */
@Composable
fun SplashScreen(isPremiumUser: Boolean) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.splash_icon),
                contentDescription = "App Logo",
                modifier = Modifier
                    .size(100.dp)
                    .clip(RoundedCornerShape(12.dp))
            )

            Text(
                text = stringResource(id = R.string.splash_app_name),
                modifier = Modifier.padding(top = 16.dp),
                fontSize = 24.sp,
                fontFamily = poppinsFamily,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(R.string.splash_app_name_2),
                modifier = Modifier.padding(top = 8.dp),
                fontSize = 18.sp,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Center
            )

        }
        Column(
            modifier = Modifier
                .padding(bottom = 50.dp)
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            if (!isPremiumUser) {
                Text(
                    text = stringResource(R.string.this_action_may_contains_ad),
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 12.sp,
                    fontFamily = poppinsFamily,
                    textAlign = TextAlign.Center
                )
            }

            // No progress value is passed, so the indicator animates indefinitely while the splash
            // waits.
            LinearProgressIndicator(
                modifier = Modifier
                    .padding(top = 25.dp)
                    .align(Alignment.CenterHorizontally),
                color = primaryTextColorLight
            )
        }
    }
}

/**
 * Design-time preview in the light theme with a non-premium user, so the ad notice is shown.
 */
@Preview(showBackground = true)
@Composable
fun PreviewSplashScreen() {
    MyJetPackAppTheme(false) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            SplashScreen(isPremiumUser = false)
        }
    }
}

/**
 * Launcher activity that shows the splash and then routes to the next screen. The route is reached
 * after a fixed delay, after the app-open ad flow, or after an interstitial flow. It also
 * refreshes the stored premium flag from the billing library.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Counts calls to verifyInApp, including reconnect retries after a billing disconnect;
     * connecting stops once the count reaches 20.
     */
    private var retryCountInApp = 0
    private val viewModel: MainViewModel by viewModels()

    /**
     * Copied from the stored preference in onCreate and read by SplashScreen and the routing
     * branch; it is not updated when the purchase query finishes.
     */
    var isPremiumUser = false

    private val consentFormManager by lazy { ConsentFormManager(this) }
    private val appOpenManager by lazy { AppOpenManager() }

    private var countdownTimer: CountDownTimer? = null
    /**
     * Tri-state load result of the app-open ad: null while loading, true on load, false on
     * failure. The countdown in loadAndShowAppOpenAd polls it on each tick.
     */
    private var isAppOpenAdLoaded: Boolean? = null

    /**
     * Built lazily on first use in verifyInApp. The purchases-updated listener is empty because
     * this client is only used to query existing purchases.
     */
    private val billingClientInApp by lazy {
        BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener { _: BillingResult, _: MutableList<Purchase?>? -> }.build()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once up front so the same value drives the theme, the language ad preload and
        // routing.
        val isOnBoarding = viewModel.getPrefBool("isOnBoarding")
        Log.d("LauncherActivity", "onCreate -> isOnBoarding: $isOnBoarding")
        if (!isOnBoarding) {
            // Forces the dark theme when the isOnBoarding preference is false; setContent collects
            // isDarkTheme, so the theme follows this value.
            viewModel.setDarkTheme(true)
        }

        FirebaseEvent.logEvent("Splash_Screen")

        val language = viewModel.getPrefString("languageCode")
        // Applied before setContent, so the stringResource lookups in SplashScreen run after the
        // language change.
        changeLanguage(this, language)

        verifyInApp()
        // verifyInApp reports through asynchronous billing callbacks that cannot run before
        // onCreate returns. This read therefore returns the value saved earlier, not the result of
        // the query just started.
        isPremiumUser = viewModel.getPrefBool("isPremiumUser")

        setContent {
            val isDarkThemeState = viewModel.isDarkTheme.collectAsState()
            Log.d("DarkModeCheck", "MainActivity -> isDarkTheme: ${isDarkThemeState.value}")
            MyJetPackAppTheme(isDarkThemeState.value) {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {

                    SplashScreen(isPremiumUser)

                    // Premium users skip consent and ads and are routed after a fixed 3000 ms
                    // delay on the main looper.
                    if (isPremiumUser) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            navigateRoutes(isOnBoarding)
                        }, 3000)
                    } else if (isInternetAvailable(this)) {
                        // Ad work starts only when the consent callback runs. Inside it, the order
                        // is: the exit native preload, the optional language native preload, then
                        // the app-open ad and its timer.
                        consentFormManager.requestConsentForm {
                            var exitNativeId = getString(R.string.exit_native_id)
                            preloadNative(exitNativeId, object : PreLoadNativeCallback {
                                override fun onAdLoaded(nativeAd: NativeAd) {
                                    recordLog("Preload Native Exit ad Loaded...............")
                                    // Kept in a shared AdsConstant field so another screen can use
                                    // the loaded ad; a failed load leaves the field as it was.
                                    AdsConstant.preloadNativeExit = nativeAd
                                    FirebaseEvent.logEvent("Splash_preloadNativeAd_onExit_onAdLoaded")
                                }

                                override fun onAdFailedToLoad(adError: String) {
                                    recordLog("Preload Native Exit ad Failed...............")
                                    FirebaseEvent.logEvent("Splash_preloadNativeAd_onExit_onAdFailedToLoad")
                                }
                            })

                            // Preloaded only when routing will lead to LanguageActivity, matching
                            // the first test in navigateRoutes.
                            if (!isOnBoarding) {
                                var languageNativeId = getString(R.string.language_native_id)
                                preloadNative(languageNativeId, object : PreLoadNativeCallback {
                                    override fun onAdLoaded(nativeAd: NativeAd) {
                                        recordLog("Preload Language Native ad Loaded...............")
                                        AdsConstant.preloadNativeLanguage = nativeAd
                                        FirebaseEvent.logEvent("Splash_preloadNative_onLanguage_onAdLoaded")
                                    }

                                    override fun onAdFailedToLoad(adError: String) {
                                        recordLog("Preload Language Native ad Failed...............")
                                        FirebaseEvent.logEvent("Splash_preloadNative_onLanguage_onAdFailedToLoad")
                                    }
                                })
                            }

                            // Called without waiting for either native preload, so the app-open
                            // timer runs alongside them.
                            loadAndShowAppOpenAd(isOnBoarding)
                        }
                    } else {
                        // Without internet the flow matches the premium one: a 3000 ms wait, then
                        // routing.
                        Handler(Looper.getMainLooper()).postDelayed({
                            navigateRoutes(isOnBoarding)
                        }, 3000)
                    }
                }
            }
        }
    }


    /**
     * Resolves the destination once, before loading, so every callback navigates to the same
     * class. A loaded ad is handed to moveToShowSplashAd, and a failed load goes to moveToNext.
     */
    private fun loadSplashAd(isOnBoarding: Boolean) {
        val nextActivityClass = getNextActivityAfterAd(isOnBoarding)
        recordLog("SplashActivity: ACTIVITY_CLASS ${nextActivityClass.simpleName}")
        loadSplashInterstitial(this, getString(R.string.splash_interstitial_id), object : SplashInterstitialLoadCallback {
            override fun onAdLoaded() {
                this@MainActivity.moveToShowSplashAd(DestinationType.ActivityClass, nextActivityClass, true)
            }

            override fun onAdFailedToLoad(adError: String) {
                this@MainActivity.moveToNext(nextActivityClass, true)
            }

            override fun onInterstitialTimeout() {
                recordLog("Interstitial Load timeout..............")
                // A timeout navigates only when AdsConstant.interstitialTimeout is set; otherwise
                // this callback only logs.
                if (AdsConstant.interstitialTimeout) {
                    this@MainActivity.moveToNext(nextActivityClass, true)
                }
            }
        })
    }


    /**
     * Starts the app-open load and a 16-second CountDownTimer with 1-second ticks that polls
     * isAppOpenAdLoaded. A tick does nothing while the result is still null. For example, if the
     * ad loads 2.4 s after start, the tick at about 3 s sees true, cancels the timer and shows the
     * ad, navigating on dismiss. If loading fails instead, the next tick navigates without an ad.
     * If neither callback arrives within 16 s, onFinish navigates.
     */
    fun loadAndShowAppOpenAd(isOnBoarding: Boolean) {

        Log.d("LauncherActivity", "loadAndShowAppOpenAd -> isOnBoarding: $isOnBoarding")

        // Both manager flags are set before the load request is issued.
        appOpenManager.setAdShowing(true)
        appOpenManager.setLoadingAppOpen(true)

        appOpenManager.loadAppOpen(getString(R.string.app_open_id), object : AppOpenAdLoadListener {
            override fun onAdLoaded() {
                Log.e("TestingAppOpen", "App Open Ad: onAdLoaded")
                isAppOpenAdLoaded = true
                FirebaseEvent.logEvent("Splash_appOpenAd_onAdLoaded")
            }

            override fun onAdFailedToLoad() {
                Log.e("TestingAppOpen", "App Open Ad: onFailed")
                isAppOpenAdLoaded = false
                FirebaseEvent.logEvent("Splash_appOpenAd_onAdFailedToLoad")
            }
        })

        countdownTimer = object : CountDownTimer(16000, 1000) {
            override fun onTick(untilFinished: Long) {
                Log.e("TestingAppOpen", "App Open Ad: onTick -> $untilFinished")
                // Stop Timer
                if (isAppOpenAdLoaded == true) {
                    Log.e("TestingAppOpen", "App Open Ad: about to show!")
                    // Cancelling first keeps later ticks and onFinish from showing the ad or
                    // navigating a second time.
                    cancel()
                    appOpenManager.showAdIfAvailableFromSplash(this@MainActivity) {
                        Log.e("TestingAppOpen", "App Open Ad: onDismiss")
                        FirebaseEvent.logEvent("Splash_Show_AppOpenAd")
                        navigateRoutes(isOnBoarding)
                    }
                } else if (isAppOpenAdLoaded == false) {
                    cancel()
                    navigateRoutes(isOnBoarding)
                }
            }

            // Reached only when no tick saw a result, since a tick that sees true or false cancels
            // the timer. A true value here means the load succeeded between the last tick and the
            // end.
            override fun onFinish() {
                cancel()
                if (isAppOpenAdLoaded == true) {
                    appOpenManager.showAdIfAvailableFromSplash(this@MainActivity) {
                        FirebaseEvent.logEvent("Splash_appOpenAd_showAdIfAvailableFromSplash")
                        navigateRoutes(isOnBoarding)
                    }
                } else {
                    navigateRoutes(isOnBoarding)
                }
            }
        }.start()
    }

    /**
     * Makes the same decision as navigateRoutes but returns the class instead of starting it. The
     * isOnBoarding test comes first, so LanguageActivity is chosen whatever the permissions. After
     * that, both permission checks must pass for HomeActivity; otherwise PermissionActivity.
     */
    private fun getNextActivityAfterAd(isOnBoarding: Boolean): Class<*> {
        return if (!isOnBoarding) {
            LanguageActivity::class.java
        } else if (checkReadPhoneStatePermission(this) && checkUsageStatsPermission(this)) {
            HomeActivity::class.java
        } else PermissionActivity::class.java
    }

    /**
     * Starts exactly one of three activities and calls finish in every branch, so the splash does
     * not stay on the back stack.
     */
    fun navigateRoutes(isOnBoarding: Boolean) {
        Log.d("LauncherActivity", "navigateRoutes -> isOnBoarding: $isOnBoarding")

        if (!isOnBoarding) {
            // The counter is set only on the LanguageActivity route.
            GlobalCounter.counter = 2
            startActivity(Intent(this, LanguageActivity::class.java))
            finish()
        } else if (checkReadPhoneStatePermission(this) && checkUsageStatsPermission(this)) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, PermissionActivity::class.java))
            finish()
        }
    }


    /**
     * Connects the billing client and, on a successful setup, queries in-app purchases. A
     * non-empty result sets the premium flag in AdsConstant and in the stored preference, and an
     * empty one clears both. A disconnect calls this method again. The counter rises before the
     * check, so calls 1 to 19 connect and the 20th and later do nothing.
     */
    private fun verifyInApp() {
        retryCountInApp++
        val finalBillingClient = billingClientInApp
        if (retryCountInApp < 20) {
            billingClientInApp.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    Log.e("logInApp", "LoadingActivity onBillingServiceDisconnected: connectionFailed RetryCount InApp: " + retryCountInApp)
                    verifyInApp()
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Any setup result other than OK ends the check without touching the stored
                    // flag and without retrying.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        finalBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                        ) { billingResult1: BillingResult, purchases: List<Purchase?> ->
                            if (billingResult1.responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.e("logInApp", purchases.size.toString() + " size InApp: " + purchases.toString())
                                // The list is only tested for emptiness, so a single returned
                                // purchase is enough to mark the user premium.
                                if (purchases.isNotEmpty()) {
                                    AdsConstant.isPremiumUser = true
                                    viewModel.setPrefBool("isPremiumUser", true)
                                } else {
                                    AdsConstant.isPremiumUser = false
                                    viewModel.setPrefBool("isPremiumUser", false)
                                }
                            }
                        }
                    }
                }
            })
        }
    }
}
