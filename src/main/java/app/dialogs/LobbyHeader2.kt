/*
 * Builds the lobby header: a logo on the left, action icons on the right, login and register
 * buttons pinned to the right edge, and a tab strip below the title. When the login state changes,
 * the buttons and the account, deposit and safer-gambling icons are shown or hidden, and the right
 * icon group is then re-anchored so that it sits left of the buttons only while they are visible.
 * Header icon taps go through a HeaderListener. Button taps fire an EventBus event and then open
 * login or registration through the global navigation holder. The companion's shared Factory
 * builds and styles both buttons.
 */
package app.dialogs

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import app.lobby.TabsController
import app.tabs.HeaderView.HeaderAction
import app.tabs.HeaderView.HeaderListener
import app.tabs.TabsView
import eventbus.EventBus
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.fragment.AccountMenuView
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.lobby.LobbyView
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.WebPage2
import androidx.core.content.ContextCompat

class LobbyHeader2(parent: LobbyFragment, callback: LobbyView.LobbyViewListener) : MainFragmentHeaderView(parent.requireActivity()), View.OnClickListener, LobbyView {

    /**
     * This is kept as a property so that the anonymous HeaderListener in init can forward SEARCH
     * taps to it.
     */
    val callback: LobbyView.LobbyViewListener = callback
    private val session = VelderioClient.getInstance();
    private val buttonsLayout = LinearLayout(context)
    private val loginButton: TextView
    private val registerButton: TextView

    override fun getTabs(): TabsView<LobbyTab>? = tabsHolder

    private val tabsHolder: TabsController<LobbyTab>

    init {
        setBackgroundColor(ContextCompat.getColor(context, ResourceIds2.headerBackgroundColor))
        val logoView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(ResourceIdsPrimary.headerLogoHeight))
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        logoView.layoutParams = layoutParams
        leftIconsContainer.addView(logoView)
        logoView.setImageDrawable(ConfigHolder.getTheme().getHeaderLogo(context))
        // lp2 below reads the same params object, so the left icon group gets both rules: it is
        // aligned to the parent's left edge and it stops at the right icon group.
        val lp1 = leftIconsContainer.layoutParams as RelativeLayout.LayoutParams
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1)

        val lp2 = leftIconsContainer.layoutParams as RelativeLayout.LayoutParams
        lp2.addRule(RelativeLayout.LEFT_OF, rightIconsContainer.id)
        // Icon order matters here. SEARCH is added only when appConfig, its features and betFinder
        // are all non-null and betFinder reports itself enabled; otherwise the icon is skipped.
        addIcon(HeaderAction.LOGOUT)
        val appConfig = session.appConfigManager.appConfig
        appConfig?.features?.let { features ->
            features.betFinder?.takeIf { it.isEnabled(VelderioClient.getInstance()) }?.let {
                addIcon(HeaderAction.SEARCH)
            }
        }
        // Both DEPOSIT and SAFER_GAMBLING are always added. onLoginStateChanged then makes exactly
        // one of them visible.
        addIcon(HeaderAction.DEPOSIT)
        addIcon(HeaderAction.SAFER_GAMBLING)
        addIcon(HeaderAction.MY_ACCOUNT_WITH_BALANCE)

        // Add login and register buttons
        buttonsLayout.id = ResourceIds3.headerButtonsContainer
        // The id assigned just above is what updateRightIconsLayout uses as the LEFT_OF anchor for
        // the right icon group.
        buttonsLayout.orientation = LinearLayout.HORIZONTAL
        buttonsLayout.gravity = Gravity.CENTER
        val buttonsLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(ResourceIdsPrimary.headerButtonsHeight))
        buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
        // The buttons sit 12dp in from the header's right edge.
        buttonsLayoutParams.rightMargin = DensityUtils.dpToPx(context, 12f)
        buttonsLayout.layoutParams = buttonsLayoutParams
        container.addView(buttonsLayout)
        // Both buttons use this header as their click listener, and onClick tells them apart by
        // comparing view identity.
        loginButton = factory2.createLoginButton(context).also {
            buttonsLayout.addView(it)
            it.setOnClickListener(this)
        }
        registerButton = factory2.createRegisterButton(context).also {
            buttonsLayout.addView(it)
            it.setOnClickListener(this)
        }

        // Create tabs
        val tabsLayout = LayoutInflater.from(context).inflate(ViewResources.lobbyHeaderTabs, container, false) as TabsLayout
        // The tab strip spans the full width under the title container. It is inflated against the
        // container only to get params and is then attached explicitly with its own RelativeLayout
        // params.
        val tabsLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        tabsLayoutParams.addRule(RelativeLayout.BELOW, titleContainer.id)
        tabsLayout.layoutParams = tabsLayoutParams
        container.addView(tabsLayout, tabsLayoutParams)
        tabsHolder = TabsController<LobbyTab>(tabsLayout)
        // This runs before any login state has arrived. A new LinearLayout is VISIBLE by default,
        // so the right icons start out anchored to the left of the buttons.
        updateRightIconsLayout()

        setCallback(object : HeaderListener {
            override fun onHeaderAction(icon: HeaderAction) {
                // Logout fires only when the brand config enables it; SEARCH is passed on to the
                // lobby callback; the account icon opens the account menu.
                if (icon == HeaderAction.MY_ACCOUNT_WITH_BALANCE) {
                    // If no screen target is registered, nothing happens. Actions not matched in
                    // this chain, such as DEPOSIT and SAFER_GAMBLING, get no handling in this
                    // listener.
                    NavigationHolder.getInstance().screenTarget?.openAccountMenu(Navigator.TransitionDirection.NEXT)
                } else if (icon == HeaderAction.LOGOUT) {
                    if (VelderioClient.getInstance().brandConfig.accountConfig.isLogoutEnabled()) {
                        EventBus.IMPL.onFinished()
                    }
                } else if (icon == HeaderAction.SEARCH) {
                    this@LobbyHeader2.callback.onTopIconClicked(icon)
                }
            }

        })
    }

    /** The balance in the account icon opens the balance breakdown. */
    override fun onIconAdded(icon: HeaderAction, iconView: View) {
        // The cast assumes the account icon view is an AccountMenuView. Only its balance sub-view
        // gets this listener, not the whole icon.
        if (icon == HeaderAction.MY_ACCOUNT_WITH_BALANCE) {
            (iconView as AccountMenuView).balanceView.setOnClickListener {
                NavigationHolder.getInstance().screenTarget?.openPage(PageType.BALANCE_BOTTOM_SHEET_DIALOG)
            }
        }
    }

    /**
     * While the buttons are visible, the right-edge alignment is cleared by setting it to 0 and
     * the icons are placed LEFT_OF the buttons layout. Otherwise the icons are pinned to the
     * parent's right edge.
     */
    private fun updateRightIconsLayout() {
        val params = rightIconsContainer.layoutParams as RelativeLayout.LayoutParams
        if (buttonsLayout.visibility == View.VISIBLE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            params.addRule(RelativeLayout.LEFT_OF, buttonsLayout.id)
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
        }
    }

    override fun onLoginStateChanged(state: LoginManager.LoginState) {
        // The buttons show only when LOGGED_OUT and the account icon only when LOGGED_IN. Any
        // other state hides both.
        buttonsLayout.visibility = if (state == LoginManager.LoginState.LOGGED_OUT) View.VISIBLE else View.GONE
        findIconView(HeaderAction.MY_ACCOUNT_WITH_BALANCE, rightIconsContainer)?.visibility = if (state == LoginManager.LoginState.LOGGED_IN) View.VISIBLE else View.GONE

        // For example, LOGGED_IN with deposit enabled shows DEPOSIT and hides SAFER_GAMBLING.
        // LOGGED_OUT, or deposit disabled, gives the reverse.
        val shouldDeposit = state == LoginManager.LoginState.LOGGED_IN
                && session.brandConfig.accountConfig.isDepositEnabled(session)
        findIconView(HeaderAction.DEPOSIT, rightIconsContainer)?.visibility = if (shouldDeposit) View.VISIBLE else View.GONE
        findIconView(HeaderAction.SAFER_GAMBLING, rightIconsContainer)?.visibility = if (shouldDeposit) View.GONE else View.VISIBLE

        // Re-anchoring must follow the visibility change above, because the anchoring rule depends
        // on the buttons' current visibility.
        updateRightIconsLayout()
    }

    /**
     * The login tap always fires onRetry but opens login only if the user is not already logged
     * in. The register tap fires onSubmit and always opens the registration web page.
     */
    override fun onClick(v: View?) {
        if (v == loginButton) {
            EventBus.IMPL.onRetry()
            if (!VelderioClient.getInstance().loginManager.isLoggedIn()) {
                NavigationHolder.getInstance().screenTarget?.openLogin()
            }
        } else if (v == registerButton) {
            EventBus.IMPL.onSubmit()
            NavigationHolder.getInstance().screenTarget?.openWebPage(WebPage2.REGISTRATION)
        }
    }


    /**
     * Builds header button TextViews with shared styling: 14sp text centered in a fixed height,
     * 16dp horizontal padding, and the configured typeface. Each specific button then overrides
     * the background, label and text color.
     */
    class Factory {
        fun createBaseTextView(context: Context): TextView {
            val textView = BaseTextView(context)
            // The height is twice the half-height dimension, so both buttons get the same fixed
            // height whatever their text.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerButtonHalfHeight) * 2
            )
            layoutParams.gravity = Gravity.CENTER
            textView.layoutParams = layoutParams
            textView.setTextColor(ContextCompat.getColor(context, ResourceIds2.headerButtonTextColor))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.gravity = Gravity.CENTER
            DensityUtils.dpToPx(context, 16f).let {
                textView.setPadding(it, 0, it, 0)
            }
            textView.typeface = ConfigHolder.getTypefaces().getTypeface(context)

            return textView
        }

        fun createLoginButton(context: Context): TextView {
            val loginButton = createBaseTextView(context)
            val lp = loginButton.layoutParams as ViewGroup.MarginLayoutParams
            // The cast works because LinearLayout.LayoutParams extends MarginLayoutParams. The 8dp
            // right margin separates login from the register button that follows it.
            lp.rightMargin = DensityUtils.dpToPx(context, ICON_SPACING.toFloat())
            loginButton.setBackgroundResource(ResourceIdsSecondary.loginButtonBackground)
            loginButton.text = context.getString(StringRes.loginButtonLabel)
            // This replaces the generic text color set in createBaseTextView.
            loginButton.setTextColor(ContextCompat.getColor(context, ResourceIds2.loginButtonTextColor))
            return loginButton
        }

        fun createRegisterButton(context: Context): TextView {
            val registerButton = createBaseTextView(context)
            registerButton.setBackgroundResource(ResourceIdsSecondary.registerButtonBackground)
            registerButton.text = context.getString(StringRes.registerButtonLabel)
            registerButton.setTextColor(ContextCompat.getColor(context, ResourceIds2.registerButtonTextColor))
            return registerButton
        }
    }

    companion object {
        @JvmField
        val factory2: Factory = Factory()

        /**
         * This value is in dp and is converted to pixels when it is used as the login button
         * margin.
         */
        private const val ICON_SPACING = 8
    }
}
