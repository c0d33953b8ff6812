/*
 * Builds immutable activity PendingIntents, giving each one a fresh request code from a counter
 * shared by the whole process.
 */
package com.calravel.commons.extension.android.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicInteger

object PendingIntents {
    /**
     * getAndIncrement hands out 0, 1, 2, … even across threads, and wraps to negative values after
     * Int.MAX_VALUE.
     */
    private val requestCode = AtomicInteger()

    /**
     * Each call gets its own request code, so an earlier PendingIntent keeps its own extras.
     */
    fun getActivity(ctx: Context, intent: Intent): PendingIntent = PendingIntent.getActivity(
        ctx,
        requestCode.getAndIncrement(),
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}
