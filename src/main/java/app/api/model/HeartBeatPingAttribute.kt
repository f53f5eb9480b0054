package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Inner data object for attributes
 */
data class HeartBeatPingAttribute(
        @SerializedName("timestamp") val timestamp: String,
        @SerializedName("bioId") val bioId: String
)
