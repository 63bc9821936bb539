package com.soltarex

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import com.soltarex.local.DataItem
import com.soltarex.local.DataItemViewModel
import com.soltarex.presentation.home.AvailableUpdatesActivity
import com.soltarex.presentation.home.DeviceInfoActivity
import com.soltarex.presentation.home.HistoryActivity
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.home.ScanUpdatesActivity
import com.soltarex.presentation.home.SettingsActivity
import com.soltarex.stubs.UpdateServer
import com.soltarex.utils.AppUpdateInfo
import com.soltarex.utils.admanager.GlobalCounter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Home and the tools it opens, driven through their screens. */
@RunWith(RobolectricTestRunner::class)
class HomeToolsTest {
    @get:Rule
    val compose = createAndroidComposeRule<HomeActivity>()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The activity the action starts, past those started before it. */
    private fun started(action: () -> Unit): Intent? {
        val app = shadowOf(context as android.app.Application)
        while (app.nextStartedActivity != null) Unit
        action()
        return app.nextStartedActivity
    }

    private fun goOnline() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun homeOpensSettingsScanAndTilesAndBackOpensTheExitSheet() {
        // offline, Scan now only opens the internet dialog
        assertEquals(null, started { compose.onNodeWithText("Scan now").performClick() })
        compose.onNodeWithText(context.getString(R.string.internet_connection_check)).assertIsDisplayed()
        compose.onNodeWithText("OK").performClick()
        assertFalse(compose.activity.viewModel.isInternetDialog.value)

        goOnline()
        val scan = started { compose.onNodeWithText("Scan now").performClick() }
        assertEquals(ScanUpdatesActivity::class.java.name, scan?.component?.className)
        val settings = started { compose.onNodeWithContentDescription("Settings").performClick() }
        assertEquals(SettingsActivity::class.java.name, settings?.component?.className)
        GlobalCounter.counter = 0
        val device = started { compose.onNodeWithText("Device info").performScrollTo().performClick() }
        assertEquals(DeviceInfoActivity::class.java.name, device?.component?.className)

        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertTrue(compose.activity.viewModel.isBottomSheet.value)
        compose.onNodeWithText("Do you want to exit the app?").assertIsDisplayed()
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        assertFalse(compose.activity.viewModel.isBottomSheet.value)
        assertFalse(compose.activity.isFinishing)
    }

    @Test
    fun scanFindsUpdatesStoresAHistoryRowAndOpensPendingUpdates() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            versionName = "2.0.0"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.notes"; name = packageName }
        })
        val server = UpdateServer.start(context.getString(R.string.apiToken))
        try {
            val scan = Robolectric.buildActivity(ScanUpdatesActivity::class.java).setup().get()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("View pending updates").fetchSemanticsNodes().isNotEmpty() }
            val next = started { compose.onNodeWithText("View pending updates").performScrollTo().performClick() }!!
            assertEquals(AvailableUpdatesActivity::class.java.name, next.component?.className)
            val rows = runBlocking {
                withTimeout(5_000) { ViewModelProvider(scan)[DataItemViewModel::class.java].getAllDataItems().first { it.isNotEmpty() } }
            }
            assertEquals("1", rows.single().availableUpdates)
            val updates = next.getBundleExtra("bundleKey")!!.getParcelableArrayList<AppUpdateInfo>("appUpdates")!!
            assertEquals(listOf("com.example.notes"), updates.map { it.packageName })

            Robolectric.buildActivity(AvailableUpdatesActivity::class.java, Intent(context, AvailableUpdatesActivity::class.java)
                .putExtra("bundleKey", Bundle().apply { putParcelableArrayList("appUpdates", updates) })).setup()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Update").fetchSemanticsNodes().isNotEmpty() }
            val store = started { compose.onAllNodesWithText("Update")[0].performClick() }
            assertEquals("market://details?id=com.example.notes", store?.data.toString())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun historyIsClearedAfterTheConfirmDialog() {
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val dao = ViewModelProvider(history)[DataItemViewModel::class.java]
        runBlocking { dao.insertDataItem(DataItem(date = "May 1, 2026", scannedTime = "9:00 AM", installedApps = "5", availableUpdates = "1")) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Clear history").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("May 1, 2026").assertExists()
        compose.onNodeWithText("Clear history").performClick()
        compose.onNodeWithText("Do you want to clear the scan history?").assertExists()
        compose.onNode(hasText("Yes") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("No History Available").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun deviceInfoAndSettingsShowTheirItems() {
        Robolectric.buildActivity(DeviceInfoActivity::class.java).setup()
        compose.onNodeWithText("RAM").assertExists()
        compose.onNodeWithText("Screen resolution").assertExists()

        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        compose.onNodeWithText("EU user consent").assertExists()
        compose.onNodeWithText("Dark mode").assertExists()
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        assertEquals(true, SettingsActivity.isDarkThemeApplied.value)
    }
}
