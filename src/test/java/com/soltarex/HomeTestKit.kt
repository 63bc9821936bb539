package com.soltarex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the tests of Home and its tools share: the network, installed apps and the screens started. */
object HomeTestKit {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun goOnline() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    fun install(packageName: String, version: String, label: String = packageName) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            versionName = version
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; name = packageName; nonLocalizedLabel = label }
        })
    }

    fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity the action starts, past those started before it. */
    fun started(action: () -> Unit): Intent? {
        val app = shadowOf(context as Application)
        while (app.nextStartedActivity != null) Unit
        action()
        return app.nextStartedActivity
    }

    /** Builds the screen an intent names, as Android would on startActivity. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The texts of the plain views under a view (ads are plain views). */
    fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
