/*
 * Gson-mapped brand attribute with a fixed default value and a short toString.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class BrandAttribute(
    @SerializedName("brand") val brand: String = "dalrenia"
) {
    override fun toString(): String = "Attribute(brand=$brand)"
}
