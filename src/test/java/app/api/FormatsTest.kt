/*
 * Checks three kinds of text conversion: a timestamp and a duration in milliseconds turned into
 * text, the sync duration and transfer rate a BioDevice derives from its counters, and the bio id
 * and firmware version string conversions.
 */
package app.api

import com.dalrenia.sdk.models.BioDevice
import com.renvetra.plugins.PxBio.PxBioHelper
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatsTest {
    @Test
    fun helperFormatsMilliseconds() {
        // The default zone is saved and restored in finally so a failing assertion cannot leave
        // UTC set for later tests.
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            assertEquals("11/14/2023 22:13:20", PxBioHelper.timeIntervalToDateString(1_700_000_000_000L))
        } finally {
            TimeZone.setDefault(saved)
        }
        // 90,061,000 ms is 90,061 s, which is 25 h 1 min 1 s; the hours go past 24 rather than
        // wrapping.
        assertEquals("25:01:01", PxBioHelper.getSyncDurationInString(90_061_000L))
    }

    @Test
    fun syncDurationAndTransferRateWaitForSyncEnd() {
        val device = BioDevice("12345678")
        device.syncStartTime = 1_000_000L
        device.uploadedBytes = 1_000_000L
        // Until syncEndTime is set, both values stay 0 instead of counting from the start time.
        assertEquals(0L, device.syncDuration)
        assertEquals(0f, device.transferRate, 0f)
        device.syncEndTime = 1_004_000L
        assertEquals(4_000L, device.syncDuration)
        // 1,000,000 bytes over the 4,000 ms duration gives 1,000,000 / 4,000 = 250.
        assertEquals(250f, device.transferRate, 0f)
    }

    @Test
    fun bioIdAndFirmwareVersionFormats() {
        // Eight digits are padded to ten and grouped 4-3-3; toRawBioId turns the grouped form back
        // into the eight digits.
        assertEquals("0012-345-678", "12345678".toBioId())
        assertEquals("12345678", "0012-345-678".toRawBioId())
        // The part from the dash onward is removed, and a version with no dash is returned
        // unchanged.
        assertEquals("2.5", "2.5-rc.1-b7".toFirmwareVersion())
        assertEquals("2.5", "2.5".toFirmwareVersion())
    }
}
