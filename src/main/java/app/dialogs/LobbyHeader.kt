/*
 * Builds the lobby screen's header: an optional tab strip above a 60 dp row. The row holds
 * login/register buttons or an account view, an optional logout view, a separator and a
 * horizontally scrolling strip of shortcut buttons. The init block creates these views in order
 * and calls buildHeaderLayout, which assigns the lateinit button and account fields, so
 * login-state callbacks only work after construction. onShortcutsChanged rebuilds the shortcut
 * strip from configuration items and forwards each click to the LobbyViewListener. When the tab
 * strip reports a tab change, animateBackground blends the header gradient from the old tab's
 * colours to the new tab's.
 */
package app.dialogs

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import resources.ResourceUtils
import app.config.ConfigHolder
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.fragment.AccountMenuView
import velnedex.corp.velderio.client.ui.fragment.BalanceAccountMenuView
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment
import velnedex.corp.velderio.client.ui.header.StatusBarBackgroundView
import velnedex.corp.velderio.client.ui.view.BaseHorizontalScrollView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig.Item
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.lobby.LobbyView
import velnedex.corp.velderio.core.lobby.LobbyView.LobbyViewListener
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.WebPage2
import app.tabs.TabsView
import eventbus.EventBus
import app.lobby.DensityUtils
import app.lobby.LobbyTabStrip

/**
 * Header view for the lobby screen.
 *
 * Contains the tabs strip, shortcut buttons and the account menu (or login/register buttons depending on the user's login state).
 */
class LobbyHeader(val parent: LobbyFragment, private val callback: LobbyViewListener) : StatusBarBackgroundView(parent.requireActivity()), LobbyView, View.OnClickListener {
    /**
     * Vertical column added to the inherited container; it holds the optional tab strip followed
     * by the main header row.
     */
    private val container3 = LinearLayout(context)
    /**
     * Created once and reused; init gives it orientation and padding and places it in the scroll
     * view, and every onShortcutsChanged empties and refills it.
     */
    private val shortcutsContainer = LinearLayout(context)
    /**
     * Subtracted from the inherited status bar margin in statusBarContentMargin.
     */
    private val statusBarOffset = context.resources.getDimensionPixelSize(R.dimen.dimenStatusBarOffset)

    /**
     * Stays null when the navigation feature config is missing or its isEnabled check returns
     * true, so getTabs can return null.
     */
    private var tabs: LobbyTabStrip? = null

    /**
     * These lateinit fields are assigned only in buildHeaderLayout; reading them earlier, such as
     * in onLoginStateChanged or onClick, throws UninitializedPropertyAccessException.
     */
    lateinit var loginBtn: TextView
    lateinit var registerBtn: TextView
    lateinit var authorizationButtons: LinearLayout
    lateinit var accountView: AccountMenuView
    /**
     * Null when the theme's createBannerView returns null; onLoginStateChanged then skips it
     * through the safe call.
     */
    var logoutView: View? = null

    override fun getTabs(): TabsView<LobbyTab>? {
        return tabs
    }

    fun getCallback(): LobbyViewListener {
        return callback
    }

    /**
     * Shrinks the margin the base class reserves for status bar content by the configured offset.
     */
    override val statusBarContentMargin: Int
        get() = super.statusBarContentMargin - statusBarOffset

    /**
     * Discards every previous shortcut view and builds one view per item in list order, so
     * repeated calls never accumulate duplicates.
     */
    override fun onShortcutsChanged(shortcuts: List<Item>) {
        shortcutsContainer.removeAllViews()

        for (nav in shortcuts) {
            val name = nav.name

            var shortcut: View

            // Matching is by exact, case-sensitive name; a name like "search" falls through to the
            // italic text fallback.
            if (name != null) {
                when (name) {
                    "SEARCH" -> {
                        // Square round icon from createIconView, enlarged from its default 16 sp
                        // to 18 sp, with an id so it can be looked up.
                        val btn = createIconView(context, resources.getText(R.string.stringSearch).toString())
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        btn.id = R.id.idSearch
                        shortcut = btn
                    }
                    "PROMOTIONS" -> {
                        // Compound gradient pill with an icon and a label; it has no layout
                        // params, so addShortcutView gives it new WRAP_CONTENT ones.
                        shortcut = PromotionsButton(context, nav.name)
                    }
                    "RESPONSIBLEGAMBLING" -> {
                        // Same round icon styling as SEARCH but without an id.
                        val btn = createIconView(context, resources.getText(R.string.stringResponsibleGambling).toString())
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        shortcut = btn
                    }
                    "PICK6" -> {
                        // Icon-font view styled as a text pill by styleShortcutText, then enlarged
                        // to 22 sp so the glyph fills the pill height.
                        val btn = FontIconView(context)
                        val name=context.getString(R.string.stringPick6)
                        styleShortcutText(btn, name)
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                        shortcut = btn
                    }
                    else -> {
                        // default fallback: show textual shortcut
                        val btn = velnedex.corp.velderio.client.ui.view.BaseTextView(context).apply {
                            setTypeface(typeface, Typeface.ITALIC)
                        }
                        // Unknown names are shown as their upper-cased text, for example "bonus"
                        // becomes "BONUS".
                        styleShortcutText(btn, nav.name.uppercase())
                        shortcut = btn
                    }
                }
            } else {
                // fallback textual
                val btn = velnedex.corp.velderio.client.ui.view.BaseTextView(context).apply {
                    setTypeface(typeface, Typeface.ITALIC)
                }
                // A null name yields an empty italic pill that still gets a click listener and
                // still forwards its item.
                styleShortcutText(btn, nav.name.orEmpty().uppercase())
                shortcut = btn
            }

            // Layout params and the click listener are attached here for every branch.
            addShortcutView(shortcut, nav)
        }
    }

    /**
     * Delegates explicitly to LobbyView's default implementation rather than to the view
     * superclass.
     */
    override fun showTab(tab: LobbyTab) {
        super<LobbyView>.showTab(tab)
    }

    /**
     * LOGGED_OUT shows only the auth buttons; LOGGED_IN shows the account and logout views; any
     * other state hides the auth buttons and logout view but still shows the account view.
     */
    override fun onLoginStateChanged(state: LoginManager.LoginState) {
        authorizationButtons.visibility = if (state === LoginManager.LoginState.LOGGED_OUT) VISIBLE else GONE
        accountView.visibility = if (state === LoginManager.LoginState.LOGGED_OUT) GONE else VISIBLE

        logoutView?.visibility = if (state === LoginManager.LoginState.LOGGED_IN) VISIBLE else GONE
    }

    override fun onClick(v: View?) {
        // Only the login and register buttons use this listener; the account and logout views have
        // their own lambdas, and any other view is ignored.
        when { v == loginBtn -> {
            EventBus.IMPL.onRetry()
            // The event is posted even when the manager is busy, but the login screen opens only
            // when no login is in progress.
            if (!VelderioClient.getInstance().loginManager.isBusy) {
                NavigationHolder.getInstance().screenTarget?.openLogin()
            }
        }
        // Registration always opens as a web page, with no busy check.
        v == registerBtn -> {
            EventBus.IMPL.onSubmit()
            // Open web page registration
            NavigationHolder.getInstance().screenTarget?.openWebPage(WebPage2.REGISTRATION)
        }}
    }
    /**
     * Appends children to the given row in a fixed order: auth buttons, optional logout view,
     * account view, then separator; init adds the shortcut scroll view after them.
     */
    fun buildHeaderLayout(shortcutsMainContainer: LinearLayout) {
        authorizationButtons = LinearLayout(context)
        authorizationButtons.id = R.id.idAuthorizationButtons
        authorizationButtons.orientation = LinearLayout.HORIZONTAL
        authorizationButtons.gravity = Gravity.CENTER
        // The auth group's height comes from its own dimension, while each button inside is later
        // forced to the icon size.
        val aFl = resources.getDimensionPixelSize(R.dimen.dimenAuthButtonsHeight)
        val authBtnLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, aFl)
        authBtnLayoutParams.gravity = Gravity.CENTER_VERTICAL
        authorizationButtons.layoutParams = authBtnLayoutParams
        shortcutsMainContainer.addView(authorizationButtons)

        val iconSize = resources.getDimensionPixelSize(R.dimen.dimenIconSize)
        // Expects the factory to return a button that already has layout params, since only their
        // height is changed here.
        val loginButton = LobbyHeader2.factory2.createLoginButton(context)
        loginButton.layoutParams.height = iconSize
        authorizationButtons.addView(loginButton)
        loginButton.setOnClickListener(this)
        loginBtn = loginButton

        val registerButton = LobbyHeader2.factory2.createRegisterButton(context)
        registerButton.layoutParams.height = iconSize
        authorizationButtons.addView(registerButton)
        registerButton.setOnClickListener(this)
        registerBtn = registerButton

        // These params only go to the theme factory; when the view is added to the row, the
        // iconSize params below replace them.
        val desiredLogoutSize = context.resources.getDimensionPixelSize(R.dimen.dimenLogoutIconSize)
        val layoutParams = LinearLayout.LayoutParams(desiredLogoutSize, desiredLogoutSize)
        ConfigHolder.getTheme().createBannerView(context, layoutParams)?.let {
            logoutView = it
            val logoutLayoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
            logoutLayoutParams.gravity = Gravity.CENTER_VERTICAL
            logoutLayoutParams.rightMargin = DensityUtils.dpToPx(context, 8f)
            it.setOnClickListener{ onLogoutClicked(it) }
            // Background is replaced regardless of what the theme factory set.
            it.background=DensityUtils.createBackground(context, R.color.bg_shortcut_button)
            (it as? TextView)?.apply {
                setText(R.string.stringLogout)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
            }
            shortcutsMainContainer.addView(it, logoutLayoutParams)
        }
        // Shows the balance, and a tap opens the account menu with a forward transition.
        accountView = BalanceAccountMenuView(context)
        val accountViewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        accountViewParams.gravity = Gravity.CENTER_VERTICAL
        accountView.layoutParams = accountViewParams
        accountView.showBalance = true
        accountView.setOnClickListener{ onNextClicked(it) }
        shortcutsMainContainer.addView(accountView)

        // Thin divider, 1 dp wide and 14 dp tall, set 8 dp right of the account view.
        val balanceSeparatorView = View(context)
        balanceSeparatorView.setBackgroundColor(ResourceUtils.getColor(context, R.color.headerSeparator))
        val vsW = DensityUtils.dpToPx(context, 1f)
        val vsH = DensityUtils.dpToPx(context, 14f)
        val balanceSeparatorParams = LinearLayout.LayoutParams(vsW, vsH)
        balanceSeparatorParams.gravity = Gravity.CENTER_VERTICAL
        balanceSeparatorParams.leftMargin = DensityUtils.dpToPx(context, 8f)
        shortcutsMainContainer.addView(balanceSeparatorView, balanceSeparatorParams)
    }
    /**
     * Runs after the property initializers above it, so container3, shortcutsContainer and tabs
     * already exist here.
     */
    init {
        container3.orientation = LinearLayout.VERTICAL
        container3.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        
        container.addView(container3)
        val client = VelderioClient.getInstance()
        val navigationConfig = client.appConfigManager.config?.features?.navigation
        navigationConfig?.let {
            // The tab strip is created only when isEnabled returns false; a missing navigation
            // config also leaves tabs null.
            val disableMenuTabs=it.isEnabled(client)
            if (!disableMenuTabs) {
                // The strip reports the previous and new tab, and the header repaints its gradient
                // for each change.
                tabs=LobbyTabStrip(context, { old, cur -> animateBackground(old, cur)} )

                val tabsParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                container3.addView(tabs , tabsParams)
            }
        }
        val mainHeaderContainer = LinearLayout(context)
        mainHeaderContainer.orientation = LinearLayout.HORIZONTAL
        // The main row is fixed at 60 dp high with 12 dp left padding and no right padding.
        mainHeaderContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 60f))
        mainHeaderContainer.setPadding(DensityUtils.dpToPx(context, 12f), 0, 0,0)

        container3.addView(mainHeaderContainer)

        // Must run before any login-state callback, because it assigns the lateinit fields.
        buildHeaderLayout(mainHeaderContainer)

        // Shortcuts container scrollable view
        val shortcutsContainerScrollView = BaseHorizontalScrollView(context)
        // The scrollbar is hidden; a 10 dp fading edge shows when more shortcuts lie off screen.
        shortcutsContainerScrollView.isHorizontalScrollBarEnabled = false
        shortcutsContainerScrollView.isHorizontalFadingEdgeEnabled = true
        shortcutsContainerScrollView.setFadingEdgeLength(DensityUtils.dpToPx(context, 10f))
        
        val shortcutsScrollLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        shortcutsScrollLayoutParams.gravity = Gravity.CENTER_VERTICAL
        mainHeaderContainer.addView(shortcutsContainerScrollView, shortcutsScrollLayoutParams)

        // Shortcuts container
        shortcutsContainer.orientation = LinearLayout.HORIZONTAL
        // 4 dp padding at each end plus each shortcut's 4 dp margins leaves 8 dp at the edges and
        // 8 dp between neighbours.
        val shortcutsContainerPadding = DensityUtils.dpToPx(context, 4f)
        shortcutsContainer.setPadding(shortcutsContainerPadding, 0, shortcutsContainerPadding, 0)
        shortcutsContainerScrollView.addView(shortcutsContainer)
    }

    /**
     * Reuses LinearLayout params from createIconView or styleShortcutText so their fixed sizes
     * survive; otherwise it builds WRAP_CONTENT params.
     */
    private fun addShortcutView(shortcut: View, nav: Item) {
        var params: LinearLayout.LayoutParams?
        if (shortcut.layoutParams is LinearLayout.LayoutParams) {
            params = shortcut.layoutParams as LinearLayout.LayoutParams
        } else {
            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        params.gravity = Gravity.CENTER_VERTICAL
        // Both margins overwrite any margins already on reused params.
        params.leftMargin = DensityUtils.dpToPx(context, 4f)
        params.rightMargin = DensityUtils.dpToPx(context, 4f)

        // Each listener captures its own item, so a click reports the item that built that view.
        shortcut.setOnClickListener { v -> onShortcutClicked(this, nav, v) }
        shortcutsContainer.addView(shortcut,params)
    }

    /**
     * With no previous tab, sets the final gradient at once; otherwise animates both colour stops
     * over 400 ms.
     */
    fun animateBackground(tab: LobbyTab?, current: LobbyTab) {
        // Top stop is the tab's end colour and bottom stop its start colour; this same drawable is
        // changed in place by the animator below.
        val newGradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ResourceUtils.getColor(context, endColorRes(current)), ResourceUtils.getColor(context, startColorRes(current))))
        background = newGradient
        if (tab == null) {
            return
        }
        val argbEvaluator = ArgbEvaluator()
        // Animates the top stop from the old tab's end colour to the new tab's; tabs other than
        // Home, Casino and LiveCasino map to transparent.
        val ov = ValueAnimator.ofObject(argbEvaluator, ResourceUtils.getColor(context, endColorRes(tab)), ResourceUtils.getColor(context, endColorRes(current)))
        ov.duration = 400
        ov.addUpdateListener { animation ->
            val newColors = IntArray(2)
            newColors[0] = animation.animatedValue as Int
            // The bottom stop uses the same fraction, so both stops stay in step; at fraction 0.5
            // each ARGB channel is halfway between the old and new start colours.
            newColors[1] = argbEvaluator.evaluate(animation.animatedFraction, ResourceUtils.getColor(context, startColorRes(tab)), ResourceUtils.getColor(context, startColorRes(current))) as Int
            newGradient.colors = newColors
        }
        ov.start()
    }

    /**
     * Opens the account menu only when a screen target is registered, but posts the event either
     * way.
     */
    private fun onNextClicked(view: View) {
        NavigationHolder.getInstance().screenTarget?.openAccountMenu(Navigator.TransitionDirection.NEXT)
        EventBus.IMPL.onExpanded()
    }

    /**
     * The header is always this instance here; the item is passed to the listener unchanged.
     */
    private fun onShortcutClicked(header: LobbyHeader, nav: Item, view: View) {
            // Perform shortcut navigation
            header.getCallback().onShortcutClicked(nav)
        }

    /**
     * Only clears the login manager's state; the view update depends on a later
     * onLoginStateChanged call.
     */
    private fun onLogoutClicked(view: View) {
            // do a logout
            VelderioClient.getInstance().loginManager.clearState()
        }

    companion object {
        /**
         * Bottom gradient colour per tab type; any other tab returns transparent.
         */
        private fun startColorRes(tab: LobbyTab): Int {
            return when (tab) {
                is LobbyTab.HomeTab -> {
                    R.color.homeTabStart
                }
                is LobbyTab.CasinoTab -> {
                    R.color.casinoTabStart
                }
                is LobbyTab.LiveCasinoTab -> {
                    R.color.liveCasinoTabStart
                }
                else -> {
                    android.R.color.transparent
                }
            }
        }

        /**
         * Top gradient colour per tab type, with the same transparent fallback as startColorRes.
         */
        private fun endColorRes(tab: LobbyTab): Int {
            return when (tab) {
                is LobbyTab.HomeTab -> {
                    R.color.homeTabEnd
                }
                is LobbyTab.CasinoTab -> {
                    R.color.casinoTabEnd
                }
                is LobbyTab.LiveCasinoTab -> {
                    R.color.liveCasinoTabEnd
                }
                else -> {
                    android.R.color.transparent
                }
            }
        }

        /**
         * Create icon view with specified text
         */
        fun createIconView(ctx: Context, text: String, bg : Int = R.color.bg_round): FontIconView {
            // Returns a square view whose sides equal the icon dimension, with white 16 sp centred
            // text; callers may override the size after this.
            val iconView = FontIconView(ctx)
            val iconSize = ctx.resources.getDimensionPixelSize(R.dimen.dimenIconSize)
            iconView.gravity = Gravity.CENTER

            iconView.background=DensityUtils.createBackground(ctx, bg)
            
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            iconView.setTextColor(Color.WHITE)
            iconView.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
            iconView.text = text
            return iconView
        }

        /**
         * Style text shortcut
         */
        fun styleShortcutText(textView: TextView, text: String) {
            // Makes a pill that wraps the text width, with 12 dp side padding and a height equal
            // to the icon dimension; its layout params are later reused by addShortcutView.
            val context=textView.context
            textView.setBackgroundResource(R.drawable.shortcut_background)
            val shortcutsPadding = DensityUtils.dpToPx(context, 12f)
            textView.setPadding(shortcutsPadding, 0, shortcutsPadding, 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTextColor(Color.WHITE)
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.text = text
            textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.resources.getDimensionPixelSize(R.dimen.dimenIconSize))
        }
    }

    /**
     * A row with a round promotions icon and a small label, drawn over a gradient outline.
     */
    class PromotionsButton(ctx: Context, name: String) : LinearLayout(ctx) {
        init {
            id = R.id.idPromotionsButton

            // Half the icon dimension as a float, used as the corner radius; a 40 px icon gives 20
            // px, which fully rounds the ends.
            val iconSize = resources.getDimension(R.dimen.dimenIconSize)/2
            val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(ResourceUtils.getColor(context, R.color.promotionsGradientStart), ResourceUtils.getColor(context, R.color.promotionsGradientEnd)))
            background.shape = GradientDrawable.RECTANGLE
            // The gradient layer runs from the promotions start colour on the left to the end
            // colour on the right.
            background.cornerRadius = iconSize
            val backgroundDr=DensityUtils.createRoundedBackground(context, iconSize.toInt(), R.color.promotionsInnerBackground)

            val buttonBg = DensityUtils.dpToPx(context, 2f)
            background.setBounds(0, 0, 50, 50)
            val layered = LayerDrawable(arrayOf(background, backgroundDr))
            // The inner fill is inset 0 on the left and 2 dp on the top, right and bottom, so the
            // gradient shows as a border on those three sides only.
            layered.setLayerInset(1, 0, buttonBg, buttonBg, buttonBg)
            // Promotions button background
            this.background = layered
            // Uses the promotion colour instead of the default round background.
            val text = createIconView(ctx, resources.getText(R.string.stringPromotions).toString(), R.color.ic_promotion)
            addView(text)
            
            val textView = BaseTextView(context)
            // The label uses 8 dp left padding and 12 dp right padding, 12 sp white text, and the
            // configured typeface.
            textView.setPadding(DensityUtils.dpToPx(context, 8f), 0, DensityUtils.dpToPx(context, 12f), 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.typeface = ConfigHolder.getTypefaces().getTypeface(context)
            textView.setTextColor(Color.WHITE)
            textView.text = name // Promotions button text
            
            val textButtonParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textButtonParams.gravity = Gravity.CENTER_VERTICAL
            addView(textView, textButtonParams)
        }
    }
}
