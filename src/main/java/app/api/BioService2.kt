package app.api

import app.api.model.DeviceConfiguration
import app.api.model.FirmwareCheckResult
import app.api.model.GenericFileOffload
import app.api.model.HeartBeatPingRequest
import app.api.model.VerifyResult
import com.dalrenia.sdk.models.BioDevice
import okhttp3.ResponseBody

/**
 * Suspend API for file uploads, heartbeats, firmware checks and download, user creation, and bio ID
 * configuration lookup and verification.
 */
interface BioService2 {
    suspend fun uploadGenericFile(file: GenericFileOffload, simpleUpload: Boolean): Pair<Boolean, Int>
    suspend fun refreshDevice(device: BioDevice) : BioDevice?
    suspend fun sendHeartbeat(deviceId: String, request: HeartBeatPingRequest)
    suspend fun checkFirmwareUpdate(deviceId: String, firmwareVersion: String): FirmwareCheckResult
    /**
     * The body is nullable, so callers must handle a missing body before using the firmware data.
     */
    suspend fun downloadFirmware(url: String): ResponseBody?
    suspend fun createUser(): Long?
    /**
     * Returns null when no record is produced, so callers must handle that case.
     */
    suspend fun getDeviceConfiguration(bioId: String): DeviceConfiguration?

    suspend fun verifyBioId(bioId: String): VerifyResult
}
