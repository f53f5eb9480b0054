/*
 * Default create-user payload: type "User" with a default brand attribute.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class CreateUserData(
    @SerializedName("type") val type: String = "User",
    @SerializedName("attributes") val attributes: BrandAttribute = BrandAttribute()
)
