/*
 * Wrapper whose JSON data key holds a DeviceData, null when the key is absent.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Device(
        @SerializedName("data") var data: DeviceData? = null
)
