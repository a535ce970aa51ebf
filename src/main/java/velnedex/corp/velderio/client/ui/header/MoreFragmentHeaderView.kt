/*
 * Turns the main header into a two-line, centred title. The title container becomes vertical and
 * wraps its content, with a bold title above a smaller subtitle that is appended at construction.
 * The left icons container is re-centred vertically at the main header height. BACK and MESSAGES
 * actions are added in init, and the BACK view is then looked up again to recolour it. Callers
 * change the second line through setSubtitleText.
 */
package velnedex.corp.velderio.client.ui.header

import app.lobby.DensityUtils
import app.tabs.HeaderView
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import resources.ResourceUtils

class MoreFragmentHeaderView(context: Context, attrs: AttributeSet?) : MainFragmentHeaderView(context, attrs) {

    /**
     * Assigned once in init and placed as the last child of titleContainer, below titleView.
     */
    val subTitleView: TextView

    init {
        titleContainer.orientation = LinearLayout.VERTICAL
        (titleContainer.layoutParams as ViewGroup.MarginLayoutParams).run {
            height = RelativeLayout.LayoutParams.WRAP_CONTENT
            topMargin = DensityUtils.dpToPx(context, 6f)
        }
        // Reassigning the same params object makes the view apply the changed height and margin;
        // changing the params in place does not lay the view out again by itself.
        titleContainer.layoutParams = titleContainer.layoutParams
        (titleView.layoutParams as LinearLayout.LayoutParams).run {
            gravity = Gravity.CENTER
         }
        titleView.layoutParams = titleView.layoutParams
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.headerTitleColor))
        // Starts with no text until setSubtitleText is called; its 12sp size keeps it smaller than
        // the title.
        subTitleView = BaseTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                this.gravity = Gravity.CENTER
            }
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.headerSubtitleColor))
        }
        titleContainer.addView(subTitleView)
        (leftIconsContainer.layoutParams as RelativeLayout.LayoutParams).run {
            // Dropping both alignment rules stops the container from being stretched between
            // anchors, so the fixed header height and CENTER_VERTICAL below decide its size and
            // position.
            removeRule(RelativeLayout.ALIGN_BOTTOM)
            removeRule(RelativeLayout.ALIGN_TOP)
            height = resources.getDimensionPixelSize(ResourceIdsPrimary.FLASHSCORE_mainFragmentHeaderHeight)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        leftIconsContainer.layoutParams = leftIconsContainer.layoutParams
        addIcon(HeaderView.HeaderAction.BACK)
        addIcon(HeaderView.HeaderAction.MESSAGES)
        // The cast throws if the lookup returns null or a view of another type, so BACK must be
        // added before this point and its view must be a FontIconView.
        val backIcon = findIconView(
            icon = HeaderView.HeaderAction.BACK,
            iconsContainer = leftIconsContainer
        ) as FontIconView
        backIcon.setTextColor(ResourceUtils.getColor(context, ResourceIds2.headerIconColor))
    }

    /**
     * Replaces the whole subtitle; an empty string leaves the line empty but it stays in the
     * layout.
     */
    fun setSubtitleText(text: String) {
        subTitleView.text = text
    }
}
