/*
 * Top-level create-user request body that wraps the default user data under "data".
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class CreateUserRequest(
    @SerializedName("data") val data: CreateUserData = CreateUserData()
) {
    override fun toString(): String = "CreateUser(data=$data)"
}
