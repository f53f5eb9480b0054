package app.protocol.parse

import app.api.toHexString
import app.api.toInt
import app.api.toShort
import app.api.toUnsignedLong
import app.bio.file.DeviceInfo
import java.nio.ByteOrder

/**
 * Parser for model information and device information.
 */
object DeviceInfoParser {

    /**
     * Parses a model name: the first byte as a character followed by bytes 1..12 as hex.
     * Throws IndexOutOfBoundsException if [rawData] has fewer than 13 elements.
     */
    fun parseModelName(rawData: ByteArray): String = String(rawData.sliceArray(0..0)) + rawData.sliceArray(1..12).toHexString()

    /**
     * Parses response from get device info.
     * Throws IndexOutOfBoundsException if [rawData] has fewer than 81 elements.
     */
    fun parseDeviceInfo(rawData: ByteArray): Pair<Boolean, DeviceInfo> {
        val apiVersion = rawData[2]
        val mcuVer = rawData.sliceArray(3..4)
        // The high nibble of the first version byte is the major part. For bytes 0x12 0x34 this
        // gives 1.
        val mcuVerMajor = (mcuVer[0].toInt() and 0xff).shr(4).and(0b1111).toUnsignedLong()
        // The low nibble of the first byte, placed above the second byte, forms a 12-bit minor
        // part. 0x12 0x34 gives 0x234 = 564, so mcuVer reads "1.564".
        val mcuVerMinor = (mcuVer[0].toInt() and 0xff).and(0b1111).shl(8).or(mcuVer[1].toInt() and 0xff).toUnsignedLong()
        val userId = rawData.sliceArray(17..20).toInt(ByteOrder.LITTLE_ENDIAN)
        val bioID = parseModelName(rawData.sliceArray(29..44))
        val manufacturerId = rawData[57]
        val vendorId = rawData[58]
        val batteryCapacity = rawData.sliceArray(59..60).toShort()
        val timezone = rawData[65]
        val lastRTCTime = rawData.sliceArray(70..73).toInt()
        val checksum = rawData.sliceArray(77..80).toInt().toUnsignedLong()

        // Checksum: unsigned sum of bytes 0..76
        var byteSum = 0L
        for (byte in rawData.sliceArray(0..76)) {
            byteSum += (byte.toInt() and 0xff).toLong()
        }
        // This holds only when the unsigned sum of bytes 0..76 equals the stored value. The parsed
        // info is returned either way.
        val isValidChecksum = byteSum == checksum

        val deviceInfo = DeviceInfo(
            apiVersion = apiVersion.toInt(),
            mcuVersion = "$mcuVerMajor.$mcuVerMinor",
            userId = userId.toUnsignedLong(),
            deviceId = bioID,
            manufacturerId = manufacturerId.toInt(),
            vendorId = vendorId.toShort(),
            battery = batteryCapacity.toInt(),
            timeZone = timezone.toInt(),
            timeStamp = lastRTCTime,
            checksum = checksum
        )

        return isValidChecksum to deviceInfo
    }
}
