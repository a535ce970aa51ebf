package norlavo

import android.view.MotionEvent

/**
 * Turns Android touch events into rrweb pointer records.
 */
internal object PointerEventMapper {
    // rrweb mouse interaction types for the touch actions that end or start a gesture
    private const val TOUCH_START = 7
    private const val TOUCH_END = 9
    private const val TOUCH_CANCEL = 10

    /** The x of the first pointer, in the coordinates of the window the event came to. */
    fun pointerX(event: MotionEvent): Float = event.getX(0)

    /** The y of the first pointer, in the coordinates of the window the event came to. */
    fun pointerY(event: MotionEvent): Float = event.getY(0)

    /**
     * The event for a down, up or cancel touch, aimed at the node with targetId; null for any
     * other action.
     */
    fun createMouseEvent(
        event: MotionEvent,
        timestamp: Long,
        seqId: Long,
        targetId: Int,
    ): ReplayEvent? {
        val type =
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> TOUCH_START
                MotionEvent.ACTION_UP -> TOUCH_END
                MotionEvent.ACTION_CANCEL -> TOUCH_CANCEL
                else -> return null
            }
        return ExtendedMouseInteractionEvent(
            PointerEventRecord(targetId, type, pointerX(event).toInt(), pointerY(event).toInt()),
            timestamp,
            seqId,
        )
    }
}
