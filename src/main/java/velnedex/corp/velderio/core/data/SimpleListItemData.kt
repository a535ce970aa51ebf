/*
 * List item whose type is given per instance, not fixed by the class, so one class can serve
 * several item types.
 */
package velnedex.corp.velderio.core.data

class SimpleListItemData(
    private val id: String,
    private val itemType: ListItem.ItemType) : BaseListItem(id) {

    override fun getType(): ListItem.ItemType = itemType

    /**
     * Two items are equal only when both id and type match, so a shared id with different types
     * stays distinct.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleListItemData) return false

        if (id != other.id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * id.hashCode() + type.hashCode()
    }

    override fun toString(): String {
        return "SimpleListItemData(id=$id, type=$type)"
    }
}
