package app.drag

/**
 * A view holder whose row can be dragged to a new position. It says whether dragging is enabled
 * and changes its look while it is being dragged.
 */
interface DraggableViewHolder {
    val isDragEnabled: Boolean

    fun highlight()

    fun unhighlight()
}
