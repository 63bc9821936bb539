/*
 * Loads Google Mobile Ads interstitials and keeps the loaded one in interstitialAd, using flags in
 * AdsConstant to block duplicate loads and shows. The splash path races the SDK load against a
 * 14-second CountDownTimer and uses interstitialTimeout so that either the timer or the load
 * callback reports to the caller, not both. loadInterstitial is the same load without a timer. The
 * loadAndShow methods use a separate isAdLoading/isAdLoaded pair, one waiting up to 8 seconds.
 * showInterstitial clears the cached ad on dismissal or failure so the next load can start, while
 * showComposeInterstitial shows an ad the caller passes in.
 */
package com.soltarex.utils.admanager

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.soltarex.utils.isInternetAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from getInstance, and the stored context
 * serves every load that does not take its own context.
 */
class InterstitialManager private constructor(
    private val context: Context, lifecycleOwner: LifecycleOwner
) {
    /**
     * Single cached ad shared by all methods; while it is non-null, loadSplashInterstitial and
     * loadInterstitial skip loading, and only showInterstitial's dismiss and failure callbacks set
     * it back to null.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Holds the splash timer so the load callbacks can cancel it; loadAndShowInterstitialAd uses
     * its own local timer instead.
     */
    var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Volatile so a thread reading instance outside the lock sees a fully built manager.
         */
        @Volatile
        var instance: InterstitialManager? = null

        fun getInstance(
            context: Context, lifecycleOwner: LifecycleOwner
        ): InterstitialManager {
            // Double-checked locking: the outer check avoids the lock once the manager exists, and
            // the inner check stops two threads that both saw null from creating two managers.
            // Later calls ignore their arguments and keep the first context.
            return instance ?: synchronized(this) {
                instance ?: InterstitialManager(context, lifecycleOwner).also { instance = it }
            }
        }
    }


    fun loadSplashInterstitial(
        adUnitId: String, adsCallback: SplashInterstitialLoadCallback
    ) {
        // Main is needed because CountDownTimer requires a Looper thread.
        CoroutineScope(Dispatchers.Main).launch {
            delay(100) // Add a small delay before proceeding

            // When a load is already running or an ad is cached, the method returns without
            // calling adsCallback at all.
            if (AdsConstant.interstitialLoading || interstitialAd != null) {
                return@launch
            }

            if (context.isInternetAvailable()) {
                // Timeout is cleared before the load starts so this load's own callbacks are
                // allowed to report.
                AdsConstant.interstitialTimeout = false
                AdsConstant.interstitialLoading = true

                // Runs for 14000 ms and ticks about every 1000 ms. The log uses integer division,
                // so 12500 ms left prints 12 seconds.
                countDownTimer = object : CountDownTimer(
                    14000,
                    1000
                ) {
                    override fun onTick(millisUntilFinished: Long) {
                        recordLog("Time left: ${millisUntilFinished / 1000} seconds")
                        // If an ad is already cached on a tick, the timer stops and the caller
                        // learns of it before the SDK callback arrives.
                        if (interstitialAdLoaded()) {
                            countDownTimer?.cancel()
                            // Marked like a timeout so this load's own callback does not report
                            // the ad a second time.
                            AdsConstant.interstitialTimeout = true
                            adsCallback.onAdLoaded()
                        }
                    }

                    // Timeout is set before reporting so that a late SDK callback for this load
                    // stays silent; interstitialLoading stays true until that callback arrives.
                    override fun onFinish() {
                        recordLog("Timer finish")
                        AdsConstant.interstitialTimeout = true
                        countDownTimer?.cancel()
                        if (interstitialAdLoaded()) {
                            adsCallback.onAdLoaded()
                        } else {
                            adsCallback.onInterstitialTimeout()
                        }
                    }
                }.apply { start() }

                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    context,
                    adUnitId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Clearing the ad and the loading flag lets a later call retry.
                            interstitialAd = null
                            AdsConstant.interstitialLoading = false
                            val message =
                                "domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
                            recordLog(message)

                            countDownTimer?.cancel()
                            // Reports only if the timer has not already answered with
                            // onInterstitialTimeout or onAdLoaded.
                            if (!AdsConstant.interstitialTimeout) {
                                adsCallback.onAdFailedToLoad(message)
                            }
                        }

                        override fun onAdLoaded(ad: InterstitialAd) {
                            // The ad is kept even when it arrives after the timeout, so a later
                            // showInterstitial can still use it.
                            interstitialAd = ad
                            AdsConstant.interstitialLoading = false
                            recordLog("InterstitialAd Loaded.........")

                            countDownTimer?.cancel()
                            if (!AdsConstant.interstitialTimeout) {
                                adsCallback.onAdLoaded()
                            }
                        }
                    })
            } else {
                recordLog("Splash Ad Load Failed to Due to Internet.....")
                // The no-internet failure is delivered after 3000 ms on the main looper; no flags
                // change, so a later call can retry.
                Handler(Looper.getMainLooper()).postDelayed({
                    adsCallback.onAdFailedToLoad("Splash Ad Load Failed to Due to Internet.....")
                }, 3000)
            }
        }
    }

    /**
     * Loads an ad into interstitialAd and gives listener true or false within about 8 seconds;
     * this method never calls show. The caller does that.
     */
    fun loadAndShowInterstitialAd(
        activity: Activity,
        adInterId: String,
        listener: ((Boolean) -> Unit)? = null
    ) {
        Log.d("ModuleLog", "AdCheck isInterstitialAdLoaded = ${interstitialAdLoaded()}")

        // The connectivity check runs on the IO dispatcher. The load, the timer and the listener
        // run on Main, because CountDownTimer needs a Looper thread and the listener navigates.
        CoroutineScope(Dispatchers.IO).launch {
            if (context.isInternetAvailable()) {
                withContext(Dispatchers.Main) {
                    // isAdLoading is separate from interstitialLoading, so this path does not
                    // block the splash or normal load paths, and they do not block it.
                    if (!AdsConstant.isAdLoading) {
                        AdsConstant.isAdLoading = true

                        Log.d("ModuleLog", "Interstitial Ad Loading Request....")
                        val adRequest =
                            AdRequest.Builder().build()
                        // The activity is the load context here, not the stored context.
                        InterstitialAd.load(
                            activity,
                            adInterId,
                            adRequest,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {

                                    Log.d(
                                        "ModuleLog", "Interstitial AdFailedToLoad - $adError"
                                    )
                                    // Failure does not call listener; the timer's onFinish reports
                                    // false when the 8 seconds run out.
                                    interstitialAd = null
                                    AdsConstant.isAdLoading = false
                                    AdsConstant.isAdLoaded = false

                                }

                                override fun onAdLoaded(ad: InterstitialAd) {

                                    Log.d("ModuleLog", "Interstitial Ad Loaded....")
                                    // Success does not call listener either; the next tick sees
                                    // the ad and reports true.
                                    interstitialAd = ad
                                    AdsConstant.isAdLoaded = true
                                    AdsConstant.isAdLoading = false
                                }
                            })

                        // Start countdown timer
                        val countDownTimer = object : CountDownTimer(
                            8000,
                            1000
                        ) {
                            // Because the check reads the shared field, an ad cached before this
                            // call makes the first tick report true at once, even while the new
                            // load is still pending.
                            override fun onTick(millisUntilFinished: Long) {
                                // Log the remaining time
                                Log.d(
                                    "ModuleLog",
                                    "Countdown: ${millisUntilFinished / 1000}"
                                )

                                // If the ad is loaded, stop the countdown and invoke the listener with true
                                if (interstitialAd != null) {
                                    Log.d("ModuleLog", "Ad loaded before timeout")
                                    listener?.invoke(true)
                                    // Cancelling stops further ticks and onFinish, so listener
                                    // gets true only once.
                                    this.cancel() // Cancel the countdown timer as the ad is loaded
                                }
                            }

                            override fun onFinish() {
                                // When countdown finishes, check if the ad is loaded
                                Log.d("ModuleLog", "Countdown finished")
                                // Reached only when no tick saw an ad, so true here means the ad
                                // arrived in the final second.
                                if (interstitialAd != null) {
                                    // Ad loaded in time
                                    listener?.invoke(true)
                                } else {
                                    // Ad didn't load in time
                                    listener?.invoke(false)
                                }
                            }
                        }
                        countDownTimer.start() // Start the countdown
                    } else {
                        // A second call while a load is pending gets false at once, and no timer
                        // starts.
                        listener?.invoke(false)
                        Log.d("ModuleLog", "Interstitial Ad Already Loading....")
                    }

                }
            } else {
                Log.d("ModuleLog", "Please Check Your Internet Connection....")
                // Listener is switched to Main so it runs on the main thread in both branches.
                withContext(Dispatchers.Main) { listener?.invoke(false) }
            }
        }
    }

    /**
     * Same load as loadAndShowInterstitialAd, but listener is called directly from the SDK
     * callbacks with no timer, so there is no time limit. Listener is never called while another
     * load of this pair is pending.
     */
    fun loadAndShowComposeInterstitialAd(
        context: Context, adInterId: String, listener: ((Boolean) -> Unit)? = null
    ) {

        CoroutineScope(Dispatchers.IO).launch {
            if (context.isInternetAvailable()) {
                withContext(Dispatchers.Main) {
                    if (!AdsConstant.isAdLoading) {
                        AdsConstant.isAdLoading = true
                        Log.d("ModuleLog", "Interstitial Ad Loading Request....")
                        val adRequest =
                            AdRequest.Builder().build()
                        InterstitialAd.load(
                            context,
                            adInterId,
                            adRequest,
                            object : InterstitialAdLoadCallback() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {

                                    Log.d(
                                        "ModuleLog", "Interstitial AdFailedToLoad - $adError"
                                    )

                                    // Resetting both flags lets the next call start a fresh load.
                                    AdsConstant.isAdLoading = false
                                    AdsConstant.isAdLoaded = false

                                    interstitialAd = null
                                    listener?.invoke(false)
                                }

                                override fun onAdLoaded(ad: InterstitialAd) {

                                    Log.d("ModuleLog", "Interstitial Ad Loaded....")
                                    interstitialAd = ad
                                    AdsConstant.isAdLoaded = true
                                    AdsConstant.isAdLoading = false
                                    listener?.invoke(true)
                                }
                            })

                    } else {
                        // No listener call here, so a caller waiting for a result gets none.
                        Log.d("ModuleLog", "Interstitial Ad Already Loading....")
                    }
                }
            } else {
                Log.d("ModuleLog", "Please Check Your Internet Connection....")
                withContext(Dispatchers.Main) { listener?.invoke(false) }
            }
        }
    }

    /**
     * Untimed load that shares interstitialLoading and interstitialTimeout with the splash path,
     * so only one of the two can be in flight. The internet check runs on the calling thread.
     */
    fun loadInterstitial(
        adUnitId: String,
        adsCallback: NormalInterstitialLoadCallback? = null
    ) {
        // Skips the load if one is running or an ad is cached; adsCallback is not called in that
        // case.
        if (AdsConstant.interstitialLoading || interstitialAd != null) {
            recordLog("Interstitial Ad Already Loaded...........")
        } else if (context.isInternetAvailable()) {
            // The timeout flag is reset here too, because the splash callbacks also read it.
            AdsConstant.interstitialTimeout = false
            AdsConstant.interstitialLoading = true

            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(context,
                adUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        interstitialAd = null
                        AdsConstant.interstitialLoading = false
                        "domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}".apply {
                            recordLog(this)
                            adsCallback?.onAdFailedToLoad(this)
                        }
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                        AdsConstant.interstitialLoading = false
                        recordLog("InterstitialAd Loaded.........")
                        adsCallback?.onAdLoaded()
                    }
                })
        } else {
            recordLog("Interstitial Ad Load Failed to Due to Internet.....")
            // Unlike the splash path, the no-internet failure is reported at once, with no delay.
            adsCallback?.onAdFailedToLoad("Interstitial Ad Load Failed to Due to Internet.....")
        }
    }


    /**
     * Every branch ends in a showCallback call. If there is no ad or one is already showing, it
     * reports dismissed at once so the caller can continue.
     */
    fun showInterstitial(activity: Activity, showCallback: InterstitialShowCallback) {

        if (interstitialAd != null) {
            if (!AdsConstant.interstitialShowing) {
                // The callback is attached before show so that no full-screen event is missed.
                interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Clearing the ad on dismissal reopens the load guards, which check
                        // interstitialAd != null.
                        interstitialAd = null
                        AdsConstant.interstitialShowing = false
                        showCallback.onAdDismissedFullScreenContent()

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                        AdsConstant.interstitialShowing = false
                        // A failed ad is discarded as well, so the next load replaces it.
                        interstitialAd = null
                        recordLog("onAdFailedToShowFullScreenContent: ${adError.message}")
                        showCallback.onAdFailedToShowFullScreenContent(adError)
                    }

                    override fun onAdShowedFullScreenContent() {

                        // Set only once the ad is on screen; while true, further show calls go to
                        // the already-showing branch.
                        AdsConstant.interstitialShowing = true
                        showCallback.onAdShowedFullScreenContent()
                    }
                }
                interstitialAd?.show(activity)
            } else {
                showCallback.onAdDismissedFullScreenContent()
                recordLog("Interstitial Ad Already Showing can not show again.........")
            }
        } else {
            showCallback.onAdDismissedFullScreenContent()
            recordLog("Interstitial Ad Not Available try Reload.........")
        }
    }

    /**
     * Shows the ad passed in, which shadows the field; the field is never cleared here. When there
     * is no ad or one is already showing, showCallback is not called.
     */
    fun showComposeInterstitial(
        activity: Activity,
        interstitialAd: InterstitialAd?,
        showCallback: InterstitialShowCallback
    ) {

        if (interstitialAd != null) {
            if (!AdsConstant.interstitialShowing) {
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        AdsConstant.interstitialShowing = false
                        showCallback.onAdDismissedFullScreenContent()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        AdsConstant.interstitialShowing = false
                        recordLog("onAdFailedToShowFullScreenContent: ${adError.message}")
                        showCallback.onAdFailedToShowFullScreenContent(adError)
                    }

                    override fun onAdShowedFullScreenContent() {
                        AdsConstant.interstitialShowing = true
                        showCallback.onAdShowedFullScreenContent()
                    }
                }
                interstitialAd.show(activity)
            } else {
                recordLog("Interstitial Ad Already Showing can not show again.........")
            }
        } else {
            recordLog("Interstitial Ad Not Available try Reload.........")
        }
    }

    fun interstitialAdLoaded(): Boolean {
        // The qualified this reads the manager's field, the same value the load guards check.
        return this@InterstitialManager.interstitialAd != null
    }

}
