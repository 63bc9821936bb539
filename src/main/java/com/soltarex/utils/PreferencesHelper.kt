/*
 * Stores and reads flags, counts and strings in one private preferences file, keyed by the
 * companion constants. One editor, fetched at construction, serves every put call, and each put
 * applies at once, so callers need no separate commit.
 */
package com.soltarex.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesHelper(val context: Context) {


    private val prefs : SharedPreferences = getSharedPreferences()
    /**
     * Both fields come from the same named file, which Android returns as one shared instance, so
     * values written here show up in prefs.
     */
    private val editor : SharedPreferences.Editor = getSharedPreferencesEditor()


    companion object {

        const val MY_SHARED_PREFS = "my_shared_prefs"
        const val KEY_IS_ONBOARDING = "isOnBoarding"
        const val KEY_LAUNCH_COUNT = "launchCount"
        const val KEY_IS_PREMIUM_USER = "isPremiumUser"
        const val KEY_DARK_THEME = "isDarkTheme"
        const val KEY_FIRST_LOAD = "isFirstLoad"
        const val KEY_LANGUAGE_CODE = "languageCode"


    }


    fun putBool(key : String, value: Boolean)
    {
        editor.putBoolean(key,value)
        // apply updates memory immediately and writes to disk in the background, so a get right
        // after sees the new value.
        editor.apply()
    }


    fun putString(key : String, value : String)
    {
        editor.putString(key,value)
        editor.apply()
    }


    fun putInt(key : String, value: Int)
    {
        editor.putInt(key,value)
        editor.apply()
    }


    /**
     * A missing key yields "NA" unless the caller passes another default.
     */
    fun getString(key : String, defaultValue : String = "NA"): String{
        return prefs.getString(key,defaultValue).toString()
    }


    /**
     * An unset key gives 1, not 0, unless the caller passes another default.
     */
    fun getInt(key : String, defaultValue : Int = 1) : Int
    {
        return prefs.getInt(key,defaultValue)
    }


    fun getBool(key : String, defaultValue : Boolean = false) :  Boolean
    {
        return prefs.getBoolean(key,defaultValue)
    }


    private fun getSharedPreferencesEditor() : SharedPreferences.Editor
    {

        return getSharedPreferences().edit()

    }


    private fun getSharedPreferences() : SharedPreferences
    {



        return context.getSharedPreferences(MY_SHARED_PREFS,Context.MODE_PRIVATE)

    }


}
