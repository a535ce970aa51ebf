/*
 * Hosts a game container and a close handle in one frame and decides, gesture by gesture, whether
 * touches go to the game or count as a handle gesture. On ACTION_DOWN it records whether the raw
 * screen point lies inside the handle, and that flag governs the rest of the gesture. Events go to
 * the container only when the down missed the handle, and an up on the handle fires the click
 * callback. The returned code is PAGER for handle gestures and IGNORE otherwise.
 */
package com.velnedex.slidergamelib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.velnedex.slidergamelib.R
import com.velnedex.slidergamelib.ui.TouchDelegate.Companion.IGNORE
import com.velnedex.slidergamelib.ui.TouchDelegate.Companion.PAGER

@SuppressLint("ViewConstructor")
class GameLayout(context: Context, private val handlerClick: () -> Unit) : FrameLayout(context),
    TouchDelegate {
    private val closeHandler: View
    private val cocosContainer: FrameLayout


    init {
        inflate(context,R.layout.slider_game_frag,this)
        closeHandler = findViewById<View>(R.id.close_handler)!!
        cocosContainer = findViewById<FrameLayout>(R.id.slider_game_container)!!

        closeHandler.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes the half-width shift run only once, on the
                // first layout, when the width is known.
                closeHandler.removeOnLayoutChangeListener(this)
                closeHandler.translationX = -closeHandler.width.times(0.5f)
            }
        })

    }

    /**
     * Set on each ACTION_DOWN and kept for every later event of that gesture.
     */
    private var isTouchToHandler: Boolean = false
    private fun isHandlerArea(x: Int, y: Int): Boolean {
        val pos = IntArray(2)
        closeHandler.getLocationOnScreen(pos)
        val offsetLeft = pos[0]
        val offsetTop = pos[1];

        val offsetRight = offsetLeft + closeHandler.width;
        val offsetBottom = offsetTop + closeHandler.height

        // The comparisons are strict, so a point exactly on the handle's edge counts as outside.
        return x > offsetLeft && x < offsetRight && y > offsetTop && y < offsetBottom
    }

    override fun dispatchTouch(e: MotionEvent): Int {
        // Multi-touch events are never forwarded to the container; the result follows the flag
        // from the last down.
        if (e.pointerCount > 1) {
            return if (isTouchToHandler) PAGER else IGNORE
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            isTouchToHandler = isHandlerArea(e.rawX.toInt(), e.rawY.toInt())
        }
        if (!isTouchToHandler) {
            cocosContainer.dispatchTouchEvent(e)
        }

        if (e.action == MotionEvent.ACTION_UP && isTouchToHandler) {
            handlerClick.invoke()
        }

        return if (isTouchToHandler) PAGER else IGNORE
    }

    fun updateHandlerVisibility(visible: Boolean) {

        // A zero width means the handle is not laid out yet, so visibility is switched directly
        // without animating.
        if (closeHandler.width == 0) {
            closeHandler.visibility = if (visible) VISIBLE else GONE
            return
        }

        // With a width of 80, the offsets passed are -40 and -80; the first matches the shift set
        // after layout.
        HandlerLayout.animateHandlerVisibilityAnimator(
            closeHandler,
            visible,
            -closeHandler.width.times(0.5f).toInt(),
            -closeHandler.width
        )

    }

}
