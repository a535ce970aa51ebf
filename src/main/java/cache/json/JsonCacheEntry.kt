/*
 * Holds one cached JSON object along with a numeric timestamp and version. Gson reads and writes
 * json under the name "data" and version under "type". A version of -1 is what an entry holds when
 * nothing has set it.
 */
package cache.json

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class JsonCacheEntry {
    @SerializedName("data")
    var json: JsonObject = JsonObject()
    var timestamp: Long = 0
    @SerializedName("type")
    var version: Int = -1
}
