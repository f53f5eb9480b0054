package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for data field
 */
data class HeartBeatPingData(
        @SerializedName("attributes") val attribute: HeartBeatPingAttribute,
        @SerializedName("type") val type: String
)
