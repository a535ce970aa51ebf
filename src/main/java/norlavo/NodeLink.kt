/*
 * Gson record pairing a node with nullable parentId and nextId under those JSON keys.
 */
package norlavo

import com.google.gson.annotations.SerializedName

class NodeLink (
    @SerializedName("node")
    private val node: TypedIdRecord,
    @SerializedName("parentId")
    private val parentId: Int?,
    @SerializedName("nextId")
    private val nextId: Int?)
