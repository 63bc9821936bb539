/*
 * Checks the app list screens and the detail screens against packages installed in Robolectric's
 * package manager. install registers an app with a label, version, flags, a last update two days
 * back and permissions that are granted or not. Each test installs first, then builds the screen,
 * waits for its text and taps through it with the compose rule. Update checks run against the
 * local UpdateServer, which is started with the API token and stopped in finally. Usage times come
 * from stats added to the shadow UsageStatsManager.
 */
package com.soltarex

import com.soltarex.TestKit.context
import com.soltarex.TestKit.started
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.ApplicationInfo.FLAG_SYSTEM
import android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.format.DateUtils.DAY_IN_MILLIS
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.soltarex.presentation.home.manageapps.ManageAppsActivity
import com.soltarex.presentation.home.manageapps.UserAppActivity
import com.soltarex.presentation.home.systemapps.SystemAppDetailActivity
import com.soltarex.presentation.home.systemapps.SystemAppsMainActivity
import com.soltarex.presentation.home.userapps.UserAppDetailActivity
import com.soltarex.presentation.home.userapps.UserAppsMainActivity
import com.soltarex.stubs.UpdateServer
import com.soltarex.utils.UsageTimeIntervals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

/** User and system app lists and the app detail screens, with apps installed in the package manager. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough for a list below a detail card
class AppListsTest {
    // The lists are read in onCreate, so each screen is built after its apps are installed.
    @get:Rule
    val compose = createEmptyComposeRule()


    /** Installs com.example.<name lowercased>, labelled [name]; each permission is granted or not. */
    private fun install(name: String, version: String, flags: Int = 0, vararg permissions: Pair<String, Boolean>): String {
        // The label is lowercased into the package name: "Notes" becomes com.example.notes.
        val pkg = "com.example.${name.lowercase()}"
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = version
            // Two days back, which the detail screen is expected to show as "Last updated 2 days
            // ago".
            lastUpdateTime = System.currentTimeMillis() - 2 * DAY_IN_MILLIS
            // requestedPermissions is set only when there are permissions. The flags array is
            // always set, empty when there are none, and matches the names index by index: granted
            // gives REQUESTED_PERMISSION_GRANTED, not granted gives 0.
            if (permissions.isNotEmpty()) requestedPermissions = permissions.map { it.first }.toTypedArray()
            requestedPermissionsFlags = permissions.map { if (it.second) PackageInfo.REQUESTED_PERMISSION_GRANTED else 0 }.toIntArray()
            // The flags decide the kind: 0 is a user app, FLAG_SYSTEM a system app, and
            // FLAG_SYSTEM with FLAG_UPDATED_SYSTEM_APP an updated system app.
            applicationInfo = ApplicationInfo().apply { packageName = pkg; this.flags = flags; nonLocalizedLabel = name }
        })
        return pkg
    }

    /**
     * Polls for up to 10 s until at least one node carries exactly this text.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the screen as the lists do, with the package name in the "bundleKey" bundle. */
    private fun <T : android.app.Activity> open(activity: Class<T>, packageName: String) = Robolectric.buildActivity(
        activity, Intent(context, activity).putExtra("bundleKey", Bundle().apply { putString("packageName", packageName) })
    ).setup().get()

    @Test
    fun manageAppsListsEachKindAndOpensTheTappedApp() {
        // Notes is a user app, Clock a plain system app and Maps an updated system app.
        install("Notes", "2.0.0")
        install("Clock", "1.0", FLAG_SYSTEM)
        install("Maps", "3.0", FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP)
        Robolectric.buildActivity(ManageAppsActivity::class.java).setup()
        waitForText("Notes")
        // The first tab must list the updated system app Maps beside Notes and leave out Clock.
        compose.onNodeWithText("Maps").assertExists()
        compose.onNodeWithText("Clock").assertDoesNotExist()
        compose.onNodeWithText("System apps").performClick()
        // After switching to System apps, Notes must be gone.
        compose.onNodeWithText("Notes").assertDoesNotExist()
        val detail = started { compose.onNodeWithText("Clock").performClick() }!!
        assertEquals(UserAppActivity::class.java.name, detail.component?.className)
        // A system app is opened with isUserApp false in its bundle.
        assertFalse(detail.getBundleExtra("bundleKey")!!.getBoolean("isUserApp"))

        // The detail screen is built from the very intent the tap started.
        Robolectric.buildActivity(UserAppActivity::class.java, detail).setup()
        waitForText("System app")
        compose.onNodeWithText("Version 1.0").assertExists()
        compose.onNodeWithText("Last updated 2 days ago").assertExists()
    }

    @Test
    fun appDetailListsAllowedAndDeniedPermissionsAndUsageTimes() {
        // CAMERA is granted and ACCESS_FINE_LOCATION is not, so each falls under a different
        // heading.
        val pkg = install("Notes", "2.0.0", 0, "android.permission.CAMERA" to true, "android.permission.ACCESS_FINE_LOCATION" to false)
        val usage = shadowOf(context.getSystemService(UsageStatsManager::class.java))
        // first is the start of today's interval; every stat below is placed relative to it.
        val today = UsageTimeIntervals.getDailyInterval().first
        // Offsets are 0, 3, 20 and 200 days back, and times are in ms: 3,900,000 is 1h 5m, 723,000
        // is 12m 3s, 45,000 is 45s and 7,200,000 is 2h. The +1 and +2 ms timestamps keep each stat
        // inside its day.
        listOf(0L to 3_900_000L, -3 * DAY_IN_MILLIS to 723_000L, -20 * DAY_IN_MILLIS to 45_000L, -200 * DAY_IN_MILLIS to 7_200_000L)
            .forEach { (offset, time) ->
                usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                    .setFirstTimeStamp(today + offset + 1).setLastTimeStamp(today + offset + 2).setTotalTimeInForeground(time).build())
            }
        open(UserAppActivity::class.java, pkg)
        waitForText("User app")
        // Headings match "allowed" in any case and names match "permission."; sorting by each
        // node's top gives the on-screen order.
        val lines = compose.onAllNodes(hasText("allowed", substring = true, ignoreCase = true) or hasText("permission.", substring = true))
            .fetchSemanticsNodes().sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].joinToString() }
        assertEquals(listOf("Allowed", "android.permission.CAMERA", "Not allowed", "android.permission.ACCESS_FINE_LOCATION"), lines)

        compose.onNodeWithText("App usage").performClick()
        // today; the 7 and 30 days before today; the 365 days before today
        listOf("1h 5m", "12m 3s", "12m 48s", "2h 12m").forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun appDetailWithoutPermissionsSaysSoAndAnUnknownPackageDoesNotCrash() {
        open(UserAppActivity::class.java, install("Reader", "1.0"))
        // An installed app without permissions gets this message instead of the lists.
        waitForText("This app doesn't require any permission")

        // A package that is not installed must still open the screen without crashing or finishing
        // it.
        val unknown = open(UserAppActivity::class.java, "com.example.gone")
        compose.waitForIdle()
        assertFalse(unknown.isFinishing)
    }

    @Test
    fun userAppsCheckForUpdatesByVersionOrderAndOpenTheStoreOrLaunchTheApp() {
        // Compared part by part as numbers, 10 beats 9 in the first part, so 10.0 counts as newer.
        val camera = install("Camera", "9.1") // the server has 10.0: newer, though "10.0" < "9.1" as text
        val main = ComponentName(camera, "$camera.Main")
        // Registers a launcher activity so "Launch app" has a component to start.
        shadowOf(context.packageManager).addActivityIfNotPresent(main)
        shadowOf(context.packageManager).addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val server = UpdateServer.start(context.getString(R.string.apiToken))
        try {
            Robolectric.buildActivity(UserAppsMainActivity::class.java).setup()
            waitForText("Camera")
            compose.onNodeWithText("Version 9.1").assertExists()
            val detail = started { compose.onNode(hasText("Check for updates") and hasAnySibling(hasText("Camera"))).performClick() }!!
            assertEquals(UserAppDetailActivity::class.java.name, detail.component?.className)
            Robolectric.buildActivity(UserAppDetailActivity::class.java, detail).setup()
            waitForText("Update available")
            // The store button opens a market link for the package.
            assertEquals("market://details?id=$camera", started { compose.onNodeWithText("Open in store").performClick() }?.data.toString())
            assertEquals(main, started { compose.onNodeWithText("Launch app").performClick() }?.component)

            // the server has 1.2.0: older by version order, though "1.2.0" > "1.10.0" as text
            open(UserAppDetailActivity::class.java, install("Reader", "1.10.0"))
            waitForText("No update available")
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun systemAppsListOpensTheSystemAppDetailWithItsUpdateCheck() {
        // A user app is installed too, to check that the system list leaves it out.
        install("Notes", "2.0.0")
        val weather = install("Weather", "3.0", FLAG_SYSTEM) // the server has 3.1
        val server = UpdateServer.start(context.getString(R.string.apiToken))
        try {
            Robolectric.buildActivity(SystemAppsMainActivity::class.java).setup()
            waitForText("Weather")
            compose.onNodeWithText("Notes").assertDoesNotExist()
            // System app rows have no "Check for updates" button; the row itself is tapped.
            compose.onNodeWithText("Check for updates").assertDoesNotExist()
            val detail = started { compose.onNodeWithText("Weather").performClick() }!!
            assertEquals(SystemAppDetailActivity::class.java.name, detail.component?.className)
            // Unlike the user list, the package name comes as a plain "packageName" extra, not
            // inside "bundleKey".
            assertEquals(weather, detail.getStringExtra("packageName"))
            Robolectric.buildActivity(SystemAppDetailActivity::class.java, detail).setup()
            waitForText("Update available")
        } finally {
            server.stop(0)
        }
    }
}
