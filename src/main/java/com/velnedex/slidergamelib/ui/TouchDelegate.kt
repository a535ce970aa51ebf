/*
 * Return codes that tell a caller how a touch event was handled.
 */
package com.velnedex.slidergamelib.ui

import android.view.MotionEvent

interface TouchDelegate {
    fun dispatchTouch(e: MotionEvent): Int

    companion object {
        const val APP = 0
        const val PAGER = 1
        const val IGNORE = 2
    }
}
