/*
 * Holds a resource's self link string, read from the JSON self key.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Links(
        @SerializedName("self") var self: String? = null
)
