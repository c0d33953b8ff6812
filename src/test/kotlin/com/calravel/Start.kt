/*
 * Runs the app end to end under Robolectric: it launches the launcher activity, feeds
 * MessagingService a push message as FCM would, then prints the screen title and, for each posted
 * notification, its texts and where its tap leads. It asserts nothing, and its value is the
 * printed output.
 */
package com.calravel

import android.app.Notification
import android.app.NotificationManager
import androidx.core.os.bundleOf
import com.calravel.activity.InitialActivity
import com.calravel.messaging.MessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): Robolectric, the host, creates App from the manifest. This does the rest of
 * the host's part, opening the launcher's screen and handing the service a push message as FCM
 * would, then prints what the app shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val screen = Robolectric.buildActivity(InitialActivity::class.java, launch).setup().get()
        println("Screen ${screen.javaClass.simpleName}, title: ${screen.title}")

        // The bundle mimics an FCM delivery, with a title and body under FCM's notification keys
        // plus a plain "station" data entry that should travel on to the tap intent.
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(bundleOf(
            "gcm.n.e" to "1", "gcm.n.title" to "Alarm at 7:00", "gcm.n.body" to "Time to leave", "station" to "586"
        )))
        for (shown in app.getSystemService(NotificationManager::class.java)!!.activeNotifications) {
            val extras = shown.notification.extras
            // Robolectric's shadow exposes the Intent wrapped by the PendingIntent, which the real
            // API does not reveal.
            val tap = shadowOf(shown.notification.contentIntent).savedIntent
            println("Notification: ${extras.getCharSequence(Notification.EXTRA_TITLE)} / ${extras.getCharSequence(Notification.EXTRA_TEXT)}")
            println("Its tap opens ${tap.component!!.className} with ${tap.extras!!.keySet().associateWith { tap.extras!!.getString(it) }}")
        }
    }
}
