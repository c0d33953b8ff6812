/*
 * Tests MessagingService under Robolectric. A push message becomes a tagged, auto-cancelling
 * notification on the service's channel, and its tap opens InitialActivity with the message's
 * data. Data-only messages each get their own notification. The channel is created on a new token
 * and named from the app name. Each test gets a fresh service and notification manager.
 */
package com.calravel.messaging

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.os.bundleOf
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.messaging.MessagingService.Companion.CHANNEL_ID_NOTIFICATION
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    private val service = Robolectric.setupService(MessagingService::class.java)
    private val manager = service.getSystemService(NotificationManager::class.java)!!

    /**
     * Returns null when the key is absent, which the data-only test relies on.
     */
    private fun Notification.text(key: String) = extras.getCharSequence(key)?.toString()

    /**
     * Reads the Intent stored behind the content PendingIntent through Robolectric's shadow.
     */
    private fun Notification.tap(): Intent = shadowOf(contentIntent).savedIntent

    @Test
    fun messageBecomesNotificationThatOpensInitialActivity() {
        service.onMessageReceived(RemoteMessage(bundleOf(
            "gcm.n.e" to "1", "gcm.n.title" to "Delay", "gcm.n.body" to "Ten minutes", "station" to "586"
        )))

        val shown = manager.activeNotifications.single()
        val notification = shown.notification
        assertEquals("FCM Service", shown.tag)
        assertEquals(CHANNEL_ID_NOTIFICATION, notification.channelId)
        assertEquals("Delay", notification.text(Notification.EXTRA_TITLE))
        assertEquals("Ten minutes", notification.text(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_notification, notification.smallIcon.resId)
        // Masks out the other flags so that only FLAG_AUTO_CANCEL is compared.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags and Notification.FLAG_AUTO_CANCEL)
        assertEquals(InitialActivity::class.java.name, notification.tap().component!!.className)
        assertEquals("586", notification.tap().getStringExtra("station"))
    }

    @Test
    fun dataOnlyMessagesStandSideBySideEachWithItsOwnExtras() {
        // Messages with only data entries still post, each with no title or text.
        service.onMessageReceived(RemoteMessage(bundleOf("station" to "1")))
        service.onMessageReceived(RemoteMessage(bundleOf("station" to "2")))

        val shown = manager.activeNotifications
        assertEquals(setOf("1", "2"), shown.map { it.notification.tap().getStringExtra("station") }.toSet())
        // Distinct ids show that the second post did not replace the first, as it would with the
        // same tag and id.
        assertNotEquals(shown[0].id, shown[1].id)
        shown.forEach {
            assertNull(it.notification.text(Notification.EXTRA_TITLE))
            assertNull(it.notification.text(Notification.EXTRA_TEXT))
        }
    }

    @Test
    fun channelIsNamedWithTheAppName() {
        MessagingService.createNotificationChannel(service)

        // Expects the app name followed by " messages".
        assertEquals("KPR messages", manager.getNotificationChannel(CHANNEL_ID_NOTIFICATION).name)
    }

    @Test
    fun newTokenReachesCloudMessagingWhichSetsUpTheChannel() {
        // The channel must be absent at first, so the later assertion proves that onNewToken
        // created it rather than some earlier setup.
        assertNull(manager.getNotificationChannel(CHANNEL_ID_NOTIFICATION))

        service.onNewToken("token")

        assertEquals("KPR messages", manager.getNotificationChannel(CHANNEL_ID_NOTIFICATION).name)
    }

    @Test
    fun testNotificationCarriesItsPayload() {
        MessagingService.createTestNotification(service)

        val notification = manager.activeNotifications.single().notification
        assertEquals("Open Alarm", notification.text(Notification.EXTRA_TITLE))
        assertEquals("Test notification", notification.text(Notification.EXTRA_TEXT))
        val tap = notification.tap()
        assertEquals("Body", tap.getStringExtra("body"))
        assertEquals("TITLE", tap.getStringExtra("title"))
        assertEquals("https://www.google.com/", tap.getStringExtra("messageLink"))
        // The controls entry is a JSON string with literal newlines and a three-space indent, and
        // it is compared exactly.
        assertEquals("{\n   \"selectNavigation\":\"Alarm\"\n}", tap.getStringExtra("controls"))
    }
}
