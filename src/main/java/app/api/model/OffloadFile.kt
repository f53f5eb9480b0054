package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Individual file record
 */
data class OffloadFile(
        @SerializedName("downloaded_CRC") val downloadedCrc: Int,
        @SerializedName("expected_CRC") val expectedCrc: Int,
        @SerializedName("filename") val filename: String,
        @SerializedName("file_contents_64") val fileContent64: String,
        @SerializedName("timestamp") val timestamp: String,
        @SerializedName("timezone") val timezone: Int,
        @SerializedName("trial_number") val trialNumber: Int,
        @SerializedName("sync_timestamp") val syncTimestamp: String?,
        @SerializedName("time_drift_offset") val timeDriftOffset: Long?
)
