package ui.drag

/**
 * A view holder whose row can be dragged to a new position; isChecked tells whether it may be.
 */
interface DraggableViewHolder {
    var isChecked: Boolean
}
