/*
 * Gson-mapped user response whose data holds only a type and an id.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UserResponse(
    @SerializedName("data") var data: ResourceIdentifier?
) {
    override fun toString(): String = "User(data=$data)"
}
