/*
 * Gson-mapped user resource combining type, id, attributes, links, relationships and meta; each
 * part is null when absent from the JSON.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("type") var type: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("attributes") var attributes: UserAttributes?,
    @SerializedName("links") var links: UserLinks?,
    @SerializedName("relationships") var relationships: UserRelationships?,
    @SerializedName("meta") var meta: UserMeta?
)
