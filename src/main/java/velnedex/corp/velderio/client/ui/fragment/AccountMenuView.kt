/*
 * Builds a header cluster entirely in code, laid out with RelativeLayout id rules: a balance label
 * over a pill-shaped background, a round account icon, and a small inbox count badge. An
 * InboxFooterPresenter exists only while the view is attached to a window. The InboxFooterView
 * callbacks this view implements set the balance text and the inbox count. The public showBalance
 * flag gates both the balance and the badge, so those setters hide them unless it is true. A
 * LayoutTransition animates the resulting visibility changes.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import resources.ResourceUtils
import app.config.ConfigHolder
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.NavigationUtils
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.navigation.UriNavigator
import app.lobby.DensityUtils
import app.tabs.InboxFooterPresenter
import app.tabs.InboxFooterView

open class AccountMenuView : RelativeLayout, InboxFooterView {
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow, and rebuilt on every
     * attach.
     */
    private var presenter: InboxFooterPresenter? = null

    /**
     * Used twice: as the account icon's end margin and as the badge's horizontal shift. The badge
     * is aligned to the icon's right edge, so the shift pushes it out into that margin and it
     * overhangs the icon's corner.
     */
    private val inboxOffset = DensityUtils.dpToPx(context, 2f)
    val balanceView: TextView
    val pillBg: View
    val accountIcon: TextView
    val inboxIcon: TextView
    /**
     * Must be set before the presenter's callbacks arrive. Changing it later does not re-evaluate
     * the current visibility until the next setBalanceText or setInboxCount call.
     */
    var showBalance = false

    /**
     * Builds the four children in back-to-front order: the pill first, so the balance text and
     * icons draw over it.
     */
    constructor(context: Context) : super(context) {
        val layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = resources.getDimensionPixelOffset(ResourceIdsPrimary.accountMenuMarginEnd)
        this.layoutParams = layoutParams
        id = ResourceIds3.accountMenu

        pillBg = View(getContext())
        pillBg.setBackgroundResource(ResourceIdsSecondary.balancePillBackground)
        val bgParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // These rules refer to the ids of the icon and balance views added below. RelativeLayout
        // resolves ids at layout time, not when the rule is added, so adding the pill first works.
        // Its box spans from the balance label's left edge to the icon's right edge, and from the
        // icon's top to its bottom.
        bgParams.addRule(ALIGN_TOP, ResourceIds3.accountIcon)
        bgParams.addRule(ALIGN_BOTTOM, ResourceIds3.accountIcon)
        bgParams.addRule(ALIGN_LEFT, ResourceIds3.accountBalance)
        bgParams.addRule(ALIGN_RIGHT, ResourceIds3.accountIcon)
        pillBg.visibility = GONE
        addView(pillBg, bgParams)

        balanceView = BaseTextView(getContext())
        balanceView.id = ResourceIds3.accountBalance
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        balanceView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.balanceText))
        balanceView.setTypeface(balanceView.typeface, Typeface.BOLD)
        // Starts hidden, like the pill, until setBalanceText receives a non-empty value while
        // showBalance is true.
        balanceView.visibility = GONE

        val padding = DensityUtils.dpToPx(context, 6f)
        balanceView.setPadding(padding, 0, padding, 0)
        val textLayout = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textLayout.addRule(CENTER_VERTICAL, TRUE)
        addView(balanceView, textLayout)

        val accountDimensions: Int = context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
        accountIcon = MainFragmentHeaderView.styleIconView(
            getContext(),
            LayoutParams(accountDimensions, accountDimensions),
            bgColor = ResourceIds2.accountIconBackground
        )
        accountIcon.setTextColor(ResourceUtils.getColor(context, ResourceIds2.accountIconText))
        accountIcon.id = ResourceIds3.accountIcon
        accountIcon.text = resources.getString(StringRes.accountIconGlyph)

        // Assumes styleIconView attached the RelativeLayout.LayoutParams passed to it. Any other
        // params type would make this cast throw.
        val accLayout = accountIcon.layoutParams as LayoutParams
        accLayout.setMargins(0, 0, inboxOffset, 0)
        // Placing the icon right of the balance means that when the balance is GONE, the icon
        // moves to the left edge. RelativeLayout treats a GONE anchor as the parent edge.
        accLayout.addRule(RIGHT_OF, balanceView.id)
        accLayout.addRule(CENTER_VERTICAL, TRUE)
        addView(accountIcon, accLayout)

        // The badge's visibility is never set here, so it shows until the first setInboxCount
        // call.
        inboxIcon = BaseTextView(getContext())
        val inboxDimensions = DensityUtils.dpToPx(context, 14f)
        val inboxLayout = LayoutParams(inboxDimensions, inboxDimensions)
        inboxLayout.addRule(ALIGN_RIGHT, accountIcon.id)
        inboxIcon.background = DensityUtils.getDrawable(context, ResourceIds2.inboxBadgeBackground)
        inboxIcon.setTextColor(ResourceUtils.getColor(context, ResourceIds2.inboxBadgeText))
        inboxIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        inboxIcon.gravity = Gravity.CENTER
        inboxIcon.typeface = ConfigHolder.getTypefaces().getTypeface(getContext())
        inboxIcon.translationX = inboxOffset.toFloat()
        addView(inboxIcon, inboxLayout)

        val transition =
            LayoutTransition()
        // Only this layout's own children animate. Ancestors do not get bounds animations when the
        // balance appears or disappears.
        transition.setAnimateParentHierarchy(false)
        layoutTransition = transition
    }

    /**
     * Builds exactly the same children as the single-argument constructor. attrs is handed only to
     * the superclass and is not read for any child.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = resources.getDimensionPixelOffset(ResourceIdsPrimary.accountMenuMarginEnd)
        this.layoutParams = layoutParams
        id = ResourceIds3.accountMenu

        pillBg = View(getContext())
        pillBg.setBackgroundResource(ResourceIdsSecondary.balancePillBackground)
        val bgParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        bgParams.addRule(ALIGN_TOP, ResourceIds3.accountIcon)
        bgParams.addRule(ALIGN_BOTTOM, ResourceIds3.accountIcon)
        bgParams.addRule(ALIGN_LEFT, ResourceIds3.accountBalance)
        bgParams.addRule(ALIGN_RIGHT, ResourceIds3.accountIcon)
        pillBg.visibility = GONE
        addView(pillBg, bgParams)

        balanceView = BaseTextView(getContext())
        balanceView.id = ResourceIds3.accountBalance
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        balanceView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.balanceText))
        balanceView.setTypeface(balanceView.typeface, Typeface.BOLD)
        balanceView.visibility = GONE

        val padding = DensityUtils.dpToPx(context, 6f)
        balanceView.setPadding(padding, 0, padding, 0)
        val textLayout = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textLayout.addRule(CENTER_VERTICAL, TRUE)
        addView(balanceView, textLayout)

        val accountDimensions: Int = context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
        accountIcon = MainFragmentHeaderView.styleIconView(
            getContext(),
            LayoutParams(accountDimensions, accountDimensions),
            bgColor = ResourceIds2.accountIconBackground
        )
        accountIcon.setTextColor(ResourceUtils.getColor(context, ResourceIds2.accountIconText))
        accountIcon.id = ResourceIds3.accountIcon
        accountIcon.text = resources.getString(StringRes.accountIconGlyph)

        val accLayout = accountIcon.layoutParams as LayoutParams
        accLayout.setMargins(0, 0, inboxOffset, 0)
        accLayout.addRule(RIGHT_OF, balanceView.id)
        accLayout.addRule(CENTER_VERTICAL, TRUE)
        addView(accountIcon, accLayout)

        inboxIcon = BaseTextView(getContext())
        val inboxDimensions = DensityUtils.dpToPx(context, 14f)
        val inboxLayout = LayoutParams(inboxDimensions, inboxDimensions)
        inboxLayout.addRule(ALIGN_RIGHT, accountIcon.id)
        inboxIcon.background = DensityUtils.getDrawable(context, ResourceIds2.inboxBadgeBackground)
        inboxIcon.setTextColor(ResourceUtils.getColor(context, ResourceIds2.inboxBadgeText))
        inboxIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        inboxIcon.gravity = Gravity.CENTER
        inboxIcon.typeface = ConfigHolder.getTypefaces().getTypeface(getContext())
        inboxIcon.translationX = inboxOffset.toFloat()
        addView(inboxIcon, inboxLayout)

        val transition =
            LayoutTransition()
        transition.setAnimateParentHierarchy(false)
        layoutTransition = transition
    }

    override fun setBalanceText(text: String) {
        // Balance and pill always share one visibility. For example, showBalance true with text ""
        // gives GONE for both, while "12.50" gives VISIBLE. The text is assigned in either case,
        // so the old value is replaced even while hidden.
        val visibility = if (showBalance && !StringUtils.isEmpty(text)) VISIBLE else GONE
        balanceView.visibility = visibility
        pillBg.visibility = visibility
        balanceView.text = text
    }

    override fun setInboxCount(count: Int) {
        // Gated by showBalance as well as the count, so with showBalance false the badge never
        // shows. Any non-zero count shows, including negative ones. A count of 0 hides the badge
        // but still sets its text to "0".
        inboxIcon.visibility = if (showBalance && count != 0) VISIBLE else GONE
        inboxIcon.text = "$count"
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun getNavigation(): UriNavigator? {
        // Reads the screen target from the shared NavigationHolder instance on each call, and may
        // return null.
        return NavigationHolder.getInstance().screenTarget
    }

    override fun isVisible2(): Boolean {
        return false
    }

    /**
     * Resumed state is derived from whether NavigationUtils reports navigation available for this
     * view, not from any lifecycle owner.
     */
    override fun isResumed(): Boolean = NavigationUtils.isNavigationAvailable(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A fresh presenter is built on each attach from the VelderioClient singleton.
        // onViewAttached runs only after the field is assigned, so callbacks made during that call
        // find the presenter in place.
        presenter = InboxFooterPresenter(
            VelderioClient.getInstance()
        )
        presenter!!.onViewAttached(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Guards against a detach with no matching attach. Clearing the field afterwards lets the
        // next attach start with a new presenter.
        if (presenter != null) {
            presenter!!.onViewDetached(this)
        }
        presenter = null
    }
}
