/*
 * Encodes a Calendar time as a single command-0x01 packet: three fixed bytes, then second, minute,
 * timezone offset in quarter hours, hour, day, month and a big-endian two-byte year.
 */
package app.protocol.encoder

import app.prefs.TimeUtil
import java.nio.ByteBuffer
import java.util.Calendar

object TimeSyncPacketBuilder: PacketBuilder() {
    fun buildTimeSync(syncTime: Calendar): ByteArray {
        // Calendar months start at 0, so March (2) is sent as 3.
        val byteArray =
            byteArrayOf(0x10, 0x00, 0x00) +
            syncTime.get(Calendar.SECOND).toByte() +
            syncTime.get(Calendar.MINUTE).toByte() +
            TimeUtil.instance.timezoneOffsetQuarterHours().toByte() +
            syncTime.get(Calendar.HOUR_OF_DAY).toByte() +
            syncTime.get(Calendar.DAY_OF_MONTH).toByte() +
            (syncTime.get(Calendar.MONTH) + 1).toByte()
        val year = ByteBuffer.allocate(2).putShort(syncTime.get(Calendar.YEAR).toShort()).array()
        return buildPacket(0x01, byteArray + year)
    }
}
