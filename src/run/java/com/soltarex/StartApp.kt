package com.soltarex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.soltarex.stubs.UpdateServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/**
 * Starts the app the way Android does (MyApplication, then the manifest's launcher activity), with
 * the update server up, and follows it from screen to screen: each screen it reaches is printed and
 * drawn to target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        val server = UpdateServer.start(app.getString(R.string.apiToken))
        val dir = File(System.getProperty("screenshot.dir", "target/screens")).apply { mkdirs() }
        // frames come every 16 ms of the looper's own time, so endless animations (the splash's
        // progress bar) don't keep it from going idle
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // the device is online: the consent form and the ads (stand-ins) run as for a user
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        try {
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var screen = 0
            while (intent != null && screen < 10) {
                val activity: Activity = Robolectric.buildActivity(
                    Class.forName(intent.component!!.className) as Class<out Activity>, intent
                ).setup().get()
                screen++
                println("screen $screen: ${activity.javaClass.simpleName}")
                // the screen runs its course, up to a minute of its own time, until it starts another one
                intent = null
                val png = File(dir, "%02d-%s.png".format(screen, activity.javaClass.simpleName))
                for (step in 0 until 600) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                    intent = shadowOf(activity).nextStartedActivity
                    // drawn half a second in, or as it leaves when it leaves sooner
                    if (step == 5 || (intent != null && step < 5)) draw(activity, png)
                    if (intent != null) break
                }
            }
            println("no further screen was started")
        } finally {
            server.stop(0)
        }
    }

    private fun draw(activity: Activity, file: File) {
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  drawn to $file")
    }
}
