/*
 * Represents a featured item with an id, name, rank and optional image URL, read field by field
 * with a Jackson streaming parser. Its Rankable rank is its featured rank.
 */
package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class FeaturedItem internal constructor(
    val id: String,
    val name: String,
    val featuredRank: Int,
    val imageUrl: String?
): Rankable {

    override val rank: Int
        get() = featuredRank

    /**
     * A rank of zero or below, including the default of 0 for a missing field, counts as not
     * featured.
     */
    val isFeatured: Boolean
        get() = featuredRank > 0

    companion object {
        @Throws(IOException::class)
        fun parse(parser: JsonParser): FeaturedItem {
            // Expects the parser to sit on the item's START_OBJECT, so this token is the first
            // field name or END_OBJECT.
            var token: JsonToken? = parser.nextToken()
            var id = ""
            var imageUrl: String? = null
            var featuredRank = 0
            var name = ""
            // Stops at the item's END_OBJECT or at end of input. Fields that never appear keep
            // their defaults.
            while (token !== JsonToken.END_OBJECT && token != null) {
                val fieldName = parser.currentName
                parser.nextToken()
                when (fieldName) {
                    "id" -> id = parser.valueAsString
                    "name" -> name = parser.valueAsString
                    "featuredRank" -> featuredRank = parser.valueAsInt
                    "imageUrl" -> imageUrl = parser.valueAsString
                    else -> parser.skipChildren()
                }
                token = parser.nextToken()
            }
            return FeaturedItem(id, name, featuredRank, imageUrl)
        }
    }
}
