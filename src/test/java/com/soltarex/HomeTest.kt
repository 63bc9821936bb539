/*
 * Drives the Home screen under Robolectric with a compose rule that launches HomeActivity. Each
 * tap is checked by the intent that TestKit's started returns, which is null when nothing starts.
 * Before acting, tests change shared state: goOnline for connectivity, and process-wide ad state
 * in InterstitialManager, GlobalCounter and AdsConstant, some of which a finally block resets so
 * later tests start clean. Ad loads are allowed to finish on the main looper before anything is
 * asserted. exitStatus intercepts the process exit that the exit sheet's Yes asks for.
 */
package com.soltarex

import android.Manifest
import android.app.Application
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import com.google.android.gms.ads.nativead.NativeAd
import com.soltarex.TestKit.context
import com.soltarex.TestKit.goOnline
import com.soltarex.TestKit.idleMain
import com.soltarex.TestKit.open
import com.soltarex.TestKit.started
import com.soltarex.TestKit.texts
import com.soltarex.presentation.home.DeviceInfoActivity
import com.soltarex.presentation.home.HistoryActivity
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.home.ScanUpdatesActivity
import com.soltarex.presentation.home.SettingsActivity
import com.soltarex.presentation.home.manageapps.ManageAppsActivity
import com.soltarex.presentation.home.systemapps.SystemAppsMainActivity
import com.soltarex.presentation.home.userapps.UserAppsMainActivity
import com.soltarex.utils.admanager.InterstitialManager
import com.soltarex.utils.admanager.AdsConstant
import com.soltarex.utils.admanager.AppOpenAdLoadListener
import com.soltarex.utils.admanager.AppOpenManager
import com.soltarex.utils.admanager.GlobalCounter
import com.soltarex.utils.admanager.PreLoadNativeCallback
import com.soltarex.utils.admanager.preloadNative
import com.soltarex.utils.admanager.ui.LoadAndShowAdActivity
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Home (HomeActivity): its tiles, settings icon, scan gate, exit sheet, system update tile and start checks. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createAndroidComposeRule<HomeActivity>()

    /**
     * Read from resources on each use, so the text follows whatever locale is current.
     */
    private val noInternet get() = context.getString(R.string.internet_connection_check)

    /**
     * Scrolls first because a tile below the fold could not otherwise be clicked.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Sends back through the activity's dispatcher on the UI thread, so registered back callbacks
     * such as the exit sheet receive it.
     */
    private fun back() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Lets the sheet compose before the next assertion runs.
        compose.waitForIdle()
    }

    @Test
    fun tilesSettingsAndScanNowOpenTheirScreensAndTheBannerShows() {
        // No loading-advertisement text is on screen when Home first shows.
        compose.onAllNodesWithText(context.getString(R.string.loading_advertisement)).assertCountEquals(0)
        // offline Scan now only opens the no-internet dialog; its OK closes it
        assertNull(started { tap("Scan now") })
        compose.onNodeWithText(noInternet).assertIsDisplayed()
        compose.onNodeWithText("OK").performClick()
        compose.onAllNodesWithText(noInternet).assertCountEquals(0)
        // The settings icon has no text, so it is found by its content description.
        val settings = started { compose.onNodeWithContentDescription("Settings").performClick() }
        assertEquals(SettingsActivity::class.java.name, settings?.component?.className)

        // offline every tile opens its tool directly
        mapOf(
            "Manage apps" to ManageAppsActivity::class.java, "System apps" to SystemAppsMainActivity::class.java,
            "User apps" to UserAppsMainActivity::class.java, "Device info" to DeviceInfoActivity::class.java,
            "History" to HistoryActivity::class.java,
        ).forEach { (tile, tool) -> assertEquals(tile, tool.name, started { tap(tile) }?.component?.className) }
        // From here the device counts as online, so Scan now should open the scan screen instead
        // of the dialog.
        goOnline()
        // Scrolls the list back to the top, since the tile taps above may have left it scrolled
        // down.
        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        assertEquals(ScanUpdatesActivity::class.java.name, started { tap("Scan now") }?.component?.className)
    }

    @Test
    fun everyThirdOnlineTileTapGoesThroughTheInterstitialToTheTool() {
        goOnline()
        InterstitialManager.instance = null // process-wide: it would hold an earlier test's screen
        // With the counter at 1, the next tap (User apps) opens its tool directly and the one
        // after (History) opens the ad screen, as the next asserts show.
        GlobalCounter.counter = 1
        assertEquals(UserAppsMainActivity::class.java.name, started { tap("User apps") }?.component?.className)
        val ad = started { tap("History") }!!
        assertEquals(LoadAndShowAdActivity::class.java.name, ad.component?.className)
        // Launches the ad screen and waits up to 10 seconds for it to finish; the intent it starts
        // on finishing is the tool.
        val tool = started { open(ad).let { screen -> compose.waitUntil(10_000) { screen.isFinishing } } }
        assertEquals(HistoryActivity::class.java.name, tool?.component?.className)
    }

    @Test
    fun scanNowOpensTheNoInternetDialogWhileADueAppOpenAdFailedToLoad() {
        goOnline()
        AdsConstant.appOpenLoaded = false // process-wide: an earlier test's splash may have loaded one
        // Ignores both outcomes; the test watches the AdsConstant flags instead.
        val ignore = object : AppOpenAdLoadListener { override fun onAdLoaded() {}; override fun onAdFailedToLoad() {} }
        try {
            // Marks an app open ad as showing and loading, then loads with a one-space unit id,
            // which this test relies on failing.
            AppOpenManager().run { setAdShowing(true); setLoadingAppOpen(true); loadAppOpen(" ", ignore) }
            // idleMain runs inside the wait so the load's main-thread callbacks can clear
            // appOpenLoading.
            compose.waitUntil(5_000) { idleMain(); !AdsConstant.appOpenLoading }
            // An app open ad is due but not loaded, so Scan now starts nothing and shows the
            // no-internet dialog even though the device is online.
            assertNull(started { tap("Scan now") })
            compose.onNodeWithText(noInternet).assertIsDisplayed()
            compose.onNodeWithText("OK").performClick()

            // A second load uses the app's real app open id; once appOpenLoaded turns true, Scan
            // now reaches the scan screen.
            AppOpenManager().loadAppOpen(context.getString(R.string.app_open_id), ignore)
            compose.waitUntil(5_000) { idleMain(); AdsConstant.appOpenLoaded }
            assertEquals(ScanUpdatesActivity::class.java.name, started { tap("Scan now") }?.component?.className)
        } finally {
            // Resets the process-wide flags touched above even when an assertion fails, so later
            // tests do not inherit them.
            AdsConstant.isShowingAppOPEN = false
            AdsConstant.canLoadAPPOPEN = false
            AdsConstant.appOpenLoaded = false
        }
    }

    @Test
    fun backOpensTheExitSheetWithItsAdCancelClosesItAndYesLeaves() {
        // Preloads the exit native ad into AdsConstant.preloadNativeExit, where Home's exit sheet
        // takes it from.
        context.preloadNative(context.getString(R.string.exit_native_id), object : PreLoadNativeCallback {
            override fun onAdLoaded(nativeAd: NativeAd) { AdsConstant.preloadNativeExit = nativeAd }
            override fun onAdFailedToLoad(adError: String) {}
        })
        compose.waitUntil(5_000) { idleMain(); AdsConstant.preloadNativeExit != null }
        compose.activityRule.scenario.recreate() // as at splash: the ad is there before Home starts

        back()
        compose.onNodeWithText("Do you want to exit the app?").assertIsDisplayed()
        // The exit unit id shows up among the window's texts, which is how the test sees that the
        // preloaded ad is bound in the sheet.
        assertTrue(context.getString(R.string.exit_native_id) in compose.activity.window.decorView.texts())
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Do you want to exit the app?").assertIsNotDisplayed()
        // Cancel only dismisses the sheet; Home stays open.
        assertFalse(compose.activity.isFinishing)

        back()
        // Yes asks to exit with status 0, which exitStatus blocks, and it also finishes the
        // activity.
        assertEquals(0, exitStatus { compose.onNodeWithText("Yes").performClick() })
        assertTrue(compose.activity.isFinishing)
    }

    /** The status the action asks the process to exit with (the exit itself is stopped). */
    private fun exitStatus(action: () -> Unit): Int? {
        // Stays null when the action never calls exit.
        var status: Int? = null
        val before = System.getSecurityManager()
        // Allows every permission check so the rest of the test keeps running, and turns an exit
        // into a SecurityException after recording its code.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) { status = code; throw SecurityException("exit $code") }
        })
        // The exception from the blocked exit is swallowed, and the earlier manager is restored
        // even if the action throws.
        try { action() } catch (_: Exception) {} finally { System.setSecurityManager(before) }
        return status
    }

    @Test
    fun systemUpdateTileOpensTheSystemUpdateSettingsOrSaysNoAppCan() {
        // While the intent still resolves, the tile starts an intent carrying
        // ACTION_SYSTEM_UPDATE_SETTINGS.
        assertEquals(Settings.ACTION_SYSTEM_UPDATE_SETTINGS, started { tap("System update") }?.action)
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the second tap must show the toast and keep Home open.
        shadowOf(context as Application).checkActivities(true)
        tap("System update")
        assertEquals("No app on this device opens the system update settings", ShadowToast.getTextOfLatestToast())
        assertFalse(compose.activity.isFinishing)
    }

    @Test
    fun homeStartAsksForNotificationsAndChecksForAnAppUpdate() {
        // Reads the permission request Home made while starting; it must ask for
        // POST_NOTIFICATIONS alone.
        val asked = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // A log under the tag Updater is taken as the sign that the app update check ran.
        compose.waitUntil(10_000) { ShadowLog.getLogsForTag("Updater").isNotEmpty() }
        compose.onNodeWithText("Scan now").assertIsDisplayed()
    }
}
