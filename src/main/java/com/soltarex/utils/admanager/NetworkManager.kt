/*
 * Tells one listener when connectivity changes. It registers for the connectivity-change
 * broadcast, and on each broadcast it checks whether the active network can reach the internet.
 * Call setListener before startMonitoring, because events that arrive while no listener is set are
 * dropped. Pair every startMonitoring with a stopMonitoring, since unregistering a receiver that
 * was never registered throws.
 */
package com.soltarex.utils.admanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

class NetworkManager(private val context: Context) {

    /**
     * Only one listener is held, and each setListener call replaces the previous one.
     */
    private var listener: NetworkListener? = null
    interface NetworkListener {
        fun onNetworkConnected()
        fun onNetworkDisconnected()
    }

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Every connectivity broadcast is answered by checking the network again, not by reading the
     * intent, so a repeated broadcast repeats the same callback.
     */
    private val networkChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isConnected()) {
                listener?.let {
                    recordLog("Not_______________" + "Null")
                }?: run {
                    recordLog("{listener}_______________" + "Null")
                }
                listener?.onNetworkConnected()

            } else {
                listener?.onNetworkDisconnected()
            }
        }
    }

    fun setListener(listener: NetworkListener) {
        this.listener = listener
    }

    fun startMonitoring() {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(networkChangeReceiver, intentFilter)
    }

    fun stopMonitoring() {
        context.unregisterReceiver(networkChangeReceiver)
    }

    private fun isConnected(): Boolean {
        return isInternetAvailable()
    }

    fun isInternetAvailable(): Boolean {
        // On API 23 and above, no active network, or no capabilities for it, gives false, and
        // otherwise the INTERNET capability decides. Below 23, the legacy isConnected flag is the
        // whole answer.
        val activeNetwork: Network = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) connectivityManager.activeNetwork ?: return false else
            return connectivityManager.activeNetworkInfo?.isConnected == true

        // Below API 23 there is no Network to look up, so the legacy network info answers above
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

}
