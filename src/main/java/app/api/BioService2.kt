package app.api

import app.api.model.DeviceConfiguration
import app.api.model.FirmwareCheckResult
import app.api.model.GenericFileOffload
import app.api.model.HeartBeatPingRequest
import app.api.model.VerifyResult
import com.dalrenia.sdk.models.BioDevice
import okhttp3.ResponseBody

/**
 * Suspend API for device connectivity, firmware checks and transfer, server time, and bio ID
 * lookup and verification.
 */
interface BioService2 {
    suspend fun getConnectionStatus(dataOffloadRequest: GenericFileOffload, isRetry : Boolean): Pair<Boolean, Int>
    suspend fun refreshDevice(device: BioDevice) : BioDevice?
    suspend fun uploadFirmware(tag: String, file: HeartBeatPingRequest)
    suspend fun checkFirmwareUpdate(deviceType: String, firmwareVersion: String): FirmwareCheckResult
    /**
     * The body is nullable, so callers must handle a missing body before using the firmware data.
     */
    suspend fun downloadFirmware(url: String): ResponseBody?
    suspend fun getServerTime(): Long?
    /**
     * Returns null when no record is produced, so callers must handle that case.
     */
    suspend fun findBioIdRecord(bioId: String): DeviceConfiguration?

    suspend fun verifyBioId(bioId: String): VerifyResult
}
