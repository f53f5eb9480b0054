/*
 * Top-level wrapper mapping the JSON data key to a DeviceConfigurationData, null by default.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class DeviceConfiguration(
    @SerializedName("data") var data: DeviceConfigurationData? = null
)
