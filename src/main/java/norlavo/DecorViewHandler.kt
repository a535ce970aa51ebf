/*
 * A callback that takes a decor view and attaches the session replay instance to it, together with
 * the window captured at construction.
 */
package norlavo

import android.view.View
import android.view.Window
import com.amplitude.android.sessionreplay.SessionReplay

class DecorViewHandler(
    private val norlaVo: SessionReplay,
    private val window: Window,
) : Function1<View, Unit> {
    override fun invoke(decorView: View) {
        norlaVo.attachToView(decorView, window)
    }
}
