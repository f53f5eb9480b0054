/*
 * Gson-mapped user links holding the nullable self URL string.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UserLinks(
    @SerializedName("self") var self: String?
)
