package com.soltarex

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.soltarex.local.DataItem
import com.soltarex.local.DataItemViewModel
import com.soltarex.stubs.UpdateServer
import com.soltarex.utils.admanager.ui.ShowAdActivity
import com.soltarex.viewmodels.MainViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's core as Hilt joins it: the application, the view models, the update server, Room. */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun hiltHost() = Robolectric.buildActivity(ShowAdActivity::class.java).setup().get()

    private fun install(packageName: String, version: String) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            versionName = version
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; name = packageName }
        })
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun scanUserAppsGetsLatestVersionsFromTheUpdateServer() {
        assertTrue(context is MyApplication)
        install("com.example.notes", "2.0.0")
        install("com.example.unknown", "1.0")
        val server = UpdateServer.start(context.getString(R.string.apiToken))
        try {
            val viewModel = ViewModelProvider(hiltHost())[MainViewModel::class.java]
            viewModel.scanUserApps(context.packageManager)
            waitFor { viewModel.responseItemFlow.value.isNotEmpty() }
            val latest = viewModel.responseItemFlow.value.associate { it!!.packageName to it.latestVersion }
            assertEquals("2.4.0", latest["com.example.notes"])
            assertEquals("0.0", latest["com.example.unknown"])
            val scanned = viewModel.userInstalledAppsFlow.value.map { it.packageName }
            assertTrue(scanned.containsAll(listOf("com.example.notes", "com.example.unknown")))
            assertEquals(scanned.size.toString(), viewModel.numberOfInstalledApps.value)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun scanWithTheServerDownRaisesTheInternetError() {
        val viewModel = ViewModelProvider(hiltHost())[MainViewModel::class.java]
        viewModel.scanUserApps(context.packageManager)
        waitFor { viewModel.isInternetErrorBoolStateFlow.value }
        assertTrue(viewModel.responseItemFlow.value.isEmpty())
    }

    @Test
    fun historyRowsAreStoredNewestFirstAndCleared(): Unit = runBlocking {
        val viewModel = ViewModelProvider(hiltHost())[DataItemViewModel::class.java]
        viewModel.insertDataItem(DataItem(date = "May 1, 2026", scannedTime = "9:00 AM", installedApps = "5", availableUpdates = "1"))
        withTimeout(5_000) { viewModel.getAllDataItems().first { it.size == 1 } }
        viewModel.insertDataItem(DataItem(date = "May 2, 2026", scannedTime = "10:00 AM", installedApps = "6", availableUpdates = "2"))
        val rows = withTimeout(5_000) { viewModel.getAllDataItems().first { it.size == 2 } }
        assertEquals(listOf("May 2, 2026", "May 1, 2026"), rows.map { it.date })
        viewModel.deleteAllDataItem()
        withTimeout(5_000) { viewModel.getAllDataItems().first { it.isEmpty() } }
    }
}
