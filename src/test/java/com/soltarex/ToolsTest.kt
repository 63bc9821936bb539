/*
 * Robolectric UI tests that start on Home, scroll to a tool's tile, tap it, build the activity the
 * tap starts, and check that screen through the same compose rule. Device info is fed memory and
 * build values through shadows and must show each label directly followed by its value. History is
 * fed scans through the screen's own view model and is polled, since data reaches the screen
 * asynchronously.
 */
package com.soltarex

import android.app.ActivityManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.soltarex.TestKit.context
import com.soltarex.TestKit.open
import com.soltarex.TestKit.started
import com.soltarex.local.DataItem
import com.soltarex.local.DataItemViewModel
import com.soltarex.presentation.home.HomeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Device info (DeviceInfoActivity) and scan history (HistoryActivity), opened from their Home tiles. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @get:Rule
    val compose = createAndroidComposeRule<HomeActivity>()

    /**
     * It scrolls first, since the tile may lie below the visible part of Home on the default
     * screen.
     */
    private fun openTool(tile: String) = open(started { compose.onNodeWithText(tile).performScrollTo().performClick() }!!)

    /**
     * This polls up to 5 seconds until at least one node shows exactly this text.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun deviceInfoShowsTheValuesTheDeviceReports() {
        // 4 shl 30 is 4 × 2^30 = 4,294,967,296 bytes, which the screen must show as 4 GB.
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30 }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        ShadowBuild.setSupportedAbis(arrayOf("arm64-v8a"))
        ShadowBuild.setVersionRelease("15.1")
        ShadowBuild.setBrand("Acme")
        ShadowBuild.setModel("A1")
        ShadowBuild.setBoard("b-1")
        ShadowBuild.setManufacturer("Acme Devices")
        openTool("Device info")
        // These are all texts in semantics order. windowed(2) pairs each with the next, so a label
        // passes only when its value comes right after it.
        val texts = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }.windowed(2)
        // The resolution matches Robolectric's default 320 × 470 dp screen at density 1, since
        // this class sets no qualifiers.
        listOf(
            "RAM" to "4 GB", "Storage" to "8 GB", "CPU" to "arm64-v8a", "Android version" to "15.1", "Brand" to "Acme",
            "Model" to "A1", "Board" to "b-1", "Manufacturer" to "Acme Devices", "Screen resolution" to "320 x 470 pixels",
        ).forEach { (label, value) -> assertTrue("$label $value", listOf(label, value) in texts) }
    }

    @Test
    fun historyListsScansNewestFirstAndClearsThemOnlyOnYes() {
        // ViewModelProvider returns the instance stored for that activity, which the screen shares
        // when it requests the same class, so inserts reach its list.
        val history = ViewModelProvider(openTool("History") as ComponentActivity)[DataItemViewModel::class.java]
        waitForText("No History Available")
        // The clear button stays hidden while the list is empty.
        compose.onAllNodesWithText("Clear history").assertCountEquals(0)
        // one scan after the other, as scans happen (each insert runs in its own coroutine)
        runBlocking { history.insertDataItem(DataItem(date = "May 1, 2026", scannedTime = "9:00 AM", installedApps = "5", availableUpdates = "1")) }
        waitForText("May 1, 2026")
        runBlocking { history.insertDataItem(DataItem(date = "May 2, 2026", scannedTime = "10:00 AM", installedApps = "6", availableUpdates = "2")) }
        waitForText("May 2, 2026")
        val top = { text: String -> compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y }
        // A smaller y is higher on screen, so the later scan must be listed above the earlier one.
        assertTrue(top("May 2, 2026") < top("May 1, 2026"))
        listOf("10:00 AM", "6", "2").forEach { compose.onNodeWithText(it).assertExists() }

        // This matches only nodes inside a dialog, apart from the screen's own buttons.
        val inDialog = { text: String -> compose.onNode(hasText(text) and hasAnyAncestor(isDialog())) }
        compose.onNodeWithText("Clear history").performClick()
        inDialog("Cancel").performClick()
        compose.onNodeWithText("May 2, 2026").assertExists()
        compose.onNodeWithText("Clear history").performClick()
        inDialog("Yes").performClick()
        // Only Yes empties the list and brings back the empty-state text.
        waitForText("No History Available")
    }
}
