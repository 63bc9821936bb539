/*
 * Walks PermissionActivity through its Continue button, reading after each press the next activity
 * that Robolectric recorded as started. Permissions are switched with TestKit's holdPermissions,
 * and the screen rereads them when the scenario is moved back to RESUMED. The denial is fed to the
 * activity by hand through onRequestPermissionsResult.
 */
package com.soltarex

import com.soltarex.TestKit.holdPermissions
import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The permission screen: phone state asked (with its rationale), usage access in settings, then Home. */
@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: MyApplication get() = ApplicationProvider.getApplicationContext()

    @Test
    fun continueAsksEachMissingPermissionInTurnAndRereadsThemOnResume() {
        holdPermissions(phoneState = false, usageAccess = false)
        val screen = ActivityScenario.launch(PermissionActivity::class.java)
        // All three permission rows are listed while none is held.
        for (name in listOf(R.string.query_all_packages, R.string.read_phone_state, R.string.package_usage_stats))
            compose.onNodeWithText(app.getString(name)).assertIsDisplayed()
        // Presses Continue and returns what it started, or null when it started nothing.
        val next = { compose.onNodeWithText(app.getString(R.string.perm_continue)).performClick(); shadowOf(app).nextStartedActivity }
        // phone state is asked; the user denies it, and the system then wants the rationale shown
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().action)
        screen.onActivity {
            val asked = shadowOf(it).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), asked.requestedPermissions.toList())
            // Makes the system report that the rationale should be shown, so the next Continue
            // shows it instead of asking again.
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true)
            // Delivers the denial with the request code that was recorded.
            it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        // This time no request is started; a dialog is shown instead.
        assertNull(next())
        compose.onNode(isDialog()).assertIsDisplayed()
        val details = run { compose.onNodeWithText("OK").performClick(); shadowOf(app).nextStartedActivity }
        // OK opens this app's details settings, with a data URI that names the package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to app.packageName, details.action to details.data!!.schemeSpecificPart)
        // granted there; back on the screen, Continue sends the user to usage access
        holdPermissions(phoneState = true, usageAccess = false)
        // Stepping down to STARTED and back runs onResume, where the screen picks up the new
        // grant.
        screen.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next().action)
        holdPermissions(phoneState = true, usageAccess = true)
        screen.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        // With both held, Continue leads to Home and the screen finishes.
        assertEquals(HomeActivity::class.java.name, next().component!!.className)
        screen.onActivity { assertTrue(it.isFinishing) }
    }
}
