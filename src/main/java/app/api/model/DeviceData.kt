/*
 * Minimal device resource with type, id and deviceType, each nullable and null by default.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class DeviceData(
        @SerializedName("type") var type: String? = null,
        @SerializedName("id") var id: String? = null,
        @SerializedName("deviceType") var deviceType: String? = null
)
