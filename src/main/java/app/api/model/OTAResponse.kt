/*
 * Envelope whose data field holds an OTAData; it is nullable but has no default.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class OTAResponse(
        @SerializedName("data") var data: OTAData?
)
