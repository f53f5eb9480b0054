/*
 * Resource relationships; the user key holds a UserResponse, which is null when absent.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Relationships(
        @SerializedName("user") var user: UserResponse? = null
)
