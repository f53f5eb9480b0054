/*
 * User relationships; the device key holds a nested Device wrapper, which is null by default.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UserRelationships(
        @SerializedName("device") var device: Device? = null
)
