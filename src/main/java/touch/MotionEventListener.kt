package touch

import android.view.MotionEvent

/**
 * Receives every touch event dispatched to the window it is registered on.
 */
interface MotionEventListener {
    fun onTouchEvent(motionEvent: MotionEvent)
}
