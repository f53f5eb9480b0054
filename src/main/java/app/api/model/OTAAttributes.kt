/*
 * Update details: platform version, signed download URL and a non-null Long byte total with no
 * default.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class OTAAttributes(
        @SerializedName("platform_version") var platformVersion: String?,
        @SerializedName("signed_url") var signedUrl: String?,
        @SerializedName("total_bytes") var totalBytes:Long
)
