/*
 * OTA resource of id, type and OTAAttributes, all nullable but with no default values.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class OTAData(
        @SerializedName("id") var id: String?,
        @SerializedName("type") var type: String?,
        @SerializedName("attributes") var attributes: OTAAttributes?
)
