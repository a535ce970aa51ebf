package app.velderio.list

/**
 * A list row that takes part in drag-and-drop reordering. Rows are draggable unless they say
 * otherwise, and removable only when they say so.
 */
interface DraggableListItem {
    fun isDraggable(): Boolean = true

    fun isRemovable(): Boolean = false
}
