/*
 * Gson model of one resource object: type and id plus device attributes, meta, links and
 * relationships, each nullable and null by default.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("type") var type: String? = null,
    @SerializedName("id") var id: String? = null,
    @SerializedName("attributes") var attributes: DeviceAttributes? = null,
    @SerializedName("meta") var meta: Meta? = null,
    @SerializedName("links") var links: Links? = null,
    @SerializedName("relationships") var relationships: Relationships? = null
)
