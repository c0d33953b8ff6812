/*
 * A Hilt singleton holding the application context; it reacts to a new messaging token by creating
 * the notification channel through MessagingService.
 */
package com.calravel.messaging

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CloudMessaging @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * A new token means messages can arrive, so the channel they post to is set up.
     */
    fun onFcmNewToken() {
        MessagingService.createNotificationChannel(context)
    }
}
