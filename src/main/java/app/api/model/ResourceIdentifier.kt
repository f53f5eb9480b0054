/*
 * Gson-mapped type and id pair that names a resource; both may be null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ResourceIdentifier(
    @SerializedName("type") var type: String?,
    @SerializedName("id") var id: String?
) {
    override fun toString(): String = "Type(type=$type, id=$id)"
}
