package velnedex.corp.velderio.client.ui.fragment

import android.content.Context
import android.widget.RelativeLayout
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import app.lobby.DensityUtils

/**
 * Account menu whose pill spans the menu's start and end views, with the balance placed after the
 * icon.
 */
class BalanceAccountMenuView(ctx: Context) : AccountMenuView(ctx) {
    init {
        val layoutParams: RelativeLayout.LayoutParams =
            pillBg.getLayoutParams() as RelativeLayout.LayoutParams
        pillBg.setBackgroundResource(ResourceIdsSecondary.accountPillBackground)
        // Rules 5 and 7 are ALIGN_LEFT and ALIGN_RIGHT, stretching the pill from the
        // accountMenuStart view to the accountMenuEnd view.
        layoutParams.addRule(5, ResourceIds3.accountMenuStart)
        layoutParams.addRule(7, ResourceIds3.accountMenuEnd)
        val layoutParams2: RelativeLayout.LayoutParams =
            accountIcon.getLayoutParams() as RelativeLayout.LayoutParams
        val dimensionPixelSize = resources.getDimensionPixelSize(ResourceIdsPrimary.accountIconSize)
        layoutParams2.height = dimensionPixelSize
        layoutParams2.width = dimensionPixelSize
        // Rule 1 is RIGHT_OF. Dropping it and the right margin anchors the icon first; the balance
        // is then put RIGHT_OF the icon.
        layoutParams2.removeRule(1)
        layoutParams2.rightMargin = 0
        accountIcon.setBackground(DensityUtils.getDrawable(getContext(), ResourceIds2.accountIconBackground))
        (balanceView.getLayoutParams() as RelativeLayout.LayoutParams).addRule(1, accountIcon.getId())
        balanceView.setPadding(DensityUtils.dpToPx(getContext(), 8.0f), 0, DensityUtils.dpToPx(getContext(), 12.0f), 0)
    }
}
