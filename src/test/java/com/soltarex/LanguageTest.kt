/*
 * Exercises LanguageActivity under Robolectric with an empty compose rule, launching screens
 * through ActivityScenario. The stored code is read from the shared preferences that TestKit
 * exposes as prefs. The chosen row is found through selected, and the screen that follows through
 * the next started activity. The last test switches the app's language with changeLanguage and
 * compares resource strings.
 */
package com.soltarex

import com.soltarex.TestKit.prefs
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.language.LanguageActivity
import com.soltarex.presentation.onboarding.OnBoardingActivity
import com.soltarex.utils.changeLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The language screen: the choice is stored, and the app's texts follow it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class LanguageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: MyApplication get() = ApplicationProvider.getApplicationContext()

    /**
     * Matches the selected node whose sibling carries the language name; the unmerged tree keeps
     * the selection marker and the label as separate nodes.
     */
    private fun selected(name: String) = compose.onNode(isSelected() and hasAnySibling(hasText(name)), useUnmergedTree = true)

    @Test
    fun onFirstRunTheChoiceIsStoredAndOnboardingSpeaksIt() {
        ActivityScenario.launch(LanguageActivity::class.java)
        // Twelve flag descriptions, one for each language code listed in the last test.
        compose.onAllNodesWithContentDescription(" Flag", substring = true).assertCountEquals(12)
        // With no stored choice, English is preselected.
        selected("English (Default)").assertExists()
        compose.onNodeWithText("German (Deutsch)").performClick()
        selected("German (Deutsch)").assertExists()
        compose.onNodeWithText(app.getString(R.string.apply)).performClick()
        // The choice is stored as its code under languageCode before the next screen starts.
        assertEquals("de", prefs.getString("languageCode", null))
        val next = shadowOf(app).nextStartedActivity
        // Without the onboarding flag, Apply leads to onboarding.
        assertEquals(OnBoardingActivity::class.java.name, next.component!!.className)
        ActivityScenario.launch<OnBoardingActivity>(next)
        // Onboarding launched from that intent already shows German texts.
        compose.onNodeWithText("Nach Updates suchen").assertIsDisplayed()
        compose.onNodeWithText("Überspringen").assertIsDisplayed()
    }

    @Test
    fun fromSettingsItShowsTheStoredChoiceAndANativeAdAndGoesBackHome() {
        // commit writes synchronously, so the screen sees the flag and French at launch.
        prefs.edit().putBoolean("isOnBoarding", true).putString("languageCode", "fr").commit()
        val screen = ActivityScenario.launch<LanguageActivity>(Intent(app, LanguageActivity::class.java).putExtra("fromSettings", true))
        selected("French (Français)").assertExists()
        // The screen's own texts are already French.
        compose.onNodeWithText("Choisissez une langue").assertIsDisplayed()
        compose.waitForIdle()
        // The native ad's headline view shows the language native unit id, the mark that the ad is
        // bound on this screen.
        screen.onActivity { assertEquals(app.getString(R.string.language_native_id), it.findViewById<TextView>(R.id.ad_headline)?.text) }
        compose.onNodeWithText("Japanese (日本語)").performClick()
        compose.onNodeWithText("Appliquer").performClick()
        assertEquals("ja", prefs.getString("languageCode", null))
        // Coming from settings, Apply goes back to Home and closes this screen.
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        screen.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun everyOfferedLanguageHasItsOwnTexts() {
        val codes = listOf("en", "ar", "zh", "de", "es", "fr", "id", "ja", "pt", "ru", "tr", "vi")
        // Applies each code to the application context and reads the same string back.
        val texts = codes.map { changeLanguage(app, it); app.getString(R.string.choose_a_language) }
        // Twelve distinct texts means no language falls back to another language's string.
        assertEquals(12, texts.toSet().size)
    }
}
