/*
 * Extends ScreenHost with a callback that receives the new visibility state.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ScreenHost

interface VisibilityListener : ScreenHost {
    fun onVisibilityChanged(visible: Boolean)
}
