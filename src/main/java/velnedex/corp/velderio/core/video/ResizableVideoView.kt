/*
 * A video view type, paired with a listener that is told each new height.
 */
package velnedex.corp.velderio.core.video

interface ResizableVideoView : VideoView {
    interface HeightListener {
        fun onHeightChanged(newHeight: Int)
    }
}
