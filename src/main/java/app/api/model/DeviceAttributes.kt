/*
 * Gson-mapped device attributes; every field is nullable because absent JSON keys stay null, and
 * supplementalIds maps extra identifier names to values.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class DeviceAttributes(
    @SerializedName("deviceType") var deviceType: String?,
    @SerializedName("manufacturer") var manufacturer: String?,
    @SerializedName("brand") var brand: String?,
    @SerializedName("supplementalIds") var supplementalIds: Map<String, String>?
) {
    override fun toString(): String =
        "Attributes(deviceType=$deviceType, manufacturer=$manufacturer, brand=$brand, supplementalIds=$supplementalIds)"
}
