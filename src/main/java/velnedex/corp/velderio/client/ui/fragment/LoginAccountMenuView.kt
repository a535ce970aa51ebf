/*
 * Configures the shared account menu for login use and switches it between logged-out and
 * logged-in looks through setLoggedState. The init block starts the icon on the login glyph, which
 * is the same glyph setLoggedState(false) picks.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import app.lobby.DensityUtils

class LoginAccountMenuView(ctx: Context) : AccountMenuView(ctx) {
    init {
        pillBg.setBackgroundResource(ResourceIdsSecondary.accountPillBackground)
        val layoutParams: RelativeLayout.LayoutParams =
            accountIcon.getLayoutParams() as RelativeLayout.LayoutParams
        val dimensionPixelSize = resources.getDimensionPixelSize(ResourceIdsPrimary.accountIconSize)
        layoutParams.height = dimensionPixelSize
        layoutParams.width = dimensionPixelSize
        // Sets a 4 dp left margin and clears the top, right and bottom margins to 0.
        layoutParams.setMargins(DensityUtils.dpToPx(ctx, 4.0f), 0, 0, 0)
        accountIcon.setBackground(DensityUtils.getDrawable(getContext(), ResourceIds2.accountIconBackground))
        accountIcon.setText(resources.getString(StringRes.iconLogin))
        balanceView.setPadding(DensityUtils.dpToPx(getContext(), 8.0f), 0, DensityUtils.dpToPx(getContext(), 12.0f), 0)
    }

    /**
     * The pill, the balance and showBalance all follow isLoggedIn together. For example, false
     * hides the pill and the balance with GONE so they take no space, turns showBalance off and
     * shows the login glyph.
     */
    fun setLoggedState(isLoggedIn: Boolean) {
        pillBg.setVisibility(if (isLoggedIn) View.VISIBLE else View.GONE)
        balanceView.setVisibility(if (isLoggedIn) View.VISIBLE else View.GONE)
        showBalance = isLoggedIn
        accountIcon.setText(resources.getString(if (isLoggedIn) StringRes.iconAccount else StringRes.iconLogin))
    }
}
