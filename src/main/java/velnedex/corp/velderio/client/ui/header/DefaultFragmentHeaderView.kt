/*
 * Header view that keeps its title centred between action icons. Both constructors do the same
 * setup: they centre the title text, give the view a fixed id, and stretch the title container
 * between the parent's left and right edges with 36 dp margins. Action icons are built as styled
 * text buttons. After each icon is added, the margins are recalculated from the measured icon
 * containers.
 */
package velnedex.corp.velderio.client.ui.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.lobby.DensityUtils
import app.tabs.HeaderView
import velnedex.corp.velderio.client.ResourceIds3

open class DefaultFragmentHeaderView : MainFragmentHeaderView {

    constructor(context: Context) : super(context) {
        titleContainer.gravity = Gravity.CENTER
        id = ResourceIds3.default_fragment_header
        val lp = titleContainer.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
        val margin = DensityUtils.dpToPx(getContext(), 36f)
        lp.leftMargin = margin
        lp.rightMargin = margin
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        titleContainer.gravity = Gravity.CENTER
        id = ResourceIds3.default_fragment_header
        val lp = titleContainer.layoutParams as RelativeLayout.LayoutParams
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1)
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
        val margin = DensityUtils.dpToPx(getContext(), 36f)
        lp.leftMargin = margin
        lp.rightMargin = margin
    }

    override fun createIconView(icon: HeaderView.HeaderAction): TextView =
        MainFragmentHeaderView.styleTextButton(context!!)

    override fun addIcon(icon: HeaderView.HeaderAction) {
        super.addIcon(icon)
        // The recalculation is posted so it runs after layout; before that, the icon containers'
        // widths are not yet measured.
        post { updateTitleMargins() }
    }

    // Keeps the title centred by reserving the width of the wider icon container on both sides
    fun updateTitleMargins() {
        // If the left container is 40 px, the right one is 100 px and 2 dp is 4 px, both margins
        // become 104 px.
        val margin = (Math.max(leftIconsContainer.width, rightIconsContainer.width) +
                DensityUtils.dpToPx(context, 2f))
        val lp = titleContainer.layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = margin
        lp.rightMargin = margin
        // Assigning the params back, rather than only changing the fields, asks the view to lay
        // out again with the new margins.
        titleContainer.layoutParams = lp
    }
}
