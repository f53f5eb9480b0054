package app.data.room

/**
 * The last four fields are nullable and may be left unset.
 */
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
