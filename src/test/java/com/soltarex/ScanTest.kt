/*
 * Tests the update scan against UpdateServer, started with the app's API token only around the
 * parts that need it, with packages added through TestKit's install. The scan screen is opened
 * either from Home's Scan now or directly by intent. finished waits for the progress text to
 * disappear, then reads the stored history row through DataItemViewModel. The pending-updates list
 * is checked for its rows and for the store link each Update button opens.
 */
package com.soltarex

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.soltarex.TestKit.context
import com.soltarex.TestKit.goOnline
import com.soltarex.TestKit.install
import com.soltarex.TestKit.open
import com.soltarex.TestKit.started
import com.soltarex.local.DataItem
import com.soltarex.local.DataItemViewModel
import com.soltarex.presentation.home.AvailableUpdatesActivity
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.home.ScanUpdatesActivity
import com.soltarex.stubs.UpdateServer
import com.soltarex.utils.admanager.InterstitialManager
import com.soltarex.utils.AppUpdateInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Scan for updates (ScanUpdatesActivity) and pending updates (AvailableUpdatesActivity). */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @get:Rule
    val compose = createAndroidComposeRule<HomeActivity>()

    /**
     * Opens the scan screen directly, without Home's online and ad gating.
     */
    private val scanScreen get() = Intent(context, ScanUpdatesActivity::class.java)

    /**
     * Stops the server even when the block throws, so one failure does not leave it running for
     * later tests.
     */
    private fun <T> withServer(block: () -> T): T {
        val server = UpdateServer.start(context.getString(R.string.apiToken))
        try { return block() } finally { server.stop(0) }
    }

    /**
     * Polls for up to 20 seconds until a node with that text, or containing it when substring is
     * set, is present, or absent when present is false.
     */
    private fun waitForText(text: String, substring: Boolean = false, present: Boolean = true) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() == present
    }

    /** Waits until the scan's progress is complete, then returns the history row it stored. */
    private fun finished(scan: Activity): DataItem {
        // The scan counts as done once no text containing a percent sign remains.
        waitForText("%", substring = true, present = false)
        // The ViewModel is obtained for the scan activity itself.
        val history = ViewModelProvider(scan as ComponentActivity)[DataItemViewModel::class.java]
        // Waits up to 5 seconds for the first non-empty list of history rows; single fails if the
        // scan stored more than one.
        return runBlocking { withTimeout(5_000) { history.getAllDataItems().first { it.isNotEmpty() } } }.single()
    }

    @Test
    fun scanFromHomeCountsNewerVersionsStoresTheScanAndOpensTheStorePage() {
        install("com.example.notes", "2.0.0", "Notes") // 2.4.0 on the server
        install("com.example.camera", "9.1", "Camera") // 10.0: newer by version order, not by text order
        goOnline()
        InterstitialManager.instance = null // process-wide: it would hold an earlier test's screen
        val list = withServer {
            val scan = open(started { compose.onNodeWithText("Scan now").performClick() }!!)
            val row = finished(scan)
            // availableUpdates is 2 because both installed test packages have newer versions on
            // the server.
            assertEquals(listOf("3", "2"), listOf(row.installedApps, row.availableUpdates))
            assertTrue(row.date.isNotBlank() && row.scannedTime.isNotBlank())
            // The screen shows the same counts as the stored row.
            compose.onNodeWithText("3").assertExists()
            compose.onNodeWithText("2").assertExists()
            // the first online tap goes through the interstitial, which opens the list
            val ad = started { compose.onNodeWithText("View pending updates").performScrollTo().performClick() }!!
            // The ad screen finishes by starting the list, which is returned as the block's
            // result.
            started { open(ad).let { screen -> compose.waitUntil(10_000) { screen.isFinishing } } }!!
        }
        assertEquals(AvailableUpdatesActivity::class.java.name, list.component?.className)
        open(list)
        waitForText("Camera")
        compose.onNodeWithText("Notes").assertExists()
        // Taps the first Update button; the assertion accepts either package's store link, so this
        // test does not fix the row order.
        val store = started { compose.onAllNodesWithText("Update")[0].performClick() }?.data.toString()
        assertTrue(store, store in listOf("market://details?id=com.example.notes", "market://details?id=com.example.camera"))
    }

    @Test
    fun aScanWithNoNewerVersionCompletesAndStoresZeroUpdates() {
        install("com.example.reader", "1.10.0") // 1.2.0 on the server: older by version order, newer by text order
        // The server runs only for the scan and is stopped afterwards.
        val row = withServer { finished(open(scanScreen)) }
        // Zero updates are both stored and shown.
        assertEquals("0", row.availableUpdates)
        compose.onNodeWithText("0").assertExists()
    }

    @Test
    fun withTheServerDownTheCardShowsTheErrorText() {
        // No server is started here, so the scan's request fails.
        open(scanScreen)
        waitForText(context.getString(R.string.internet_connection_check))
    }

    @Test
    fun updateOpensTheStoreWebPageWhereNoStoreAppIs() {
        install("com.example.notes", "2.0.0")
        // A browser resolves the https store page, while checkActivities makes any intent without
        // a resolving activity fail, so the market link cannot open.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(web, browser)
        shadowOf(context as Application).checkActivities(true)
        // The list is handed in through the intent extras, as a bundle under bundleKey that holds
        // appUpdates.
        val updates = arrayListOf(AppUpdateInfo("com.example.notes", "2.0.0", "2.4.0"))
        open(Intent(context, AvailableUpdatesActivity::class.java).putExtra("bundleKey", bundleOf("appUpdates" to updates)))
        // Update falls back to opening the store web page.
        assertEquals(web.data, started { compose.onNodeWithText("Update").performClick() }?.data)
    }
}
