/*
 * Converts sync records between the BioDevice model and the flat SyncHistory row, in both
 * directions; toSyncHistory leaves id null and uses the given inScan flag over the device's own
 * isBackground when inScan is not null.
 */
package app.data.room

import com.dalrenia.sdk.models.BioDevice

data class SyncHistory(
    var bioId: String,
    var deviceId: String,
    var userId: Long,
    var syncStartTime: Long,
    var syncEndTime: Long,
    var syncProgress: Int,
    var syncDuration: Long,
    var uploadedBytes: Long,
    var transferRate: Float,
    var isBackground: Boolean?,
    var firmware: String?,
    var timeOffset: Long?,
    var id: Long?
)

/** The history row of a finished sync; isBackground is inScan when that is given. */
fun BioDevice.toSyncHistory(inScan: Boolean?) = SyncHistory(
    bioId, deviceId, userId, syncStartTime, syncEndTime, syncProgress.toInt(), syncDuration,
    uploadedBytes, transferRate, inScan ?: isBackground, firmware, timeOffset, null
)

/**
 * syncDuration, transferRate and id are not assigned here, so the device keeps whatever
 * BioDevice(bioId) gives them.
 */
fun SyncHistory.toBioDevice() = BioDevice(bioId).also {
    it.deviceId = deviceId
    it.userId = userId
    it.syncStartTime = syncStartTime
    it.syncEndTime = syncEndTime
    /**
     * toInt truncated the progress when the row was built, so 99.9 was stored as 99 and comes back
     * as 99.0.
     */
    it.syncProgress = syncProgress.toDouble()
    it.uploadedBytes = uploadedBytes
    it.isBackground = isBackground
    it.firmware = firmware
    it.timeOffset = timeOffset
}
