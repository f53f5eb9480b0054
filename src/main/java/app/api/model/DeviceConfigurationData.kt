/*
 * Gson model of one configuration resource: id, type and nested DeviceConfigurationAttributes,
 * each nullable with null defaults.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class DeviceConfigurationData(
    @SerializedName("id") var id: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("attributes") var attributes: DeviceConfigurationAttributes? = null
)
