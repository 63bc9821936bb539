package com.soltarex

import com.soltarex.TestKit.prefs
import com.soltarex.TestKit.events
import com.soltarex.TestKit.holdPermissions
import com.soltarex.TestKit.goOnline
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.language.LanguageActivity
import com.soltarex.presentation.launcher.MainActivity
import com.soltarex.presentation.permission.PermissionActivity
import com.soltarex.utils.admanager.AdsConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The splash from the launcher: first route, purchase check, ad consent and the app-open ad. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: MyApplication get() = ApplicationProvider.getApplicationContext()
    private val consent get() = UserMessagingPlatform.getConsentInformation(app)

    /** Starts the launcher the manifest names; [check] sees the splash; then the screen it goes to and after how long. */
    private fun launch(check: () -> Unit = {}): Pair<Class<*>, Long> {
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        check()
        val start = SystemClock.uptimeMillis()
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedActivity?.let { return Class.forName(it.component!!.className) to SystemClock.uptimeMillis() - start }
        }
        error("the splash started nothing")
    }

    @Test
    fun offlineTheSplashRoutesByTheStoredFlagsAndPermissionsAfterThreeSeconds() {
        val (first, waited) = launch { compose.onNodeWithText(app.getString(R.string.this_action_may_contains_ad)).assertIsDisplayed() }
        assertEquals(LanguageActivity::class.java, first)
        assertTrue(waited in 3000..3200)
        prefs.edit().putBoolean("isOnBoarding", true).commit()
        holdPermissions(phoneState = true, usageAccess = false)
        assertEquals(PermissionActivity::class.java, launch().first)
        holdPermissions(phoneState = true, usageAccess = true)
        assertEquals(HomeActivity::class.java, launch().first)
    }

    @Test
    fun aPaidUserSeesNoAdNoticeNorConsentAndWaitsOnTheSplash() {
        goOnline()
        prefs.edit().putBoolean("isPremiumUser", true).commit()
        val (next, waited) = launch {
            compose.onNodeWithText(app.getString(R.string.splash_app_name_2)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.this_action_may_contains_ad)).assertDoesNotExist()
        }
        assertEquals(LanguageActivity::class.java to true, next to (waited >= 3000))
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, consent.consentStatus)
        assertFalse("Splash_Show_AppOpenAd" in events())
    }

    @Test
    fun thePurchaseCheckRunsAtStartThroughTheBillingLibraryAndUnpaidHereKeepsTheAds() {
        // a store whose billing service binds, then drops (with no store at all, as in the other
        // tests, the library answers "billing unavailable" at once)
        val store = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(app.packageManager).addServiceIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForService(store, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        val connections = shadowOf(app).boundServiceConnections
        assertEquals(LanguageActivity::class.java, launch {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, connections.size)
            connections.single().onServiceDisconnected(store)
        }.first)
        // each drop is retried (here each retry drops at once, on the library's own thread), 19 connections in all, then it stops
        val tried = { connections.size + shadowOf(app).unboundServiceConnections.size }
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); tried() >= 19 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(19, tried())
        assertFalse(prefs.getBoolean("isPremiumUser", false) || AdsConstant.isPremiumUser)
    }

    @Test
    fun onlineTheSplashGathersConsentBeforeTheAppOpenAdAndGoesOnWhenItIsDismissed() {
        goOnline()
        AdsConstant.preloadNativeLanguage = null
        assertEquals(LanguageActivity::class.java, launch {
            compose.onNodeWithText(app.getString(R.string.this_action_may_contains_ad)).assertIsDisplayed()
            // task by task: the app-open ad is asked for only once consent is stored
            for (task in 0 until 5000) {
                if (events().any { it.startsWith("Splash_appOpenAd") }) break
                shadowOf(Looper.getMainLooper()).runOneTask()
                if (ShadowLog.getLogsForTag("ModuleLog").any { "App_OPEN: Loading Request Sent" in it.msg })
                    assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.consentStatus)
            }
            assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.consentStatus)
        }.first)
        assertTrue("Splash_Show_AppOpenAd" in events())
        // the language screen's native ad was preloaded on the first run
        assertEquals(app.getString(R.string.language_native_id), AdsConstant.preloadNativeLanguage!!.headline)
        // consent already given: the ad follows at once; an onboarded user goes past Language
        prefs.edit().putBoolean("isOnBoarding", true).commit()
        holdPermissions(phoneState = true, usageAccess = true)
        assertEquals(HomeActivity::class.java, launch().first)
        assertEquals(2, events().count { it == "Splash_Show_AppOpenAd" })
    }
}
