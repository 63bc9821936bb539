/*
 * Receives Firebase Cloud Messaging messages and shows each message's notification title and body
 * as a system notification. For every message it first makes sure its high-importance channel
 * exists, then builds the notification on that channel. It posts the notification only when
 * POST_NOTIFICATIONS is granted.
 */
package com.soltarex.utils

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.soltarex.R

class SoftwareFCM : FirebaseMessagingService() {

    companion object {
        /**
         * All notifications share this one ID, so each new message replaces the one shown before
         * instead of stacking.
         */
        private const val NOTIFICATION_ID = 8502
        private const val SOFTWARE_FCM_CHANNEL = "software_fcm_channel"

        private fun createNotificationChannel(context: Context) {
            // Notification channels exist only from API 26; older versions ignore the channel ID
            // and use the builder's priority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Software Updater Channel"
                val descriptionText = "Channel for Software Updater"
                val importance = NotificationManager.IMPORTANCE_HIGH

                val channel = NotificationChannel(
                    SOFTWARE_FCM_CHANNEL,
                    name,
                    importance
                ).apply {
                    description = descriptionText
                }
                val notificationManager =
                    context.getSystemService(NotificationManager::class.java)
                // getSystemService may return null, so the ?. call skips creating the channel
                // instead of throwing.
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.i("SoftwareFCM", "SoftwareFCM Message")

        val context: Context = this

        // Runs on every message. Creating a channel with an existing ID does not reset an
        // importance the user has changed.
        createNotificationChannel(context)

        val notification: RemoteMessage.Notification? = remoteMessage.notification
        // A data-only message has no notification payload, so nothing is posted for it.
        if (notification != null) {
            showNotification(
                context = context,
                titleString = notification.title,
                body = notification.body
            )
        }

        val data: Map<String, String> = remoteMessage.data
        if (data.isNotEmpty()) {
            val customData = data
        }
    }

    private fun showNotification(
        context: Context,
        titleString: String?,
        body: String?
    ) {
        // PRIORITY_MAX only takes effect below API 26. setDefaults(0) asks for no default sound,
        // vibration or lights.
        val notification: Notification = NotificationCompat.Builder(
            context, SOFTWARE_FCM_CHANNEL
        )
            .setSmallIcon(R.drawable.splash_icon)
            .setContentTitle(titleString)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(0)
            .build()

        val notificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(context)

        // Skip showing the notification if the permission is not granted
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        notificationManager.notify(NOTIFICATION_ID, notification)
    }
}
