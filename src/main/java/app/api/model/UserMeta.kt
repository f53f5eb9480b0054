/*
 * Gson-mapped creation and update timestamps of a user, kept as raw strings.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UserMeta(
    @SerializedName("created") var created: String?,
    @SerializedName("updated") var updated: String?
)
