package app.protocol.parse

import app.api.toInt
import app.api.toShort
import app.bio.file.DeviceActivationInfo
import app.device.state.DeviceMode

/**
 * Parser for activation information.
 */
object ResultParser {

    /**
     * Parses an activation result.
     * The mode is null if [rawData] doesn't match any operation mode known,
     * throws IndexOutOfBoundsException if [rawData] has fewer than 11 elements.
     */
    fun parseResult(rawData: ByteArray) = DeviceActivationInfo(
        state = DeviceMode.values().firstOrNull { it.code == rawData[0].toInt() },
        activationTime = rawData.sliceArray(1..4).toInt(),
        activeLifeRemaining = rawData.sliceArray(5..6).toShort(),
        projectedEndTime = rawData.sliceArray(7..10).toInt()
    )

}
