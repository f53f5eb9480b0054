/*
 * Response envelope holding a UserData payload and an untyped list of errors.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class GetBioUser(
        @SerializedName("data") var data: UserData? = null,
        @SerializedName("errors") var errors: List<Any>? = null
)
