/*
 * Gson request body that uploads device files together with their app and device identifiers.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * userId, batteryLevel and offloadDevice are nullable; every other field, including the
 * OffloadFile list, must be passed to the constructor.
 */
data class GenericFileOffload(
        @SerializedName("app_id") val appId: String,
        @SerializedName("app_version") val appVersion: String,
        @SerializedName("device_id") val deviceId: String,
        @SerializedName("firmware_version") val firmwareVersion: String,
        @SerializedName("manufacturer_id") val manufacturerId: String,
        @SerializedName("user_id") val userId: Long?,
        @SerializedName("vendor_id") val vendorId: String,
        @SerializedName("files") val files: List<OffloadFile>,
        @SerializedName("battery_level") val batteryLevel: Int?,
        @SerializedName("offload_device") val offloadDevice: OffloadDevice?
)
