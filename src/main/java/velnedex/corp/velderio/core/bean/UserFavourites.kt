/*
 * Holds favourite event ids grouped under string keys.
 */
package velnedex.corp.velderio.core.bean

import com.google.gson.annotations.SerializedName

data class UserFavourites(
    @SerializedName("eventIds") var eventIds : MutableMap<String, List<String>> = HashMap()
) {
    /**
     * True only when some group holds at least one id, so {"x": []} gives false.
     */
    fun hasEventIds(): Boolean {
        if (!eventIds.isEmpty()) {
            for ((_, value) in eventIds) {
                if (value.isNotEmpty())
                    return true
            }
        }
        return false
    }
}
