/*
 * Switches the app's locale, asks NetworkManager whether internet is reachable, and checks or
 * requests READ_PHONE_STATE (a runtime permission) and usage access (an app op). Each Context
 * extension forwards to the plain function, passing its receiver.
 */
package com.soltarex.utils

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.soltarex.utils.admanager.NetworkManager
import java.util.Locale

// Function to change language
fun changeLanguage(context: Context, languageCode: String) {
    val locale = Locale(languageCode)
    // Setting the JVM default makes locale-dependent formatting elsewhere in the process follow
    // languageCode too.
    Locale.setDefault(locale)
    val config = context.resources.configuration
    config.setLocale(locale)

    // Apply the updated configuration
    context.createConfigurationContext(config)
    context.resources.updateConfiguration(config, context.resources.displayMetrics)
}

@JvmName("changeLanguageOf")
fun Context.changeLanguage(languageCode: String) = changeLanguage(this, languageCode)

fun isInternetAvailable(context: Context): Boolean = NetworkManager(context).isInternetAvailable()

/**
 * Same clash as above, with (Context).
 */
@JvmName("isInternetAvailableOf")
fun Context.isInternetAvailable(): Boolean = isInternetAvailable(this)

fun checkReadPhoneStatePermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Usage-stats access is an app op, not a runtime permission; only MODE_ALLOWED counts as granted.
 */
fun checkUsageStatsPermission(context: Context): Boolean {
    val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // If the uid and package don't match, checkOpNoThrow returns MODE_ERRORED rather than
    // throwing, so the result is false.
    val mode = appOps.checkOpNoThrow(
        AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(),
        context.packageName
    )
    return mode == AppOpsManager.MODE_ALLOWED
}

fun requestUsageStatsPermission(context: Context) {
    // The user grants access on the settings screen, so the result has to be checked again
    // afterwards.
    context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
}
