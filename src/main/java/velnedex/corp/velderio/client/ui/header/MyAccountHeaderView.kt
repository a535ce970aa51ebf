/*
 * Header variant of SportHeaderView that builds the MY_ACCOUNT action itself as a text label with
 * an end margin. All other actions are passed to the parent's addIcon. Clicking the label sets the
 * navigation transition to NEXT, calls EventBus onExpanded and then reports the click through
 * notifyIconClicked, in that order. The background is a flat account colour, whatever sport is
 * passed.
 */
package velnedex.corp.velderio.client.ui.header

import app.lobby.DensityUtils
import app.tabs.HeaderView
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.client.NavigationHolder
import resources.ResourceUtils

class MyAccountHeaderView(context: Context) : SportHeaderView(context) {

    companion object {
        /**
         * The transition direction is set before the click is forwarded, so any navigation started
         * by listeners of notifyIconClicked already sees NEXT; a null screenTarget skips that
         * step.
         */
        private fun onMyAccountClicked(header: MyAccountHeaderView, icon: HeaderView.HeaderAction, view: View) {
            NavigationHolder.getInstance().screenTarget?.setTransitionDirection(Navigator.TransitionDirection.NEXT)
            EventBus.IMPL.onExpanded()
            header.notifyIconClicked(icon)
        }
    }

    override fun addIcon(icon: HeaderView.HeaderAction) {
        // Only add icon if it is not already added
        for (i in 0 until rightIconsContainer.childCount) {
            // The identity check works because each view added here is tagged with its own action.
            // Only rightIconsContainer is searched, so an action placed elsewhere is not detected.
            if (rightIconsContainer.getChildAt(i).tag === icon) return
        }
        if (icon === HeaderView.HeaderAction.MY_ACCOUNT) {
            val iconView: TextView = createIconView(icon)
            (iconView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                marginEnd = DensityUtils.dpToPx(context, 12f)
                iconView.layoutParams = this
            }
            iconView.setText(StringRes.myAccount)
            iconView.setOnClickListener { view -> onMyAccountClicked(this@MyAccountHeaderView, icon, view) }
            iconView.tag = icon
            rightIconsContainer.addView(iconView)
            onIconAdded(icon, iconView)
            refreshMyAccountIcon()
        } else super.addIcon(icon)
    }

    /**
     * The sport argument is ignored, and no theme image is loaded here.
     */
    override fun loadSportBackground(sport: SportType) {
        setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.myAccountHeaderBackgroundColor))
    }
}
