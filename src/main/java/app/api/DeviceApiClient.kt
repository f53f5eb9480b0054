/*
 * Wraps the Retrofit DeviceApi service in suspend methods that catch every Exception and turn
 * outcomes into nullable values, sealed results or a (success, status) pair. The Retrofit instance
 * is either injected or built here with a retry call adapter, header logging sent to Timber,
 * ApiInterceptor and a base URL read from a system property. The service is created from it right
 * after, so the two fields must stay in this order. When a call throws, callers get null,
 * ServerError(0), CheckFailed or Pair(false, 0) instead of an exception.
 */
package app.api

import app.api.call.RetryCallAdapterFactory
import app.api.model.CreateUserData
import app.api.model.CreateUserRequest
import app.api.model.DeviceConfiguration
import app.api.model.FirmwareCheckResult
import app.api.model.GenericFileOffload
import app.api.model.HeartBeatPingRequest
import app.api.model.VerifyResult

import com.dalrenia.sdk.models.BioDevice

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

class DeviceApiClient(retrofit: Retrofit? = null): BioService2 {

    // Retrofit instance to get the API service
    private val retrofit: Retrofit = retrofit ?: Retrofit.Builder()
        .addCallAdapterFactory(RetryCallAdapterFactory())
        .client(
            OkHttpClient().newBuilder()
                .addInterceptor(
                    HttpLoggingInterceptor(TimberHttpLogger())
                        .apply {
                            // HEADERS logs request and response lines plus headers, but not
                            // bodies, so uploaded and downloaded file contents stay out of the
                            // logs.
                            level = HttpLoggingInterceptor.Level.HEADERS
                        }
                )
                .addInterceptor(ApiInterceptor())
                .build()
        )
        .baseUrl(System.getProperty("app.api.baseUrl", "https://api-prod.example"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * This depends on the retrofit property above already being set; moving this line above it
     * would read an uninitialized field.
     */
    private val service: DeviceApi = this.retrofit.create(DeviceApi::class.java)

    override suspend fun sendHeartbeat(deviceId: String, request: HeartBeatPingRequest) {
        try {
            val response = service.pingGateway(deviceId, request)
            // Only the status code is logged; a non-2xx reply is not treated as an error here.
            Timber.d("Heartbeat ping response http code: ${response.code()}")
        } catch (e: Exception) {
            Timber.e(e, "Heartbeat ping to server failed.")
        }
    }

    override suspend fun getDeviceConfiguration(bioId: String): DeviceConfiguration? {
        return try {
            val response = service.getConfiguration(bioId)
            Timber.d("Fetch device configuration HTTP Status: ${response.code()}")
            // A successful response with an empty body also yields null, the same as a failed
            // request.
            if (response.isSuccessful) response.body() else {
                Timber.d("Fetch device configuration failed.")
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "Error while fetching device configuration for $bioId")
            null
        }
    }

    override suspend fun verifyBioId(bioId: String): VerifyResult {
        return try {
            val response = service.getUser(bioId)
            val statusCode = response.code()
            when (statusCode) {
                // Only 200 counts as verified; a missing device id becomes "" and a missing type
                // falls back to "biosticker". Other 2xx codes such as 201 land in ServerError.
                200 -> VerifyResult.BioIdVerifiedSuccessfully(
                    statusCode,
                    response.body()?.data?.relationships?.device?.data?.id ?: "",
                    response.body()?.data?.relationships?.device?.data?.deviceType ?: "biosticker"
                )
                404 -> {
                    Timber.d("Bio Id not recognized. HTTP status code: $statusCode")
                    VerifyResult.BioIdNotRecognized(statusCode)
                }
                else -> {
                    Timber.d("Server Error. HTTP status code: $statusCode.")
                    VerifyResult.ServerError(statusCode)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error while verify the Bio Id.")
            // Status 0 marks that no HTTP response was received at all.
            VerifyResult.ServerError(0)
        }
    }

    override suspend fun refreshDevice(device: BioDevice): BioDevice? {
        try {
            val response = service.getDevice(device.bioId)

            if (response.isSuccessful) {
                // A successful reply without data ends the lookup with null.
                val data = response.body()?.data ?: return null
                val type = data.attributes?.deviceType
                val bioId = data.relationships?.user?.data?.id ?: ""
                // For example, type "biobutton" with user id "42" rewrites device.bioId from
                // "42".toBioId() and returns the same object. A null type or an empty id returns
                // null.
                if (SUPPORTED_DEVICE_TYPES.contains(type) && bioId.isNotEmpty()) {
                    device.bioId = bioId.toBioId()
                    return device
                }
            } else {
                Timber.e("Unable to get the device registry entry. HTTP Status Code: ${response.code()}")
            }
        } catch (e: Exception) {
            // The exception is not logged on this path.
            return null
        }
        return null
    }

    override suspend fun createUser(): Long? {
        try {
            val response = service.createUser(CreateUserRequest(CreateUserData()))
            // Only 201 counts as success; a non-numeric id makes toLong throw, which is caught and
            // yields null.
            if (response.code() == 201) return response.body()?.data?.id?.toLong()
        } catch (e: Exception) {
            Timber.e(e, "Error while creating user.")
        }
        return null
    }

    override suspend fun checkFirmwareUpdate(deviceId: String, firmwareVersion: String): FirmwareCheckResult {
        return try {
            val response = service.getPlatformVersions(deviceId, firmwareVersion)
            val statusCode = response.code()
            when (statusCode) {
                // A 200 reply with an empty body makes !! throw, and the catch below turns that
                // into CheckFailed.
                200 -> FirmwareCheckResult.FirmwareUpdateAvailable(response.body()!!)
                204 -> {
                    Timber.d("No firmware update available. HTTP status code: $statusCode")
                    FirmwareCheckResult.UpToDate
                }
                else -> {
                    Timber.d("Firmware check failed with HTTP status code: $statusCode.")
                    FirmwareCheckResult.CheckFailed
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error while checking for firmware update.")
            FirmwareCheckResult.CheckFailed
        }
    }

    override suspend fun downloadFirmware(url: String): ResponseBody? {
        return try {
            val response = service.downloadFile(url)
            if (response.isSuccessful) {
                // The body is returned unread, and it holds the connection open until the caller
                // closes it.
                response.body()
            } else {
                Timber.d("Unable to download firmware file. HTTP status code: ${response.code()}")
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "Error while downloading firmware file.")
            null
        }
    }

    override suspend fun uploadGenericFile(file: GenericFileOffload, simpleUpload: Boolean): Pair<Boolean, Int> {
        return try {
            // simpleUpload picks which of the two DeviceApi upload calls is used.
            val response = if (simpleUpload) service.uploadFile(file)
                           else service.uploadFileRetrying(file)
            val statusCode = response.code()
            // Only 204 counts as success, so 200 or 201 is reported as false together with its
            // code.
            val success = statusCode == 204
            if (!success) Timber.e("Generic file upload response code: ${response.code()}")
            Pair(success, statusCode)
        } catch (e: Exception) {
            Pair(false, 0)
        }
    }

    companion object {
        /**
         * refreshDevice accepts a device only if its type is in this list.
         */
        val SUPPORTED_DEVICE_TYPES = listOf("biosticker", "biobutton")
    }
}
