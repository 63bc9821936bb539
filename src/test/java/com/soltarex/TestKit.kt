package com.soltarex

import android.content.SharedPreferences
import android.app.Activity
import android.os.Process
import android.app.AppOpsManager
import android.Manifest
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the tests share: the network, permissions, installed apps, the screens started, analytics events. */
object TestKit {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val prefs: SharedPreferences get() = context.getSharedPreferences("my_shared_prefs", Context.MODE_PRIVATE)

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

    /** The two permissions the app asks for, held or not: READ_PHONE_STATE, and usage access (an app op, "default" on a new device). */
    fun holdPermissions(phoneState: Boolean, usageAccess: Boolean) {
        val app = shadowOf(context as android.app.Application)
        if (phoneState) app.grantPermissions(Manifest.permission.READ_PHONE_STATE) else app.denyPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
            context.packageName, if (usageAccess) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_DEFAULT)
    }

    /** The app's analytics events so far, in order (the stand-in writes them to the log). */
    fun events(): List<String> = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.split(" ")[1] }
}
