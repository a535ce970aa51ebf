/*
 * Builds a tappable-looking filter row: a text label that takes the remaining width, followed by
 * two font-icon views, all coloured with the same filter-label colour. The children are added in
 * the order label, first icon, second icon, so in this default horizontal LinearLayout the label
 * sits at the start. bindFilter only rewrites the label text, and the icons keep the glyphs set at
 * construction.
 */
package app.calendar.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter
import resources.ResourceUtils

class BetFilterLabelView(context: Context) : LinearLayout(context) {

    val label: TextView

    init {
        setBackgroundResource(ResourceIdsSecondary.filterLabelBackground)
        label = BaseTextView(context)
        label.layoutParams = LinearLayout
                .LayoutParams(0, DensityUtils.dpToPx(context, 48f), 1f).apply {
                    leftMargin = DensityUtils.dpToPx(context, 16f)
                }
        label.setTextColor(ResourceUtils.getColor(context, ResourceIds2.filterLabelColor))
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        label.gravity = Gravity.CENTER_VERTICAL
        addView(label)
        val left: FontIconView = FontIconView(context)
        left.setTextColor(ResourceUtils.getColor(context, ResourceIds2.filterLabelColor))
        left.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        left.text = context.getString(StringRes.filterLabelIcon)
        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        addView(left)
        val right: FontIconView = FontIconView(context)
        right.setTextColor(ResourceUtils.getColor(context, ResourceIds2.filterLabelColor))
        right.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            // Only the second icon gets margins: 4dp from the first icon and 16dp from the row's
            // end, matching the label's 16dp start margin.
            leftMargin = DensityUtils.dpToPx(context, 4f)
            rightMargin = DensityUtils.dpToPx(context, 16f)
        }
        right.text = context.getString(StringRes.filterLabelEndIcon)
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(right)
    }

    /**
     * Localized filters produce their own text through the client instance. Every other filter is
     * labelled from its range start and end via the static EvtaVioFilter.label.
     */
    fun bindFilter(filter: EvtaVioFilter) {
        label.text = if (filter is EvtaVioFilter.Localized) {
            filter.localize(VelderioClient.getInstance())
        } else {
            EvtaVioFilter.label(filter.rangeStart(), filter.rangeEnd())
        }
    }
}
