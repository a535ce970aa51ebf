package norlavo

import com.google.gson.annotations.SerializedName

/**
 * Changed attributes of one node; a null value removes the attribute.
 */
class AttributeMutation internal constructor(
    @SerializedName("id") private val id: Int,
    @SerializedName("attributes") private val attributes: Map<String, Any?>,
)
