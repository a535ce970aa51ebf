package app.dialogs

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.config.ConfigHolder
import app.lobby.DensityUtils
import resources.ResourceUtils
import app.tabs.TabsView
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment
import velnedex.corp.velderio.client.ui.fragment.LoginAccountMenuView
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.header.StatusBarBackgroundView
import velnedex.corp.velderio.client.ui.view.BaseHorizontalScrollView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.RoundedButton
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.lobby.LobbyView
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.web.WebPage2
import velnedex.corp.velderio.core.login.LoginManager

/**
 * Custom [LobbyView] implementation designed specifically for the shortcut menu within the
 * lobby range.
 */
class LobbyShortcutsView : StatusBarBackgroundView, LobbyView, View.OnClickListener {
    /**
     * Receives every shortcut click, with the Item the shortcut was built from.
     */
    val callback: LobbyView.LobbyViewListener
    val parentFragment: LobbyFragment

    /**
     * The main non-scrollable parent layout of the shortcuts view.
     */
    private val rootLayout: ConstraintLayout

    /**
     * The horizontal linear layout containing shortcuts. This layout is placed inside the
     * scroll view.
     */
    private val shortcutsRow: LinearLayout

    /**
     * Scroll view allowing to scroll overflowing shortcuts with a horizontal swipe gesture.
     */
    private val scrollView: BaseHorizontalScrollView

    /**
     * Tab controller for the shortcuts view.
     */
    private val tabs: TabsView<LobbyTab>

    override fun getTabs(): TabsView<LobbyTab>? = tabs

    /**
     * The logo image displayed to the left of the shortcuts.
     */
    private val logoIcon: ImageView

    /**
     * Account menu view, always added as the last item of the shortcuts row.
     */
    private val accountView: LoginAccountMenuView

    /**
     * The button with predefined styling and text, shown only while logged out.
     */
    private val lobbyButton: RoundedButton

    /**
     * The button with predefined styling and text to open the registration page.
     */
    private val registrationButton: RoundedButton

    /**
     * requireActivity() throws IllegalStateException if the fragment is not attached, so build
     * this view only while the fragment is attached. Every view that the constraints refer to gets
     * a generated id and is added to rootLayout before applyLayoutConstraints runs at the end.
     */
    constructor(
        parent: LobbyFragment,
        callback: LobbyView.LobbyViewListener
    ) : super(parent.requireActivity()) {
        this.parentFragment = parent
        this.callback = callback

        tabs = TabController()
        rootLayout = ConstraintLayout(context)
        rootLayout.id = View.generateViewId()
        rootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 12dp above and below the whole content.
        val vs = DensityUtils.dpToPx(rootLayout.context, 12f)
        rootLayout.setPadding(0, vs, 0, vs)
        shortcutsRow = LinearLayout(context)
        shortcutsRow.orientation = LinearLayout.HORIZONTAL
        // Together with the 4dp side margins from addShortcutView, this puts the first shortcut
        // 8dp from the start of the row.
        val snb = DensityUtils.dpToPx(shortcutsRow.context, 4f)
        shortcutsRow.setPadding(snb, 0, snb, 0)
        scrollView = BaseHorizontalScrollView(context)
        scrollView.id = View.generateViewId()
        // No scrollbar. Instead, a 10dp fading edge marks shortcuts that overflow the visible
        // width.
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.isHorizontalFadingEdgeEnabled = true
        scrollView.setFadingEdgeLength(DensityUtils.dpToPx(scrollView.context, 10f))
        scrollView.addView(shortcutsRow)
        container.addView(rootLayout)
        logoIcon = ImageView(context)
        logoIcon.id = View.generateViewId()
        // No tab is selected yet, so the logo is taken for a null tab. showTab replaces it once a
        // tab is shown.
        logoIcon.setImageDrawable(ResourceUtils.getDrawable(logoIcon.context, ConfigHolder.getTheme().getLogoIcon(null)))
        val lns = DensityUtils.dpToPx(logoIcon.context, 12f)
        logoIcon.setPadding(lns, 0, lns, 0)
        rootLayout.addView(logoIcon)

        // accountView is not attached here. setShortcuts appends it to the row, so it only appears
        // after the first setShortcuts call.
        accountView = LoginAccountMenuView(context)
        accountView.setOnClickListener(this)
        // The balance opens the balance breakdown, as in the lobby header.
        accountView.balanceView.setOnClickListener {
            NavigationHolder.getInstance().screenTarget?.openPage(PageType.BALANCE_BOTTOM_SHEET_DIALOG)
        }

        var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        rootLayout.addView(scrollView, layoutParams)

        // Both buttons use the same 8dp vertical padding.
        val vsp = DensityUtils.dpToPx(context, 8f)
        lobbyButton = RoundedButton(context)
        lobbyButton.id = View.generateViewId()
        // Both minimums are cleared, TextView's minHeight and View's minimumHeight. This lets the
        // button height follow the text plus the 8dp padding.
        lobbyButton.minHeight = 0
        lobbyButton.minimumHeight = 0
        lobbyButton.typeface = ConfigHolder.getTypefaces().getTypeface(lobbyButton.context)
        lobbyButton.setPadding(0, vsp, 0, vsp)
        lobbyButton.gravity = Gravity.CENTER
        lobbyButton.text = lobbyButton.resources.getText(StringRes.lobbyButtonLabel)
        lobbyButton.setTextColor(ResourceUtils.getColor(lobbyButton.context, ResourceIds2.lobbyButtonTextColor))
        lobbyButton.applyColors(
            ResourceUtils.getColor(lobbyButton.context, android.R.color.transparent),
            ResourceUtils.getColor(lobbyButton.context, ResourceIds2.lobbyButtonColor),
            ResourceUtils.getColor(lobbyButton.context, ResourceIds2.lobbyButtonAccentColor),
            ResourceUtils.getColor(lobbyButton.context, ResourceIds2.lobbyButtonColor),
            ResourceUtils.getColor(lobbyButton.context, android.R.color.transparent),
            ResourceUtils.getColor(lobbyButton.context, ResourceIds2.lobbyButtonColor)
        )
        lobbyButton.setOnClickListener(this)
        rootLayout.addView(lobbyButton)

        registrationButton = RoundedButton(context)
        registrationButton.id = View.generateViewId()
        registrationButton.minHeight = 0
        registrationButton.minimumHeight = 0
        registrationButton.typeface = ConfigHolder.getTypefaces().getTypeface(registrationButton.context)
        registrationButton.setPadding(0, vsp, 0, vsp)
        registrationButton.gravity = Gravity.CENTER
        registrationButton.text = registrationButton.resources.getText(StringRes.registrationButtonLabel)
        registrationButton.setTextColor(
            ResourceUtils.getColor(registrationButton.context, ResourceIds2.registrationButtonTextColor))
        registrationButton.setDefaultColors(
            ResourceUtils.getColor(registrationButton.context, ResourceIds2.registrationButtonColor),
            ResourceUtils.getColor(registrationButton.context, ResourceIds2.registrationButtonAccentColor),
            ResourceUtils.getColor(registrationButton.context, ResourceIds2.registrationButtonColor)
        )
        registrationButton.setOnClickListener(this)
        rootLayout.addView(registrationButton)
        // This must stay last, because the constraints need all of these views already added to
        // rootLayout.
        applyLayoutConstraints()
    }

    /**
     * The login and registration buttons show only while logged out. The account view shows the
     * logged-in look in every state except LOGGED_OUT and LOGIN_IN_PROGRESS.
     */
    override fun onLoginStateChanged(state: LoginManager.LoginState) {
        when(state) {
            LoginManager.LoginState.LOGGED_OUT -> {
                lobbyButton.visibility = View.VISIBLE
                registrationButton.visibility = View.VISIBLE
                accountView.setLoggedState(false)
            }
            // The buttons are hidden while a login is running, so it cannot be started again. The
            // account view still shows as logged out.
            LoginManager.LoginState.LOGIN_IN_PROGRESS -> {
                lobbyButton.visibility = View.GONE
                registrationButton.visibility = View.GONE
                accountView.setLoggedState(false)

            }
            else -> {
                // Every state other than the two above counts as logged in.
                lobbyButton.visibility = View.GONE
                registrationButton.visibility = View.GONE
                accountView.setLoggedState(true)
            }
        }
    }

    /**
     * Adds one shortcut to the scrollable row. A click passes item to callback.onShortcutClicked.
     */
    fun addShortcutView(shortcutView: View, item: GlobalNavigationConfig.Item) {
        // If the view already has LinearLayout params, those same params are changed in place.
        // Otherwise WRAP_CONTENT params are created.
        val layoutParams = shortcutView.layoutParams as? LinearLayout.LayoutParams ?:
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        layoutParams.gravity = Gravity.CENTER_VERTICAL
        val horizontalMargin = DensityUtils.dpToPx(context, 4f)
        layoutParams.rightMargin = horizontalMargin
        layoutParams.leftMargin = horizontalMargin
        // This replaces any click listener the view already had.
        shortcutView.setOnClickListener {
            callback.onShortcutClicked(item)
        }
        shortcutsRow.addView(shortcutView, layoutParams)
    }

    /**
     * Rebuilds the row from scratch on every call. Items with an unknown type are skipped. An
     * empty list leaves only the account view.
     */
    override fun onShortcutsChanged(shortcuts: List<GlobalNavigationConfig.Item>) {
        // This also detaches accountView, which is appended again at the end of this method.
        shortcutsRow.removeAllViews()
        // A pixel size, used for both the width and the height of each icon shortcut.
        val dimension = context.resources.getDimensionPixelSize(ResourceIdsPrimary.shortcutIconSize)

        for (item in shortcuts) {
            when(item.type) {
                "SEARCH" -> {
                    val searchView: TextView = MainFragmentHeaderView.styleIconView(context,
                        LinearLayout.LayoutParams(dimension, dimension),
                        FontIconView(context),
                        ResourceIds2.headerIconColor,
                        ResourceIds2.headerIconSecondaryColor,
                        18f)
                    searchView.setText(StringRes.searchIcon)
                    searchView.id = View.generateViewId()
                    addShortcutView(searchView, item)
                }
                "PROMOTIONS" -> {
                    val promotionsView: TextView = MainFragmentHeaderView.styleIconView(context,
                        LinearLayout.LayoutParams(dimension, dimension),
                        FontIconView(context),
                        ResourceIds2.promotionsIconColor,
                        iconTextSize = 20f)
                    promotionsView.setText(StringRes.promotionsIcon)
                    promotionsView.id = View.generateViewId()
                    // setHeight fixes the TextView to exactly this many pixels, on top of the
                    // square layout params.
                    promotionsView.height = dimension
                    addShortcutView(promotionsView, item)
                }
                "RESPONSIBLEGAMBLING" -> {
                    val responsibleGamblingView: TextView = MainFragmentHeaderView.styleIconView(context,
                        LinearLayout.LayoutParams(dimension, dimension),
                        FontIconView(context),
                        ResourceIds2.headerIconColor,
                        ResourceIds2.headerIconSecondaryColor)
                    responsibleGamblingView.setText(StringRes.responsibleGamblingIcon)
                    responsibleGamblingView.id = View.generateViewId()
                    // The view shows only an icon glyph, so this text is what accessibility
                    // services read out.
                    responsibleGamblingView.contentDescription = responsibleGamblingView.context
                        .getString(StringRes.responsibleGamblingDescription)
                    addShortcutView(responsibleGamblingView, item)
                }
            }
        }

        // This one should be added last - to be always at the right side.
        shortcutsRow.addView(accountView)
    }

    /**
     * The logo follows the selected tab. The constructor starts with the logo for a null tab.
     */
    override fun showTab(tab: LobbyTab) {
        logoIcon.setImageDrawable(ResourceUtils.getDrawable(context, ConfigHolder.getTheme().getLogoIcon(tab)))
    }

    /**
     * Click targets are matched by view identity. When there is no navigator, the click is still
     * tracked but nothing opens.
     */
    override fun onClick(v: View?) {
        val navigator = NavigationHolder.getInstance().screenTarget
        when(v) {
            lobbyButton -> {
                EventBus.IMPL.onRetry()
                // The click is tracked before this check, so taps are counted even while the login
                // manager is busy. A busy login manager means login does not open.
                if (!VelderioClient.getInstance().loginManager.isBusy && navigator != null)
                {
                    navigator.openLogin()
                }
            }
            registrationButton -> {
                EventBus.IMPL.onSubmit()
                navigator?.openWebPage(WebPage2.REGISTRATION)
            }
            accountView -> {
                // The account menu opens before the click is tracked.
                navigator?.openAccountMenu(Navigator.TransitionDirection.NEXT)
                EventBus.IMPL.onExpanded()
            }
        }
    }

    /**
     * Defines the constraints that place the logo, the shortcuts row and the two buttons
     * inside the root layout.
     */
    fun applyLayoutConstraints() {
        val constraintSet: ConstraintSet = ConstraintSet()

        // Start from the current constraints of the root layout.
        constraintSet.clone(rootLayout)
        val bottomAccessoryMargin: Int = DensityUtils.dpToPx(context, 24f)
        val horizontalContentMargin: Int = DensityUtils.dpToPx(context, 12f)
        val smallContentMargin: Int = DensityUtils.dpToPx(context, 8f)

        // Constraints for the app logo icon, realized as follows:
        //      - Anchored to the start side (with a fixed margin)
        //      - Anchored to the middle line of the scroll view.
        constraintSet.connect(logoIcon.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
            ConstraintSet.START, horizontalContentMargin)
        constraintSet.connect(logoIcon.id, ConstraintSet.TOP, scrollView.id,
            ConstraintSet.TOP)
        constraintSet.connect(logoIcon.id, ConstraintSet.BOTTOM, scrollView.id,
            ConstraintSet.BOTTOM)
        constraintSet.constrainHeight(logoIcon.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainWidth(logoIcon.id, ConstraintSet.WRAP_CONTENT)

        // Constraints for the scroll view, configured to:
        //      - Take the width left between its horizontal anchors.
        //      - Be anchored to the top of the parent.
        //      - Start right after the logo icon.
        //      - End at the end of the parent.
        //      - Consume all extra horizontal space available.
        constraintSet.connect(scrollView.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
            ConstraintSet.END)
        constraintSet.connect(scrollView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP)
        constraintSet.connect(scrollView.id, ConstraintSet.START, logoIcon.id,
            ConstraintSet.END)
        constraintSet.constrainWidth(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(scrollView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.setHorizontalWeight(scrollView.id, 1f)

        // Constraints for the lobby button:
        //      - Anchored below the scroll view (with a fixed margin)
        //      - Ending at the start side of the registrationButton
        //      - Anchored to the start side of the parent (with a fixed margin)
        //      - Width set by its constraints, height wraps the content.
        constraintSet.connect(lobbyButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID,
            ConstraintSet.START, horizontalContentMargin)
        // This END link and the registration button's START link back to this button form a
        // horizontal chain. Both widths are MATCH_CONSTRAINT, so the two buttons share the width
        // between the 12dp side margins, with an 8dp gap.
        constraintSet.connect(lobbyButton.id, ConstraintSet.END, registrationButton.id,
            ConstraintSet.START)
        constraintSet.connect(lobbyButton.id, ConstraintSet.TOP, scrollView.id,
            ConstraintSet.BOTTOM, bottomAccessoryMargin)
        constraintSet.constrainWidth(lobbyButton.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(lobbyButton.id, ConstraintSet.WRAP_CONTENT)

        // Constraints for the registration button, anchored with relation to the lobbyButton:
        //      - Starting after the end side of the lobbyButton (with a small margin)
        //      - Anchored to the end side of the parent (with a fixed margin)
        //      - Aligned with the top and bottom of the lobbyButton
        //      - Width set by its constraints, height wraps the content.
        constraintSet.connect(registrationButton.id, ConstraintSet.START, lobbyButton.id,
            ConstraintSet.END, smallContentMargin)
        constraintSet.connect(registrationButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
            ConstraintSet.END, horizontalContentMargin)
        // Tying top and bottom to lobbyButton keeps both buttons on the same row.
        constraintSet.connect(registrationButton.id, ConstraintSet.TOP, lobbyButton.id,
            ConstraintSet.TOP)
        constraintSet.connect(registrationButton.id, ConstraintSet.BOTTOM, lobbyButton.id,
            ConstraintSet.BOTTOM)
        constraintSet.constrainWidth(registrationButton.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(registrationButton.id, ConstraintSet.WRAP_CONTENT)


        // Apply constraints to the root layout.
        constraintSet.applyTo(rootLayout)
    }

    /**
     * Simple tab controller for the lobby shortcuts: keeps the current tab and notifies the
     * registered listeners.
     */
    open class TabController : TabsView<LobbyTab> {
        /**
         * The list of available tabs.
         */
        private var tabList: List<LobbyTab> = emptyList()

        override val tabs: List<LobbyTab>
            get() = tabList

        /**
         * Currently selected tab.
         */
        override var currentTab: LobbyTab? = null

        /**
         * Click interceptor instance allowing to control the clicks on tab headers.
         */
        private var clickInterceptor: TabsView.TabFilter<LobbyTab>? = null

        /**
         * Listeners are notified in the order they were added. A listener added twice is notified
         * twice.
         */
        private val listeners: MutableList<TabsView.TabsListener<LobbyTab>> = mutableListOf()

        /**
         * The list is only stored. A null selectedTab keeps the current selection and notifies no
         * one.
         */
        override fun setTabs(tabs: List<LobbyTab>, selectedTab: LobbyTab?) {
            this.tabList = tabs
            selectedTab?.let { selectTab(it) }
        }

        /**
         * The tabs are not stored. They are only passed on to the listeners.
         */
        override fun setAvailableTabs(tabs: Collection<LobbyTab>) {
            listeners.forEach { it.onTabsAvailable(tabs) }
        }

        /**
         * Selecting the tab that is already current, or one not in the list (as TabsController
         * does), does nothing, so listeners hear only about real changes.
         */
        override fun selectTab(tab: LobbyTab) {
            if (tab != currentTab && tab in tabList) {
                this.currentTab = tab
                listeners.forEach { it.onTabSelected(tab) }
            }
        }

        override fun setClickInterceptor(interceptor: TabsView.TabFilter<LobbyTab>) {
            clickInterceptor = interceptor
        }

        override fun addTabsListener(callback: TabsView.TabsListener<LobbyTab>) {
            listeners.add(callback)
        }

        override fun removeTabsListener(callback: TabsView.TabsListener<LobbyTab>) {
            // Removes one registration of the listener, if present.
            listeners.remove(callback)
        }

        override fun setTabsModeScrollable(scrollable: Boolean) {
            // No tab layout here: the shortcuts are laid out by the lobby view.
        }
    }
}
