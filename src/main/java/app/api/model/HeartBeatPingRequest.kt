/*
 * Top-level heartbeat ping body whose single non-null data field wraps HeartBeatPingData.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class HeartBeatPingRequest(
        @SerializedName("data") val data: HeartBeatPingData
)
