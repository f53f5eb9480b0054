/*
 * Holds a configuration name and the device_settings JSON key, exposed as the settings property.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class DeviceConfigurationAttributes(
    @SerializedName("name") var name: String? = null,
    @SerializedName("device_settings") var settings: String? = null
)
