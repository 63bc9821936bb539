/*
 * Drives the app's ad flows under Robolectric: the splash's app-open ad, the interstitial loading
 * screen, native ads that are preloaded or loaded on a screen, and banners. Each test starts from
 * reset ad state, builds activities from real intents through open, and follows where a screen
 * goes with next. next advances the main looper and sleeps briefly so ad work on other threads can
 * post back. Results are read from started intents, filled native views, loaded AdViews and
 * FirebaseAnalytics log lines. NoFillAppOpenAd replaces the app-open load so the failure path can
 * be reached.
 */
package com.soltarex

import com.soltarex.TestKit.prefs
import com.soltarex.TestKit.context
import com.soltarex.TestKit.goOnline
import com.soltarex.TestKit.idleMain
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.core.view.children
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.soltarex.adsutil.AdsManager
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.home.ScanUpdatesActivity
import com.soltarex.presentation.home.userapps.UserAppDetailActivity
import com.soltarex.presentation.home.userapps.UserAppsMainActivity
import com.soltarex.presentation.language.LanguageActivity
import com.soltarex.utils.admanager.AdsConstant
import com.soltarex.utils.admanager.AppOpenAdLoadListener
import com.soltarex.utils.admanager.AppOpenManager
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.GlobalCounter
import com.soltarex.utils.admanager.InterstitialManager
import com.soltarex.utils.admanager.moveToLoadAndShowInterstitialAd
import com.soltarex.utils.admanager.ui.LoadAndShowAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** An app-open ad unit with no fill: every load fails. */
@Implements(AppOpenAd::class)
class NoFillAppOpenAd {
    companion object {
        @JvmStatic @Implementation
        fun load(context: Context, id: String, request: AdRequest, orientation: Int, callback: AppOpenAd.AppOpenAdLoadCallback) =
            callback.onAdFailedToLoad(LoadAdError(3, "No fill", "com.google.android.gms.ads"))
    }
}

/** The ads on the app's screens, through the ads stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val loading get() = context.getString(R.string.loading_advertisement)

    /**
     * These fields live in objects that can outlast one test, so a preload, loaded flag,
     * interstitial manager or counter left by an earlier test would change what the next one sees.
     */
    @Before
    fun freshProcess() {
        AdsConstant.preloadNativeLanguage = null
        AdsConstant.preloadNativeExit = null
        AdsConstant.isAdLoaded = false
        InterstitialManager.instance = null
        GlobalCounter.counter = 0
    }

    /**
     * Builds whatever class the intent names and runs it through create, start and resume. The
     * cast is unchecked, so a wrong T fails only where the result is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The activity this one starts within 20 s (its ad work also runs on background threads). */
    private fun Activity.next(): Intent? {
        // 200 rounds of 100 ms of looper time make the 20 s. The 20 ms real sleep gives background
        // threads time to post their results before the next idle. The first started intent found
        // is returned; after all rounds it is null.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            shadowOf(this).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun launcher() = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    /**
     * The message must contain "event <name> " with the trailing space, so a name that is the
     * prefix of a longer event name does not match it.
     */
    private fun logged(event: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").any { "event $event " in it.msg }
    private fun Activity.adText(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun assertNativeShown(screen: Activity, unit: Int) {
        assertEquals(context.getString(unit), screen.adText(R.id.ad_headline))
        assertEquals("Plain test ad", screen.adText(R.id.ad_body))
        assertEquals("Open", screen.adText(R.id.ad_call_to_action))
        assertNotNull(screen.findViewById<ImageView>(R.id.ad_app_icon)!!.drawable)
    }

    /**
     * Online, the splash must show its app-open ad and, once that is dismissed, start
     * LanguageActivity.
     */
    @Test
    fun splashShowsTheAppOpenAdAndRoutesOnWhenItIsDismissed() {
        goOnline()
        val next = open<Activity>(launcher()).next()!!
        assertEquals(LanguageActivity::class.java.name, next.component!!.className)
        assertTrue(logged("Splash_Show_AppOpenAd"))
    }

    /**
     * instrumentedPackages lets the shadow take effect on AppOpenAd, a library class. The failed
     * load must still lead to LanguageActivity, log the failure and never log a show.
     */
    @Test
    @Config(shadows = [NoFillAppOpenAd::class], instrumentedPackages = ["com.google.android.gms.ads.appopen"])
    fun splashRoutesOnWhenTheAppOpenAdFailsToLoad() {
        goOnline()
        val next = open<Activity>(launcher()).next()!!
        assertEquals(LanguageActivity::class.java.name, next.component!!.className)
        assertTrue(logged("Splash_appOpenAd_onAdFailedToLoad"))
        assertFalse(logged("Splash_Show_AppOpenAd"))
    }

    @Test
    fun interstitialOpensTheDestinationWithItsBundleWhenDismissed() {
        // Installs one user app so the list has a Notes row to tap.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            versionName = "2.0.0"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.notes"; nonLocalizedLabel = "Notes" }
        })
        goOnline()
        // Preset instead of the reset 0; with this count the tap below is expected to go through
        // LoadAndShowAdActivity, which the test asserts.
        GlobalCounter.counter = 2
        val apps = Robolectric.buildActivity(UserAppsMainActivity::class.java).setup()
        val notesRow = hasText(context.getString(R.string.check_for_updates)) and hasAnySibling(hasText("Notes"))
        compose.waitUntil(10_000) { compose.onAllNodes(notesRow).fetchSemanticsNodes().isNotEmpty() } // the list loads off the main thread
        // Scrolls first because the Notes row may lie below the visible part of the list.
        compose.onNode(notesRow).performScrollTo().performClick()
        // The started intent is read before the list activity is torn down.
        val ad = shadowOf(apps.get()).nextStartedActivity
        apps.pause().stop().destroy()
        assertEquals(LoadAndShowAdActivity::class.java.name, ad.component!!.className)
        val screen = open<LoadAndShowAdActivity>(ad)
        // The loading text shows while the interstitial is being fetched.
        compose.onNodeWithText(loading).assertExists()
        val next = screen.next()!!
        // After dismissal the ad counts as loaded, the manager no longer holds an interstitial,
        // the destination gets the package name inside "bundleKey", and the loading screen
        // finishes.
        assertTrue(AdsConstant.isAdLoaded)
        assertEquals(null, InterstitialManager.instance!!.interstitialAd)
        assertEquals(UserAppDetailActivity::class.java.name, next.component!!.className)
        assertEquals("com.example.notes", next.getBundleExtra("bundleKey")!!.getString("packageName"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun interstitialGoesStraightOnWithABlankUnitOrNoNetworkOnTheMainThread() {
        // Granted up front so Home starts without asking for a permission.
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS) // Home asks for nothing
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // One bundle has no adUnit and one has "unit-x"; the test never goes online, so both must
        // go straight to the destination without logging a "Loading Request".
        for (bundle in listOf(Bundle(), Bundle().apply { putString("adUnit", "unit-x") })) {
            home.moveToLoadAndShowInterstitialAd(DestinationType.ActivityClass, UserAppDetailActivity::class.java, bundle)
            val next = open<Activity>(shadowOf(home).nextStartedActivity).next()!!
            assertEquals(UserAppDetailActivity::class.java.name, next.component!!.className)
        }
        assertEquals(null, InterstitialManager.instance!!.interstitialAd)
        assertFalse(ShadowLog.getLogsForTag("ModuleLog").any { "Loading Request" in it.msg })
        // offline, the answer comes on the main thread like every other one
        var answeredOn: Thread? = null
        // Called directly, outside the activity flow, to see which thread runs the callback.
        InterstitialManager.instance!!.loadAndShowInterstitialAd(home, "unit-x") { answeredOn = Thread.currentThread() }
        // Waits at most 100 rounds of idling plus 20 ms sleeps for the callback to run.
        repeat(100) { if (answeredOn == null) { idleMain(); Thread.sleep(20) } }
        assertEquals(Looper.getMainLooper().thread, answeredOn)
        // a fragment action belongs to the calling screen: the loading screen closes
        home.moveToLoadAndShowInterstitialAd(DestinationType.FragmentActionId, 7, Bundle())
        // With a fragment action id as destination, the loading screen starts nothing and is
        // expected to finish by itself.
        val screen = open<Activity>(shadowOf(home).nextStartedActivity)
        compose.waitForIdle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aShownAppOpenAdIsSpentSoTheNextLoadFetchesANewOne() {
        // Both flags are set to true before the first load.
        val manager = AppOpenManager().apply { setAdShowing(true); setLoadingAppOpen(true) }
        var loaded = 0
        val listener = object : AppOpenAdLoadListener { override fun onAdLoaded() { loaded++ }; override fun onAdFailedToLoad() {} }
        manager.loadAppOpen("unit-a", listener)
        idleMain()
        var dismissed = 0
        manager.showAdIfAvailableFromSplash(Robolectric.buildActivity(Activity::class.java).setup().get()) { dismissed++ }
        idleMain()
        // The second load must reach the listener again, so showing the ad has to spend it; the
        // test expects one dismissal and two loads.
        manager.loadAppOpen("unit-a", listener)
        idleMain()
        assertEquals(1, dismissed)
        assertEquals(2, loaded)
    }

    /**
     * The splash preloads the language native; Scan Updates loads its own; back on Home shows the
     * exit native.
     */
    @Test
    fun nativeAdsPreloadedAtSplashAndLoadedOnScanFillTheirViews() {
        goOnline()
        val language = open<LanguageActivity>(open<Activity>(launcher()).next()!!)
        compose.waitForIdle()
        assertNativeShown(language, R.string.language_native_id)

        val scan = Robolectric.buildActivity(ScanUpdatesActivity::class.java).setup().get()
        compose.waitForIdle()
        assertNativeShown(scan, R.string.scan_updates_native_id)
        // No loading placeholder may remain on Scan Updates once its native is in.
        compose.onAllNodesWithText(loading).assertCountEquals(0)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The back press goes through the UI thread, where the exit dialog with its native is
        // shown.
        compose.runOnUiThread { home.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertNativeShown(home, R.string.exit_native_id)
    }

    /**
     * Opened from settings with no preload, the screen first waits.
     */
    @Test
    fun languageScreenWithoutAPreloadWaitsAndOnceOnboardedLoadsItsOwnNative() {
        val intent = Intent(context, LanguageActivity::class.java).putExtra("fromSettings", true)
        val first = Robolectric.buildActivity(LanguageActivity::class.java, intent).setup()
        compose.onNodeWithText(loading).assertExists()
        // The native layout is not inflated yet, so the headline view does not exist.
        assertEquals(null, first.get().findViewById<TextView>(R.id.ad_headline))
        first.pause().stop().destroy()
        // With isOnBoarding set, a new language screen loads its own native instead of waiting for
        // a preload.
        prefs.edit().putBoolean("isOnBoarding", true).commit()
        val again = open<LanguageActivity>(intent)
        compose.waitForIdle()
        assertNativeShown(again, R.string.language_native_id)
        compose.onAllNodesWithText(loading).assertCountEquals(0)
    }

    @Test
    fun bannersLoadOnHomeAndTheCollapsibleOneOnUserAppDetail() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        compose.waitForIdle()
        compose.onAllNodesWithText(loading).assertCountEquals(0)
        // Home must hold exactly one loaded banner, the adaptive one.
        assertEquals(listOf(context.getString(R.string.home_adaptive_banner_id)), home.banners().map { it.adUnitId })

        val detail = Robolectric.buildActivity(UserAppDetailActivity::class.java).setup().get()
        compose.waitForIdle()
        // single fails unless the detail screen has exactly one loaded banner.
        val banner = detail.banners().single()
        assertEquals(context.getString(R.string.release_id_collapse_banner), banner.adUnitId)
        // The sizes are compared through their text form.
        assertEquals(AdsManager.getCollapsibleAdSize(detail).toString(), banner.adSize.toString())
    }

    /** The banners on a screen that have loaded. */
    private fun Activity.banners(): List<AdView> {
        // all returns a view followed, depth first, by every descendant, so AdViews nested at any
        // depth are found; toList is needed because children is a Sequence.
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { all(it) }?.toList() ?: emptyList())
        return all(window.decorView).filterIsInstance<AdView>().filter { it.childCount > 0 }
    }
}
