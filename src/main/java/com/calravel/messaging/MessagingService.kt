/*
 * Receives Firebase Cloud Messaging events. A new token is passed on to `CloudMessaging`. Each
 * incoming message becomes a system notification that opens `InitialActivity` with the message
 * data as extras. The companion object holds the shared path, so it can run without a service
 * instance: the `RemoteMessage` overload turns the message into an `Intent`, and the main overload
 * makes sure the channel exists, wraps a `PendingIntent` and posts the notification under a
 * process-wide counter. `createTestNotification` sends a fixed sample payload through the same
 * path.
 */
package com.calravel.messaging

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.commons.extension.android.app.PendingIntents
import com.calravel.pra.common.AppStrings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt generates `Hilt_MessagingService` as a subclass of `FirebaseMessagingService`, and it fills
 * `cloudMessaging` before the callbacks below run.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class MessagingService : Hilt_MessagingService() {
    @Inject
    lateinit var cloudMessaging: CloudMessaging

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        cloudMessaging.onFcmNewToken()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        createNotification(applicationContext, remoteMessage)
    }

    companion object {
        internal val TAG: String = MessagingService::class.java.simpleName

        const val CHANNEL_ID_NOTIFICATION = "com.calravel.pma.CLOUD_MESSAGING"

        /**
         * This counter is shared by every call in the process and starts again at 0 when the
         * process restarts. Each posted notification takes the current value, so separate messages
         * don't replace one another.
         */
        private var notificationId = 0

        internal fun createNotification(ctx: Context, remoteMessage: RemoteMessage) {
            val data = remoteMessage.toIntent()

            createNotification(ctx, data, remoteMessage.notification?.title, remoteMessage.notification?.body)
        }

        @SuppressLint("MissingPermission")
        internal fun createNotification(ctx: Context, data: Intent, title: String?, body: String?) {
            // This runs on every notification. Creating a channel again with the same id doesn't
            // add a second one; it only updates the existing channel's name.
            createNotificationChannel(ctx)

            val pendingIntent = PendingIntents.getActivity(
                ctx,
                Intent(ctx, InitialActivity::class.java)
                    .putExtras(data)
            )

            NotificationCompat.Builder(ctx, CHANNEL_ID_NOTIFICATION)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
                .let {
                    // The tag and id together identify the notification. The tag is fixed, so only
                    // the increasing id tells notifications apart.
                    NotificationManagerCompat.from(ctx).notify("FCM Service", notificationId++, it)
                }
        }

        // Notification channels exist only on Android O and later.
        @JvmStatic
        fun createNotificationChannel(context: Context) {
            // When the boolean resource is false, the method returns before any channel is
            // created.
            if (!context.resources.getBoolean(R.bool.cloud_messaging)) {
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID_NOTIFICATION, AppStrings.format(context.getString(R.string.messaging_service_channel_name)), NotificationManager.IMPORTANCE_DEFAULT
                )

                // `!!` throws if the system returns no `NotificationManager`.
                val notificationManager = context.getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(channel)
            }
        }

        fun createTestNotification(context: Context) {
            val data = Intent().apply {
                // The extras mimic a message payload, and `controls` carries a JSON string. The
                // title and body shown come from the arguments in the call below, not from these
                // extras.
                putExtras(bundleOf(
                    "body" to "Body",
                    "controls" to """
                        {
                           "selectNavigation":"Alarm"
                        }
                    """.trimIndent(),
                    "title" to "TITLE",
                    "messageLink" to "https://www.google.com/"
                ))
            }
            createNotification(context, data, "Open Alarm", "Test notification")
        }
    }
}
