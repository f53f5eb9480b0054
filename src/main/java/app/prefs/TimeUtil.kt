package app.prefs

import java.util.TimeZone

class TimeUtil {
    /** The phone's offset from UTC now, in quarter hours, as the sensor's clock takes it. */
    fun timezoneOffsetQuarterHours(): Int =
        TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000)

    companion object {
        val instance = TimeUtil()
    }
}
