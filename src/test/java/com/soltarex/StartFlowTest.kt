package com.soltarex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.soltarex.presentation.language.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The start flow from the launcher the manifest names. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    /** Builds the activity an intent names and lets it run until it starts the next one. */
    private fun nextScreen(intent: Intent): Intent {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        error("${activity.javaClass.simpleName} started nothing")
    }

    @Test
    fun firstRunGoesFromTheLauncherToTheLanguageScreen() {
        val context = ApplicationProvider.getApplicationContext<MyApplication>()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(LanguageActivity::class.java.name, nextScreen(launcher).component!!.className)
    }
}
