/*
 * Pairs a list item with an id, which the secondary constructor takes from the item's getId(). Two
 * entries are equal only when both id and data are equal, and hashCode combines the same fields.
 */
package velnedex.corp.velderio.core.data

class ListItemEntry<D : ListItem>(val id: String, val data: D) {
    constructor(data: D) : this(data.getId(), data)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListItemEntry<*>) return false
        if (id != other.id) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String = "ListItem(id=$id, data=$data)"
}
