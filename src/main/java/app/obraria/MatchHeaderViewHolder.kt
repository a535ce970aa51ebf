/*
 * Restyles and repositions a video header overlay whenever the surrounding video container changes
 * state. applyState leaves early on a repeat state. Otherwise it picks a text color, sets button
 * labels, orientation and the RelativeLayout rules of the header content for the new state, then
 * reapplies text colors and pinning. The overlay is made visible at construction, and every
 * setVisible call keeps it visible.
 */
package app.obraria

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import velnedex.corp.velderio.client.ColorRes
import velnedex.corp.velderio.client.IdRes
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.video.VideoContainer.ContainerState
import velnedex.corp.velderio.core.video.VideoView
import app.streaming.StreamOverlayView

class MatchHeaderViewHolder(parent: VideoView, view: View) : StreamOverlayView(parent, view) {

    /**
     * Its layout params must be RelativeLayout.LayoutParams, because applyState casts them without
     * a check.
     */
    private val rootLayout: LinearLayout = view.findViewById(IdRes.headerEventContent)

    init {
        setVisible(true)
    }

    override fun applyState(state: ContainerState) {
        // The check compares references, so calling again with the current state changes nothing;
        // the new state is stored before any layout work.
        if (this.state === state) return
        this.state = state
        val layoutParams = (rootLayout.layoutParams as RelativeLayout.LayoutParams)
        // Holds a resolved color value rather than a resource id; only MINIMIZED replaces this
        // default header text color.
        var colorRes = androidx.core.content.ContextCompat.getColor(view.context, ColorRes.video_header_text)
        when (state) {
            ContainerState.MINIMIZED -> {
                colorRes = androidx.core.content.ContextCompat.getColor(view.context, ColorRes.video_header_text_minimized)
                fullscreenButton?.text = view.context.getString(StringRes.video_fullscreen)
                minimizeButton?.text = view.resources.getString(StringRes.video_expand)
                rootLayout.orientation = LinearLayout.HORIZONTAL
                // A subject of 0 clears a rule and 1 turns an alignment rule on. Each branch sets
                // all five rules, so no rule from the previous state carries over.
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0)
                layoutParams.addRule(RelativeLayout.BELOW, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                // Minimized content sits at the bottom-right of the parent.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            }
            ContainerState.DEFAULT -> {
                fullscreenButton?.text = view.context.getString(StringRes.video_fullscreen)
                minimizeButton?.text = view.resources.getString(StringRes.video_minimize)
                rootLayout.orientation = LinearLayout.HORIZONTAL
                // Default content sits at the top, to the left of the minimize control.
                layoutParams.addRule(RelativeLayout.LEFT_OF, IdRes.ivMinimize)
                layoutParams.addRule(RelativeLayout.BELOW, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            }
            ContainerState.FULLSCREEN -> {
                // Fullscreen leaves the minimize button's text as it was and stacks content
                // vertically below the minimize control.
                fullscreenButton?.text = view.context.getString(StringRes.video_exit_fullscreen)
                rootLayout.orientation = LinearLayout.VERTICAL
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0)
                layoutParams.addRule(RelativeLayout.BELOW, IdRes.ivMinimize)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            }
        }
        setTextColors(colorRes)
        // Reapplies the current pinned value after the layout params change.
        setPinned(isPinned)
    }

    override fun setVisible(visible: Boolean) {
        // Ignores the argument and always sets VISIBLE.
        view.visibility = View.VISIBLE
    }
}
