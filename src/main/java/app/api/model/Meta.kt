/*
 * Resource metadata with created and updated timestamps, both kept as raw strings.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Meta(
        @SerializedName("created") var created: String? = null,
        @SerializedName("updated") var updated: String? = null
)
