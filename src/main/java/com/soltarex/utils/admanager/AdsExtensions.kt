/*
 * Supplies Activity and Context extensions that start ad loads and send navigation through
 * ad-hosting screens. Native ads load directly through the Google Mobile Ads AdLoader and are
 * handed to a PreLoadNativeCallback, while interstitial work is delegated to
 * InterstitialManager.getInstance on each call. The navigation helpers put a DestinationType, then
 * an activity class or an action id, and an optional bundle into Intent extras under fixed string
 * keys, and start ShowAdActivity or LoadAndShowAdActivity. Any code reading these extras must use
 * the same key strings.
 */
package com.soltarex.utils.admanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.soltarex.utils.admanager.ui.LoadAndShowAdActivity
import com.soltarex.utils.admanager.ui.ShowAdActivity

/**
 * Logs at debug level under one fixed tag with a recordLog prefix, so a single logcat filter shows
 * every call.
 */
fun recordLog(message: String) {
    Log.d("ModuleLog", "recordLog: $message")
}

/**
 * Requests one native ad. On success the NativeAd goes to onAdLoaded; on failure only the error
 * message string is passed on, and the error code is dropped.
 */
fun Context.preloadNative(adUnitId: String, adListener: PreLoadNativeCallback) {
    val adLoader = AdLoader.Builder(this, adUnitId)
        .forNativeAd { nativeAd ->
            adListener.onAdLoaded(nativeAd)
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                adListener.onAdFailedToLoad(adError.message)
            }
        })
        .build()

    // The request is asynchronous, so results arrive later through the callbacks above, not when
    // this returns.
    adLoader.loadAd(AdRequest.Builder().build())
}

// **🔥 Extension Function to Load Splash Interstitial Ad**
// Global Ad Manager Instance Initialization in Activity
fun Activity.loadSplashInterstitial(lifecycleOwner: LifecycleOwner, adUnit: String, splashInterstitialLoadCallback: SplashInterstitialLoadCallback) {
    // Initialize global InterstitialManager with the current activity context
    InterstitialManager.getInstance(this, lifecycleOwner).loadSplashInterstitial(adUnit, splashInterstitialLoadCallback)
}

// **🔥 Extension Function to Load & Show Interstitial Ad**
// Global Ad Manager Instance Initialization in Activity
fun Activity.loadAndShowInterstitial(lifecycleOwner: LifecycleOwner, adInterId: String, listener: (Boolean) -> Unit) {
    // Initialize global InterstitialManager with the current activity context
    InterstitialManager.getInstance(this, lifecycleOwner).loadAndShowInterstitialAd(this, adInterId, listener)
}


// **🔥 Extension Function to Move to ShowAdActivity**
fun <T> Activity.moveToShowSplashAd(
    destinationType: DestinationType,
    data: T,
    isSplash: Boolean = false, // Default to "false" unless specified otherwise
    bundle : Bundle? = null
) {
    val intent = Intent(this, ShowAdActivity::class.java).apply {
        putExtra("DESTINATION_TYPE", destinationType)

        // If data's runtime type does not match the destination type, such as ActivityClass with
        // an Int, no target extra is written and the intent carries only DESTINATION_TYPE.
        when (destinationType) {
            DestinationType.ActivityClass -> {
                if (data is Class<*>) {
                    recordLog("moveToShowSplashAd: ACTIVITY_CLASS -> ${data.simpleName}")
                    putExtra("ACTIVITY_CLASS", data)
                    // The bundle is stored under bundleKey even when it is null.
                    putExtra("bundleKey", bundle)
                }
            }

            DestinationType.FragmentActionId -> {
                if (data is Int) {
                    putExtra("ACTION_ID", data)
                    putExtra("bundleKey", bundle)
                }
            }

            else -> {
                // No destination assigned
            }
        }
    }
    startActivity(intent)
    // finishAffinity closes this activity and those below it in its task, so Back cannot return to
    // the splash screen.
    if (isSplash) finishAffinity()
}

// **🔥 Extension Function to Move to LoadAndShowAdActivity**
fun <T> Activity.moveToLoadAndShowInterstitialAd(
    destinationType: DestinationType,
    data: T,
    bundle : Bundle? = null
) {
    val intent = Intent(this, LoadAndShowAdActivity::class.java).apply {
        putExtra("DESTINATION_TYPE", destinationType)

        when (destinationType) {
            DestinationType.ActivityClass -> {
                if (data is Class<*>) {
                    recordLog("moveToShowAd: Next Class -> ${data.simpleName}")
                    putExtra("ACTIVITY_CLASS", data)
                    putExtra("bundleKey", bundle)
                }
            }

            DestinationType.FragmentActionId -> {
                if (data is Int) {
                    putExtra("ACTION_ID", data)
                    putExtra("bundleKey", bundle)
                }
            }

            else -> {
                // No destination assigned
            }
        }
    }
    // Unlike the splash variant, this keeps the calling activity on the back stack.
    startActivity(intent)
}

fun <T> Context.moveToLoadAndShowInterstitialAd(
    destinationType: DestinationType,
    data: T,
    bundle : Bundle? = null
) {
    val intent = Intent(this, LoadAndShowAdActivity::class.java).apply {
        putExtra("DESTINATION_TYPE", destinationType)
        // This overload ignores destinationType when choosing extras: only a Class payload is
        // written, so an Int action id is never passed along.
        if (data is Class<*>) {
            putExtra("ACTIVITY_CLASS", data)
            putExtra("bundleKey", bundle)
        }
    }
    startActivity(intent)
}

fun <T> Activity.moveToNext(
    activityClass: Class<T>,
    isSplash: Boolean = false
) {
    recordLog("moveToNextAfterSplash: ACTIVITY_CLASS $activityClass")
    // Goes straight to the target with no ad screen and no extras.
    val intent = Intent(this, activityClass)
    startActivity(intent)
    if (isSplash) finishAffinity()
}
