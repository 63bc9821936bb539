/*
 * Reads and writes three settings through an injected SharedPreferences, each under a fixed key:
 * the dark-theme flag, the language code and the onboarding flag. Writes go through apply, so they
 * are saved to disk asynchronously.
 */
package com.soltarex.utils

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

class SharedPrefsManager @Inject constructor(private val prefs: SharedPreferences) {

    companion object {
        private const val KEY_DARK_THEME = "isDarkTheme"
        private const val KEY_LANGUAGE_CODE = "languageCode"
        private const val KEY_IS_ONBOARDING = "isOnBoarding"
    }

    fun isDarkThemeEnabled() = prefs.getBoolean(KEY_DARK_THEME, false)

    fun setDarkThemeEnabled(isEnabled: Boolean) {
        prefs.edit().putBoolean(KEY_DARK_THEME, isEnabled).apply()
    }

    fun getLanguageCode() = prefs.getString(KEY_LANGUAGE_CODE, "en") ?: "en"

    fun setLanguageCode(languageCode: String) {
        prefs.edit().putString(KEY_LANGUAGE_CODE, languageCode).apply()
    }

    fun getIsOnBoarding() = prefs.getBoolean(KEY_IS_ONBOARDING, false)

    fun setIsOnBoarding(isOnBoarding: Boolean) {
        prefs.edit().putBoolean(KEY_IS_ONBOARDING, isOnBoarding).apply()
    }

    /**
     * The fully qualified name calls the top-level function, not this method, which would
     * otherwise call itself.
     */
    fun changeLanguage(context: Context, languageCode: String) =
        com.soltarex.utils.changeLanguage(context, languageCode)
}
