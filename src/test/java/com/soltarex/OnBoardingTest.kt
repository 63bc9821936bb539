/*
 * Runs OnBoardingActivity and follows where it leads, with permissions set by TestKit's
 * holdPermissions and the flag read from TestKit's prefs. skipped launches the screen and presses
 * the first Skip. The first test instead walks all three pages with the Next button and then skips
 * from the last page.
 */
package com.soltarex

import com.soltarex.TestKit.prefs
import com.soltarex.TestKit.holdPermissions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.onboarding.OnBoardingActivity
import com.soltarex.presentation.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Onboarding: three pages, then Permission or Home by the permissions held; the flag is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class OnBoardingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: MyApplication get() = ApplicationProvider.getApplicationContext()

    /** Onboarding left by its Skip; the screen it goes to. */
    private fun skipped(): String {
        ActivityScenario.launch(OnBoardingActivity::class.java)
        // Takes the first of the Skip nodes, since more than one can be composed at once.
        compose.onAllNodesWithText(app.getString(R.string.skip)).onFirst().performClick()
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    @Test
    fun threePagesWithNextThenTheEndGoesToPermissionsAndStoresTheFlag() {
        // Neither permission is held, so the end of onboarding must go to the permission screen.
        holdPermissions(phoneState = false, usageAccess = false)
        ActivityScenario.launch(OnBoardingActivity::class.java)
        for ((title, desc) in listOf(R.string.onboarding_title_1 to R.string.onboarding_desc_1,
            R.string.onboarding_title_2 to R.string.onboarding_desc_2, R.string.onboarding_title_3 to R.string.onboarding_desc_3)) {
            compose.onNodeWithText(app.getString(title)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(desc)).assertIsDisplayed()
            // Each page shows at least one image described as App Intro.
            compose.onAllNodesWithContentDescription("App Intro").onFirst().assertIsDisplayed()
            // Next is found by its content description and moves to the following page.
            compose.onNodeWithContentDescription("Localized description").performClick()
        }
        // the last page stays; its Skip ends onboarding
        compose.onNodeWithText(app.getString(R.string.onboarding_title_3)).assertIsDisplayed()
        // Index 1 picks the second Skip node present, the one this test treats as the last page's.
        compose.onAllNodesWithText(app.getString(R.string.skip))[1].performClick()
        assertEquals(PermissionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Leaving onboarding sets isOnBoarding in the preferences.
        assertTrue(prefs.getBoolean("isOnBoarding", false))
    }

    @Test
    fun homeOnlyWithBothPermissionsAndThenTooTheFlagIsStored() {
        holdPermissions(phoneState = true, usageAccess = false)
        // Phone state alone is not enough; onboarding still goes to permissions.
        assertEquals(PermissionActivity::class.java.name, skipped())
        // Clearing the preferences removes the flag stored by the first skip, so the final assert
        // checks the second one.
        prefs.edit().clear().commit()
        holdPermissions(phoneState = true, usageAccess = true)
        // With both permissions held, Skip goes straight to Home.
        assertEquals(HomeActivity::class.java.name, skipped())
        assertTrue(prefs.getBoolean("isOnBoarding", false))
    }
}
