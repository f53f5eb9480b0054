package app.prefs;

import java.util.TimeZone;

public final class TimeUtil {
    public static final TimeUtil instance = new TimeUtil();

    /**
     * The phone's offset from UTC now, in quarter hours, as the sensor's clock takes it.
     */
    public int timezoneOffsetQuarterHours() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000);
    }
}
