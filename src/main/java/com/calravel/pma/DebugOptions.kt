/*
 * Loads fixed XML responses bundled in the app assets under `debug/response/snapshot`, for use
 * alongside the constant flags. Every loader gets its context from `App.ctx()`, which must be
 * non-null or `!!` throws. The schedule loader picks one of three dated files by comparing the
 * requested date with today in US Eastern time.
 */
package com.calravel.pma

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.calravel.App
import com.calravel.commons.serialization.SerDes
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.rbm.api.StationGroupResponseConverter
import com.calravel.rbm.impl.SchedulesResponse
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.xml.sax.InputSource

object DebugOptions {
    /**
     * These are `const` values, so changing one requires a rebuild.
     */
    const val disableRegistration = false
    const val useStationGroupSnapshot = false
    const val useSchedulesSnapshot = false
    const val useRiverNprSnapshot = false

    internal fun loadStationGroupSnapshot(): List<Station> {
        val file = "debug/response/snapshot/station_group_586.staging.221207.xml"
        return StationGroupResponseConverter.deserializeXml(loadFileFromAssets(App.ctx()!!, file))
    }

    private fun loadFileFromAssets(context: Context, filePath: String): String {
        Log.d("Debug", "Load file from assets: $filePath")

        // `ACCESS_BUFFER` suits reading the whole file at once, and `use` closes the reader even
        // if reading fails.
        return context.assets.open(filePath, AssetManager.ACCESS_BUFFER).bufferedReader().use {
            it.readText()
        }
    }

    internal fun loadScheduleSnapshot(date: LocalDate): List<Schedule>? {
        fun LocalDate.isYesterday(today: Int) = dayOfYear == today - 1

        fun LocalDate.isToday(today: Int) = dayOfYear == today

        fun LocalDate.isTomorrow(today: Int) = dayOfYear == today + 1

        // Only `dayOfYear` is compared and the year is ignored. For example, if today is day 100,
        // a date on day 99 maps to 20221206, day 100 to 20221207 and day 101 to 20221208. Any
        // other day throws `IllegalStateException`.
        val day = Clock.System.now().toLocalDateTime(TimeZone.of("US/Eastern")).date.dayOfYear
        val snapshotDate = when {
            date.isYesterday(day) -> 20221206
            date.isToday(day) -> 20221207
            date.isTomorrow(day) -> 20221208
            else -> error("Unsupported range")
        }
        val file = "debug/response/snapshot/schedules_14_$snapshotDate.staging.221207.xml"
        return SerDes.XML.get().deserialize(
            loadFileFromAssets(App.ctx()!!, file),
            SchedulesResponse::class.java,
        ).schedules
    }

    @JvmStatic
    fun loadRiverNprSnapshot(): InputSource {
        val file = "debug/response/snapshot/river.npr.221129.xml"
        // The stream stays open inside the returned `InputSource`, so the caller owns it.
        return InputSource(App.ctx()!!.assets.open(file, AssetManager.ACCESS_STREAMING))
    }
}
