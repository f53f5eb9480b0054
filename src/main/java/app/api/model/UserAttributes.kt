/*
 * Gson-mapped user attributes holding a nullable brand.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UserAttributes(
    @SerializedName("brand") var brand: String?
)
