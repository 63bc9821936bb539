/*
 * Feeds hand-built RemoteMessage bundles to a SoftwareFCM service set up by Robolectric, then
 * reads what the shadow NotificationManager holds. Posting depends on both the POST_NOTIFICATIONS
 * grant and the message having a notification part.
 */
package com.soltarex

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.soltarex.utils.SoftwareFCM
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message handed to the app's messaging service. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every notification posted so far, read from the shadow of the system notification manager.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * With a title, the gcm.n keys give the message a notification part with that title and a
     * fixed body; without one, only the campaign data key is set, so the message carries data
     * only.
     */
    private fun message(title: String? = null) = RemoteMessage(Bundle().apply {
        if (title != null) {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", "3 apps have updates")
        }
        putString("campaign", "weekly")
    })

    @Test
    fun aNotificationMessageIsPostedOnTheAppChannel() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupService(SoftwareFCM::class.java).onMessageReceived(message("Updates ready"))
        // single fails unless exactly one notification was posted.
        val notification = posted.single()
        assertEquals("software_fcm_channel", notification.channelId)
        assertEquals("Updates ready", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("3 apps have updates", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
    }

    @Test
    fun nothingIsPostedWithoutPermissionOrWithoutANotificationPayload() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupService(SoftwareFCM::class.java).onMessageReceived(message("Updates ready"))
        // Without the grant, nothing is posted.
        assertEquals(0, posted.size)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The grant is now held, but a data-only message posts nothing either.
        Robolectric.setupService(SoftwareFCM::class.java).onMessageReceived(message())
        assertEquals(0, posted.size)
    }
}
