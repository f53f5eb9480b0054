/*
 * Response envelope pairing a Data resource with an untyped list of errors.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class DeviceRegistryEntry(
        @SerializedName("data") var data: Data? = null,
        @SerializedName("errors") var errors: List<Any>? = null
)
