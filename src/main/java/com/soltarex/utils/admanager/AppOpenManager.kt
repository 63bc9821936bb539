/*
 * Loads and shows a single Google Mobile Ads app open ad for the whole process, and finds the
 * Application by reflection so it needs no constructor arguments. Construction registers the
 * manager for activity lifecycle callbacks, which keep currentActivity pointing at the last
 * started activity, and for process lifecycle events. loadAppOpen stores the listener and unit id
 * and calls fetchAd, whose load callback saves the ad and its load time; a held ad counts as
 * available for four hours. Showing depends on that availability, on isShowingAd and on shared
 * AdsConstant flags that setAdShowing and setLoadingAppOpen write. After an ad is dismissed or
 * fails to show it is dropped, so another load must come before the next show.
 */
package com.soltarex.utils.admanager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenManager : Application.ActivityLifecycleCallbacks, LifecycleEventObserver {

    /**
     * Null until a load succeeds; the show callbacks set it back to null once the ad is dismissed
     * or fails to show.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * True from onAdShowedFullScreenContent until dismissal or a show failure, and blocks a second
     * show in the meantime.
     */
    private var isShowingAd = false

    /**
     * Only the most recent listener is kept; loadAppOpen overwrites it even when no new load
     * starts.
     */
    private var appOpenAdLoadListener : AppOpenAdLoadListener? = null

    /** Keep track of the time the current app open ad was loaded.  */
    private var loadTime: Long = 0

    /**
     * Stays empty until loadAppOpen triggers a fetch, and fetchAd sends nothing while it is empty.
     */
    private var adUnitId: String = ""

    /**
     * Holds the last activity passed to onActivityStarted, until that activity is destroyed.
     */
    private var currentActivity: Activity? = null

    // Looked up via ActivityThread since no application is passed in.
    private var application: Application = getCurrentApplication()

    /**
     * Runs after the application property above is initialized, because Kotlin executes
     * initializers and init blocks in declaration order; placing this block before that property
     * would make it use an uninitialized field.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun loadAppOpen(adUnitId: String, listener: AppOpenAdLoadListener) {
        appOpenAdLoadListener = listener
        // When an unexpired ad is already held, no load starts, the new listener is not called and
        // the stored unit id is left unchanged.
        if (!isAdAvailable()) {
            this.adUnitId = adUnitId
            fetchAd()
        }
    }

    /**
     * Reads the running Application through the hidden ActivityThread class by reflection; any
     * reflection failure is rethrown as IllegalStateException, which aborts construction of the
     * manager.
     */
    private fun getCurrentApplication(): Application {
        try {
            val act = Class.forName("android.app.ActivityThread")
            val thread = act.getMethod("currentActivityThread").invoke(null)
            val app = act.getMethod("getApplication").invoke(thread)
            return app as Application
        } catch (e: Exception) {
            throw IllegalStateException("Unable to get current application instance", e)
        }
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Int): Boolean {
        // loadTime starts at 0, so before any load the difference is the full epoch time and the
        // check fails. Example: numHours 4 allows 14,400,000 ms, so an ad loaded 3 hours 59
        // minutes ago passes and one loaded exactly 4 hours ago does not.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Request an ad. */
    private fun fetchAd() {
        // Nothing is requested unless setLoadingAppOpen has allowed loading and a unit id is set.
        if (AdsConstant.canLoadAPPOPEN) {
            if (adUnitId.isNotEmpty()) {
                // Returns early only when an unexpired ad is held and a load is flagged as in
                // progress; in every other case a new request is sent.
                if (isAdAvailable()) {
                    if (AdsConstant.appOpenLoading) {
                        return
                    }
                }
                recordLog("App_OPEN: Loading Request Sent................. ")
                // This flag is shared through AdsConstant, and both load callbacks below clear it.
                AdsConstant.appOpenLoading = true
                val request: AdRequest = AdRequest.Builder().build()
                AppOpenAd.load(
                    application.applicationContext,
                    adUnitId,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(ad: AppOpenAd) {
                            // Called when an app open ad has loaded.
                            recordLog("App_OPEN: Loaded ................. )")
                            AdsConstant.appOpenLoading = false
                            AdsConstant.appOpenLoaded = true
                            appOpenAd = ad
                            // Storing the load time starts the four-hour window that isAdAvailable
                            // checks.
                            loadTime = Date().time
                            // State is updated before the listener is notified, so a listener that
                            // shows the ad right away finds it available.
                            appOpenAdLoadListener?.onAdLoaded()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            // Called when an app open ad has failed to load.
                            recordLog(
                                "App_OPEN: onAdFailedToLoad" + " Due to ( " + loadAdError.message + " )"
                            )
                            // Clearing the flag lets a later fetch proceed; appOpenLoaded keeps
                            // whatever value it had.
                            AdsConstant.appOpenLoading = false
                            appOpenAdLoadListener?.onAdFailedToLoad()
                        }
                    })
            }
        }
    }

    /**
     * Both show methods refuse to show while this flag is false.
     */
    fun setAdShowing(showing: Boolean) {
        AdsConstant.isShowingAppOPEN = showing
    }
    /**
     * fetchAd sends no request while this flag is false; a request already in flight is not
     * cancelled.
     */
    fun setLoadingAppOpen(canLoad: Boolean) {
        AdsConstant.canLoadAPPOPEN = canLoad
    }

    private val fullScreenContentCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowingAd = false
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                isShowingAd = false
                recordLog("App_OPEN: FailedToShow" + " (${adError.message} )")
            }

            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }
        }

    /** Show the ad if one isn't already showing. */
    private fun showAdIfAvailable() {
        // The checks run in order: availability, an ad already on screen, the shared permission
        // flag, then an interstitial on screen; the first check that fails logs and returns.
        if (!isAdAvailable()) {
            recordLog("App open Not Available")
            return
        }
        if (isShowingAd) {
            recordLog("App_OPEN: Already Showing Here")
            return
        }
        if(!AdsConstant.isShowingAppOPEN) {
            recordLog("App_OPEN: Can Not Show Here")
            return
        }
        if(AdsConstant.interstitialShowing) {
            recordLog("App_OPEN: Interstitial Showing")
            return
        }

        // If no started activity is tracked, nothing is shown and nothing is logged.
        currentActivity?.let {
            Log.e("TestingAppOpen","App Open Ad: currentActivity is Available!")
            // Replaces any callback set earlier. An ad is shown once, so it is dropped after it
            // closes or fails to show and the next load fetches a fresh one.
            appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.e("TestingAppOpen", "App Open Ad: onAdDismissedFullScreenContent")
                    isShowingAd = false
                    appOpenAd = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e("TestingAppOpen", "App Open Ad: onAdFailedToShowFullScreenContent -> $adError")
                    isShowingAd = false
                    appOpenAd = null
                    recordLog("App_OPEN: FailedToShow" + " (${adError.message} )")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.e("TestingAppOpen", "App Open Ad: onAdShowedFullScreenContent")
                    isShowingAd = true
                }
            }

            appOpenAd?.show(it)
            return
        }
    }

    /**
     * Applies the same four checks as showAdIfAvailable but shows on the given activity. The
     * callback runs only after dismissal or a show failure, so when a check returns early it is
     * never called and the caller must continue on its own.
     */
    fun showAdIfAvailableFromSplash(activity: Activity, callback: () -> Unit) {
        if(!isAdAvailable()) {
            recordLog("App open Not Available")
            return
        }
        if (isShowingAd) {
            recordLog("App_OPEN: Already Showing Here")
            return
        }
        if(!AdsConstant.isShowingAppOPEN) {
            recordLog("App_OPEN: Can Not Show Here")
            return
        }
        if(AdsConstant.interstitialShowing) {
            recordLog("App_OPEN: Interstitial Showing")
            return
        }

        // The callback is set before show so that show events reach it, and it replaces any
        // callback set by an earlier show attempt on the same ad.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.e("TestingAppOpen", "App Open Ad: onAdDismissedFullScreenContent")
                isShowingAd = false
                appOpenAd = null
                callback.invoke()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e("TestingAppOpen", "App Open Ad: onAdFailedToShowFullScreenContent -> $adError")
                isShowingAd = false
                appOpenAd = null
                recordLog("App_OPEN: FailedToShow" + " (${adError.message} )")
                callback.invoke()
            }

            override fun onAdShowedFullScreenContent() {
                Log.e("TestingAppOpen", "App Open Ad: onAdShowedFullScreenContent")
                isShowingAd = true
            }
        }

        appOpenAd?.show(activity)
    }

    /** Check if ad exists and can be shown. */
    private fun isAdAvailable(): Boolean {
        // An ad older than four hours counts as unavailable even though appOpenAd still holds it,
        // which lets loadAppOpen fetch a replacement.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Each start overwrites the tracked activity, so it is the most recently started one, not
     * necessarily the one in front.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        // Do nothing.
    }

    override fun onActivityStopped(activity: Activity) {
        // Do nothing.
    }

    override fun onActivityPaused(activity: Activity) {
        // Do nothing.
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Do nothing.
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the tracked one, so destroying an older
        // activity leaves a newer one in place.
        if (currentActivity == activity) currentActivity = null
    }
}
