/*
 * Adapts the shared account menu so the pill background spans from the accountMenuStart view to
 * the accountMenuEnd view, and the balance text follows a square icon. All changes happen once, in
 * the init block, by editing layout params the parent view already holds.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.content.Context
import android.widget.RelativeLayout
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import app.lobby.DensityUtils

class BalanceAccountMenuView(ctx: Context) : AccountMenuView(ctx) {
    init {
        val pillParams: RelativeLayout.LayoutParams =
            pillBg.getLayoutParams() as RelativeLayout.LayoutParams
        pillBg.setBackgroundResource(ResourceIdsSecondary.accountPillBackground)
        // ALIGN_LEFT and ALIGN_RIGHT stretch the pill from the
        // accountMenuStart view to the accountMenuEnd view.
        pillParams.addRule(RelativeLayout.ALIGN_LEFT, ResourceIds3.accountMenuStart)
        pillParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds3.accountMenuEnd)
        val iconParams: RelativeLayout.LayoutParams =
            accountIcon.getLayoutParams() as RelativeLayout.LayoutParams
        // Width and height get the same pixel size, so the icon is square.
        val iconSize = resources.getDimensionPixelSize(ResourceIdsPrimary.accountIconSize)
        iconParams.height = iconSize
        iconParams.width = iconSize
        // Dropping RIGHT_OF and the right margin anchors the icon first; the balance
        // is then put RIGHT_OF the icon.
        iconParams.removeRule(RelativeLayout.RIGHT_OF)
        iconParams.rightMargin = 0
        accountIcon.setBackground(DensityUtils.getDrawable(getContext(), ResourceIds2.accountIconBackground))
        (balanceView.getLayoutParams() as RelativeLayout.LayoutParams).addRule(RelativeLayout.RIGHT_OF, accountIcon.getId())
        // 8 dp between the icon and the balance, 12 dp after the balance, and no vertical padding.
        balanceView.setPadding(DensityUtils.dpToPx(getContext(), 8.0f), 0, DensityUtils.dpToPx(getContext(), 12.0f), 0)
    }
}
