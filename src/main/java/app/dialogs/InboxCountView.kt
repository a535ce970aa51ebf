package app.dialogs

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import app.tabs.InboxFooterPresenter
import app.tabs.InboxFooterView
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.NavigationUtils
import velnedex.corp.velderio.core.navigation.UriNavigator
import resources.ResourceUtils

class InboxCountView(context: Context) : FrameLayout(context), InboxFooterView {
    private val countView: TextView
    private var presenter: InboxFooterPresenter? = null
    /**
     * Always reports not visible, whatever this view's actual visibility is.
     */
    override fun isVisible2(): Boolean = false

    override fun setInboxCount(count: Int) {
        // A zero count hides the badge rather than showing "0". Any other value, negative
        // included, is shown as its number.
        countView.visibility = if (count == 0) GONE else VISIBLE
        countView.text = count.toString()
    }

    override fun isResumed(): Boolean = NavigationUtils.isNavigationAvailable(this)

    override fun post2(runnable: Runnable) {
        NavigationUtils.runAfterNavigation(this, runnable)
    }

    override fun runNow(runnable: Runnable) {
        NavigationUtils.runWhenIdle(this, runnable)
    }

    override fun postDelayed2(runnable: Runnable, delay: Long) {
        NavigationUtils.runDelayed(this, runnable, delay)
    }

    override fun runWhenResumed(runnable: Runnable) {
        NavigationUtils.runOnNavigation(this, runnable)
    }

    override fun setBalanceText(balanceAmount: String) {}
    override fun getNavigation(): UriNavigator? = NavigationHolder.getInstance().screenTarget

    override fun showDialogOrRun(text: String, type: Int, runnable: Runnable) {
        NavigationUtils.showDialogThen(this, text, type, runnable)
    }

    override fun setLoading(show: Boolean) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new presenter is created on every attach, so state does not carry over from an earlier
        // attach.
        val newPresenter = InboxFooterPresenter(VelderioClient.getInstance())
        presenter = newPresenter
        newPresenter.onViewAttached(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.onStart()
        // Cleared so a detached view holds no presenter until it is attached again.
        presenter = null
    }

    init {
        val params = MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT)
        params.rightMargin = resources.getDimensionPixelOffset(ResourceIdsPrimary.inboxMarginRight)
        layoutParams = params
        id = ResourceIds3.inboxContainer
        var iconSize = resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
        val inboxIcon = MainFragmentHeaderView.styleIconView(context, LayoutParams(iconSize, iconSize),
                                            FontIconView(context),
                                            ResourceIds2.inboxIconTextColor, ResourceIds2.inboxIconBackground, 18f)
        inboxIcon.id = ResourceIds3.inboxIcon
        inboxIcon.text = resources.getString(StringRes.inboxIconGlyph)
        // The icon was given FrameLayout params above, so this cast holds for it.
        val inboxParam = inboxIcon.layoutParams as LayoutParams
        var space = DensityUtils.dpToPx(context, 2f)
        inboxParam.setMargins(space, 0, space, 0)
        inboxParam.gravity = Gravity.CENTER
        // Index 0 puts the icon first in z-order. The count badge, added later, is drawn over its
        // top-right corner.
        addView(inboxIcon, 0, inboxParam)
        countView = BaseTextView(context)
        // iconSize is reused here for the badge, a 14dp square.
        iconSize = DensityUtils.dpToPx(context, 14f)
        val countParam = LayoutParams(iconSize, iconSize)
        // With no vertical gravity set, the badge sits at the top-right of this container.
        countParam.gravity = Gravity.RIGHT
        countView.background = DensityUtils.getDrawable(context, ResourceIds2.inboxCountBackground)
        countView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.inboxCountTextColor))
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        countView.gravity = Gravity.CENTER
        countView.setTypeface(ConfigHolder.getTypefaces().getTypeface(context))
        addView(countView, countParam)
    }
}
