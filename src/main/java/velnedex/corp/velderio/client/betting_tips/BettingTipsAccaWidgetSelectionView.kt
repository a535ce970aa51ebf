/*
 * Customises the base horizontal selection widget. After the base setup, it lets the name wrap to
 * two lines and applies its own colours, size and text states. It pins the lock to the vertical
 * centre of the right edge. After each base visibility update, it decides which of the name, icon
 * and value are shown.
 */
package velnedex.corp.velderio.client.betting_tips

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ui.view.HorizontalWidgetSelectionView

class BettingTipsAccaWidgetSelectionView(context: Context?, attrs: AttributeSet?) : HorizontalWidgetSelectionView(context, attrs) {

    /**
     * When true, the icon and value both stay visible whether or not the widget is activated; a
     * change takes effect at the next updateSelectedVisibility call.
     */
    var stateDisabledNoLock = false
    override fun applyLockLayout(margin: Int) {
        lockLP.apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            // any non-zero anchor value enables this verb rule
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            rightMargin = margin
        }
    }

    override fun initViews(context: Context, attrs: AttributeSet?) {
        super.initViews(context, attrs)
        nameView.apply {
            isSingleLine = false
            maxLines = 2
        }
        applyStyle(ResourceIdsSecondary.accaSelectionBackground, ResourceIds2.accaSelectionColor, context.resources.getDimension(ResourceIdsPrimary.accaSelectionSize))
        setValueStyle(ResourceIds2.accaSelectionText, ResourceIds2.accaSelectionTextActivated, ResourceIds2.accaSelectionTextDisabled)
        setNameStyle(ResourceIds2.accaSelectionText, ResourceIds2.accaSelectionTextActivated, ResourceIds2.accaSelectionTextDisabled)
        setIconColor(ResourceIds2.accaSelectionIcon)
    }

    override fun updateSelectedVisibility(activated: Boolean) {
        super.updateSelectedVisibility(activated)
        // The name is forced visible after the base update, whatever the base class set.
        nameView.visibility = View.VISIBLE
        // The icon hides only when activated with the flag off; in that case only the value shows
        // beside the name. When not activated with the flag off, the icon shows and the value
        // hides.
        iconView.visibility = if (activated && !stateDisabledNoLock) View.GONE else View.VISIBLE
        valueView.visibility = if (activated || stateDisabledNoLock) View.VISIBLE else View.GONE
    }
}
