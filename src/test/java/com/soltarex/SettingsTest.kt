/*
 * Robolectric UI tests that start on Home, open Settings by tapping its icon, and check what each
 * Settings item does. openSettings takes the intent the tap starts and builds that activity, and
 * the same rule's finders then reach both Settings and Home. Each item is judged by the intent it
 * starts: its target, extras, data or chooser contents. Whether Feedback starts anything depends
 * on a mail handler resolving.
 */
package com.soltarex

import com.soltarex.TestKit.prefs
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import com.soltarex.TestKit.context
import com.soltarex.TestKit.idleMain
import com.soltarex.TestKit.open
import com.soltarex.TestKit.started
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.home.SettingsActivity
import com.soltarex.presentation.language.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings (SettingsActivity), opened from Home's settings icon, on a phone tall enough for all its items. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<HomeActivity>()

    /**
     * The !! fails the test at once if tapping the icon starts no activity.
     */
    private fun openSettings() = open(started { compose.onNodeWithContentDescription("Settings").performClick() }!!)

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    /** The colour Home draws a tile's label in: black on the light theme, white on the dark one. */
    private fun homeTileColor() = mutableListOf<TextLayoutResult>().also {
        // The GetTextLayoutResult action adds the label's current layout to the list, and single()
        // demands exactly one, so the colour read is the one Home actually drew.
        compose.onNodeWithText("Device info").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(it)
    }.single().layoutInput.style.color

    @Test
    fun darkModeSwitchIsStoredAndHomeFollowsIt() {
        compose.runOnUiThread { SettingsActivity._isDarkThemeApplied.value = false } // left by earlier tests in this process
        compose.waitForIdle()
        assertEquals(Color.Black, homeTileColor())
        openSettings()
        // Settings must hold exactly one toggleable node, the dark-mode switch; onNode fails on
        // none or several.
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        // Home changed without being reopened, so the switch reaches it through shared state while
        // Settings is on top.
        assertEquals(Color.White, homeTileColor())
        assertTrue(prefs.getBoolean("isDarkTheme", false))
    }

    @Test
    fun settingsItemsOpenTheirTargetsAndShowTheVersion() {
        openSettings()
        compose.onNodeWithText("App version 1.0.5").assertExists()
        val language = started { tap("Change language") }!!
        assertEquals(LanguageActivity::class.java.name, language.component?.className)
        assertTrue(language.getBooleanExtra("fromSettings", false))
        assertEquals("https://privacy-policy.example/home", started { tap("Privacy policy") }?.dataString)
        assertEquals("https://apps-store.example/store/apps/dev?id=1234567890", started { tap("More apps (Ad)") }?.dataString)

        // With nothing handling a mailto SENDTO, tapping Feedback must start nothing rather than
        // crash.
        assertNull(started { tap("Feedback") }) // no mail app
        val mail = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Mail" } }
        // This registers a handler for that same mailto SENDTO intent, so the next tap resolves
        // and starts it.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail)
        val feedback = started { tap("Feedback") }!!
        assertEquals("mailto:", feedback.dataString)
        assertEquals(listOf("feedback@app-support.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        val share = started { tap("Share app") }!!
        // Sharing goes through a chooser, so the app link is read from the wrapped intent. The
        // text itself is passed as the failure message.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.soltarex"))

        // the privacy options close, consent is asked again and the stand-in's form records it
        tap("EU user consent")
        val consent = context.getSharedPreferences("ump_stand_in", 0)
        // This polls for up to 5 seconds and drains the main looper on each poll, so posted
        // consent callbacks run before the flag is read.
        compose.waitUntil(5_000) { idleMain(); consent.getBoolean("consent_obtained", false) }
    }
}
