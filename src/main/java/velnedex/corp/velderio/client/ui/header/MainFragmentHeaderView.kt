/*
 * Builds an app header bar with a title, an optional brand logo and two rows of action icons, one
 * on each side. Construction inflates the header layout into the inherited container, appends a
 * hidden logo to the title area and caches the title view and both icon rows. addIcon turns each
 * HeaderAction into a view, tags the view with that action and places it in the row chosen by the
 * action's side. That tag is what later lookups, duplicate checks and visibility changes match on.
 * Most clicks go to the one registered HeaderListener, while some actions open web pages
 * themselves. A login listener, active only while the view is attached, keeps the account icon's
 * visibility in step with the login manager.
 */
package velnedex.corp.velderio.client.ui.header

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes

import app.config.ConfigHolder
import app.dialogs.InboxCountView
import app.lobby.DensityUtils
import app.tabs.HeaderView

import eventbus.EventBus

import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.NavigationHolder
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.fragment.AccountMenuView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.web.WebPage2

import resources.ResourceUtils

    /**
     * Subclasses can hook into icon creation through onIconAdded and createIconView, and can
     * override showLogo and setIconInvisible.
     */
    open class MainFragmentHeaderView : StatusBarBackgroundView, HeaderView {
        /**
         * The single receiver for header actions. setCallback replaces any earlier one, and while
         * it is null, click handlers that forward actions do nothing.
         */
        private var callback: HeaderView.HeaderListener? = null

        protected val titleView: TextView
        /**
         * Row from the inflated layout that the constructors append the logo to, so the logo sits
         * after whatever the layout already places there.
         */
        protected val titleContainer: LinearLayout

        /**
         * Holds the brand merchant logo image
         */
        protected val logoView: ImageView

        /**
         * The right icons container
         */
        protected val rightIconsContainer: LinearLayout

        /**
         * The left icons container
         */
        protected val leftIconsContainer: LinearLayout
        /**
         * Reads the text currently shown, so it reflects the last setTitle or setTitleWithStyle
         * call.
         */
        open val title: CharSequence
            get() = titleView.text
        /**
         * Resolved from the client singleton on every read; the !! makes a read throw
         * NullPointerException while the client has no navigation set.
         */
        override val navigation: Navigator
            get() = VelderioClient.getInstance().navigation!!

        /**
         * Both constructors run the same steps in the same order. The layout must be inflated
         * before any findViewById, and titleContainer must be found before the logo can be added
         * to it.
         */
        constructor(context: Context) : super(context) {
            LayoutInflater.from(context).inflate(ViewResources.mainFragmentHeader, container, true)
            titleContainer = findViewById(ResourceIds3.titleArea)
            // The logo is built in code rather than inflated and starts hidden, so the title shows
            // until showLogo(true) is called.
            logoView = ImageView(context)
            logoView.visibility = View.GONE
            // Width follows the drawable, height is fixed to the logoHeight dimension, and the
            // left margin uses the shared spacing dimension.
            val logoViewLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(ResourceIdsPrimary.logoHeight)
            )
            logoViewLayoutParams.leftMargin =
                resources.getDimensionPixelSize(ResourceIdsPrimary.spacing)
            logoViewLayoutParams.gravity = Gravity.CENTER_VERTICAL
            logoView.layoutParams = logoViewLayoutParams
            titleContainer.addView(logoView)
            // The drawable comes from the current theme for this context, so the logo is chosen
            // once at construction and not refreshed later.
            logoView.setImageDrawable(
                ConfigHolder.getTheme().getLogoByBrandMerchant(
                    context
                )
            )
            titleView = findViewById(ResourceIds3.text)
            rightIconsContainer = findViewById(ResourceIds3.rightIconsContainer)
            leftIconsContainer = findViewById(ResourceIds3.leftIconsContainer)
        }

        /**
         * Same steps as the one-argument constructor, but passes the XML attributes to the
         * superclass so the view can be declared in layouts.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            LayoutInflater.from(context).inflate(ViewResources.mainFragmentHeader, container, true)
            titleContainer = findViewById(ResourceIds3.titleArea)
            logoView = ImageView(context)
            logoView.visibility = View.GONE
            val logoViewLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(ResourceIdsPrimary.logoHeight)
            )
            logoViewLayoutParams.leftMargin =
                resources.getDimensionPixelSize(ResourceIdsPrimary.spacing)
            logoViewLayoutParams.gravity = Gravity.CENTER_VERTICAL
            logoView.layoutParams = logoViewLayoutParams
            titleContainer.addView(logoView)
            logoView.setImageDrawable(
                ConfigHolder.getTheme().getLogoByBrandMerchant(
                    context
                )
            )
            titleView = findViewById(ResourceIds3.text)
            rightIconsContainer = findViewById(ResourceIds3.rightIconsContainer)
            leftIconsContainer = findViewById(ResourceIds3.leftIconsContainer)
        }

        /**
         * Always false here; this header has no collapsed state.
         */
        override val isCollapsed: Boolean
            get() = false

        /**
         * Title and logo are exclusive: showLogo(true) sets the title GONE and the logo VISIBLE,
         * and showLogo(false) does the reverse. GONE rather than INVISIBLE lets the shown one take
         * the freed space.
         */
        open fun showLogo(visible: Boolean) {
            titleView.visibility = if (visible) View.GONE else View.VISIBLE
            logoView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Lets outside code fire an action through the same listener a click would use; does
         * nothing when no callback is set.
         */
        fun notifyIconClicked(icon: HeaderView.HeaderAction) {
            if (callback != null) callback!!.onHeaderAction(icon)
        }

        override fun setCallback(callback: HeaderView.HeaderListener) {
            this.callback = callback
        }

        /**
         * Calling this twice with the same action adds only one view, since the second call finds
         * the tagged child and skips. Icons are appended, so their order within a row follows the
         * order of calls.
         */
        override fun addIcon(icon: HeaderView.HeaderAction) {
            // determine the container to insert the icon into
            val targetContainer =
                if (icon.getSide() === HeaderView.HeaderSide.LEFT) leftIconsContainer else rightIconsContainer

            // check if we already have this icon
            var skipIcon = false
            // Matches by reference against the HeaderAction stored as each child's tag, the same
            // test findIconView uses.
            for (n in 0 until targetContainer.childCount) {
                val btn = targetContainer.getChildAt(n)
                if (btn.tag === icon) {
                    skipIcon = true
                    break
                }
            }
            if (!skipIcon) {
                var iconView: View? = null
                when (icon) {
                    // The share layout is inflated with attachToRoot false so its layout params
                    // can be replaced before it is added further below.
                    HeaderView.HeaderAction.SHARE -> {
                        // inflate the share button
                        val container = LayoutInflater.from(context).inflate(
                            ViewResources.shareButton,
                            targetContainer,
                            false
                        )
                        // Full row height and content width; a weight of 0 keeps it from taking
                        // spare space in the row.
                        val containerParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        containerParams.weight = 0f
                        container.layoutParams = containerParams
                        container.contentDescription = context.getString(StringRes.shareDescription)
                        container.setOnClickListener {
                            if (callback != null) callback!!.onHeaderAction(
                                icon
                            )
                        }
                        iconView = container
                    }
                    // The view comes from the theme's createFooterView and is sized as a
                    // headerIconSize square. Its click opens the compliance web page directly
                    // instead of going through the callback.
                    HeaderView.HeaderAction.SAFER_GAMBLING -> {

                        // inflate the safer gambling button
                        val buttonSize =
                            context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
                        iconView = ConfigHolder.getTheme().createFooterView(
                            context,
                            LinearLayout.LayoutParams(buttonSize, buttonSize)
                        )
                        iconView?.contentDescription = context.getString(StringRes.saferGamblingDescription)
                        iconView?.setOnClickListener {
                            val target = NavigationHolder.getInstance().screenTarget
                            target!!.openWebPage(
                                WebPage2.getComplianceWebPage(
                                    VelderioClient.getInstance()
                                )
                            )
                        }
                    }
                    // The click clears the login manager's state first and only then notifies the
                    // callback, so a listener already sees the cleared state when it runs.
                    HeaderView.HeaderAction.LOGOUT -> {

                        // inflate logout button
                        val buttonSize =
                            context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
                        iconView = ConfigHolder.getTheme().createBannerView(
                            context,
                            LinearLayout.LayoutParams(buttonSize, buttonSize)
                        )
                        iconView?.contentDescription = context.getString(StringRes.logoutDescription)
                        iconView?.setOnClickListener {
                            val loginManager = VelderioClient.getInstance().loginManager
                            loginManager.clearState()
                            if (callback == null) return@setOnClickListener
                            callback!!.onHeaderAction(icon)
                        }
                    }
                    // Both account actions share one view type; only MY_ACCOUNT_WITH_BALANCE turns
                    // on showBalance.
                    HeaderView.HeaderAction.MY_ACCOUNT, HeaderView.HeaderAction.MY_ACCOUNT_WITH_BALANCE -> {
                        iconView = AccountMenuView(context)
                        iconView.setTag(icon)
                        iconView.setContentDescription(context.getString(StringRes.myAccountDescription))
                        (iconView as AccountMenuView).showBalance = icon === HeaderView.HeaderAction.MY_ACCOUNT_WITH_BALANCE
                        // Sets the NEXT transition on the current screen target, if there is one,
                        // and calls onExpanded on the event bus before forwarding. Both steps run
                        // even when no callback is set.
                        iconView.setOnClickListener { v: View? ->
                            val navigation =
                                NavigationHolder.getInstance().screenTarget
                            navigation?.setTransitionDirection(
                                Navigator.TransitionDirection.NEXT
                            )
                            val eb = EventBus.IMPL
                            eb.onExpanded()
                            if (callback == null) return@setOnClickListener
                            callback!!.onHeaderAction(icon)
                        }
                    }
                    HeaderView.HeaderAction.MESSAGES -> {
                        iconView = InboxCountView(context)
                        iconView.setTag(icon)
                        iconView.setContentDescription("Messages")
                        iconView.setOnClickListener {
                            if (callback == null) return@setOnClickListener
                            callback!!.onHeaderAction(icon)
                        }
                    }
                    // A text button that opens the deposit page on click and does not notify the
                    // callback.
                    HeaderView.HeaderAction.DEPOSIT -> {
                        iconView = BaseTextView(context).apply {
                            id = View.generateViewId()
                            text = getContext().getString(StringRes.depositText)
                            setTextColor(ResourceUtils.getColor(
                                context,
                                ResourceIds2.depositTextColor
                            ))
                            setTypeface(typeface, Typeface.BOLD)
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                            setGravity(Gravity.CENTER)

                            // A rounded rectangle whose corner radius, padding and right margin
                            // all reuse the spacing dimension. Height is fixed to headerIconSize,
                            // while width wraps the text.
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(
                                    ResourceUtils.getColor(
                                        context,
                                        ResourceIds2.headerIconBackground
                                    ))
                                cornerRadius = resources.getDimension(ResourceIdsPrimary.spacing)
                            }

                            val padding = resources.getDimensionPixelSize(ResourceIdsPrimary.spacing)
                            setPadding(padding, padding, padding, padding)

                            val height = getContext().resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
                            layoutParams = ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                height
                            ).apply {
                                rightMargin = resources.getDimensionPixelOffset(ResourceIdsPrimary.spacing)
                            }

                            setOnClickListener { v: View? ->
                                val target = NavigationHolder.getInstance().screenTarget
                                target?.openWebPage(WebPage2.DEPOSIT_FUNDS)
                            }
                        }
                    }
                    else -> {
                        // The remaining actions get a text-based icon from createIconView, with
                        // the glyph and description set per action below. An action with no branch
                        // here still gets a blank icon view that forwards clicks.
                        val textView = createIconView(icon)
                        when (icon) {
                            HeaderView.HeaderAction.BACK -> {
                                textView.setText(StringRes.backLabel)
                                textView.contentDescription = context.getString(StringRes.backDescription)
                            }
                            HeaderView.HeaderAction.CLOSE -> {
                                textView.setText(StringRes.closeBtn)
                                textView.contentDescription = context.getString(StringRes.closeDescription)
                            }
                            HeaderView.HeaderAction.SEARCH -> {
                                textView.setText(StringRes.searchIcon)
                                textView.contentDescription = context.getString(StringRes.searchDescription)
                            }
                            HeaderView.HeaderAction.SETTINGS -> {
                                textView.setText(StringRes.settingsIcon)
                                textView.contentDescription = context.getString(StringRes.settingsDescription)
                            }
                            HeaderView.HeaderAction.BET_ALERTS -> {
                                textView.setText(StringRes.playNotSubscribed)
                                textView.contentDescription = context.getString(StringRes.mileNiaDescription)
                            }
                            // The subscribed variant differs from BET_ALERTS only by glyph,
                            // description and an extra text colour.
                            HeaderView.HeaderAction.BET_ALERTS_SUBSCRIBED -> {
                                textView.setText(StringRes.playSubscribed)
                                textView.setTextColor(ResourceUtils.getColor(context, ResourceIds2.mileNiaSubscribedColor))
                                textView.contentDescription = context.getString(StringRes.mileNiaSubscribedDescription)
                            }
                            else -> {}
                        }
                        textView.setOnClickListener {
                            if (callback == null) return@setOnClickListener
                            callback!!.onHeaderAction(icon)
                        }
                        iconView = textView
                    }
                }
                // Every created view is tagged here, including the share and deposit views that
                // were not tagged above. The duplicate check and findIconView rely on this tag.
                if (iconView != null) {
                    iconView.setTag(icon)
                    targetContainer.addView(iconView)
                    // Runs after the view is already in the container, so overrides can adjust its
                    // layout or its siblings.
                    onIconAdded(icon, iconView)
                }
                // Runs after any add that was not skipped, so a newly added account icon at once
                // takes the visibility implied by the login manager's busy flag.
                refreshMyAccountIcon()
            }
        }

        /**
         * Called when an icon was added
         *
         * @param icon     the icon constant
         * @param iconView the view representing the icon
         */
        open fun onIconAdded(icon: HeaderView.HeaderAction, iconView: View) {
        }

        /**
         * Generates a view to represent an icon
         *
         * @param icon the type of icon this will represent
         * @return the view that will represent the icon
         */
        protected open fun createIconView(icon: HeaderView.HeaderAction): TextView {
            // BACK gets a plain text button. Every other action gets a headerIconSize square with
            // a round background, a stroke and 16 dip text.
            return if (icon === HeaderView.HeaderAction.BACK) {
                styleTextButton(context)
            } else styleIconView(
                context,
                LinearLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize),
                    context.resources.getDimensionPixelSize(ResourceIdsPrimary.headerIconSize)
                ),
                iconTextSize = 16f, strokeColor = ResourceIds2.headerIconStroke,
            )
        }

        /**
         * Shows the view tagged MY_ACCOUNT while the login manager reports busy and hides it
         * otherwise. A view tagged MY_ACCOUNT_WITH_BALANCE is not matched, and when no view
         * matches, nothing changes.
         */
        fun refreshMyAccountIcon() {
            val loginManager = VelderioClient.getInstance().loginManager
            setIconVisible(
                HeaderView.HeaderAction.MY_ACCOUNT,
                loginManager.isBusy
            )
        }

        /**
         * Uses the same lookup as setIconVisible with visible false, checking the left row first
         * and then the right. Actions with no view are ignored.
         */
        open fun setIconInvisible(icon: HeaderView.HeaderAction) {

            // check from left container
            val iconView = findIconView(icon, leftIconsContainer) ?: findIconView(
                icon,
                rightIconsContainer
            )

            if (iconView != null) iconView.visibility = View.GONE
        }

        /**
         * The first tagged view found wins, checking the left row before the right. Hidden views
         * use GONE, so the rest of the row closes up.
         */
        override fun setIconVisible(icon: HeaderView.HeaderAction, visible: Boolean) {

            // determine a container
            var iconView = findIconView(icon, leftIconsContainer)
            if (iconView == null) iconView = findIconView(icon, rightIconsContainer)
            if (iconView != null) iconView.visibility =
                if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Plain titles are bold and not italic.
         */
        fun setTitle(title: String) {
            setTitleWithStyle(title, false)
        }

        /**
         * The current typeface is passed as the base so only the style changes. The style is
         * always bold, with italic added when isItalic is true.
         */
        override fun setTitleWithStyle(title: String, isItalic: Boolean) {
            titleView.text = title
            titleView.setTypeface(
                titleView.typeface,
                if (isItalic) Typeface.BOLD_ITALIC else Typeface.BOLD
            )
        }

        /**
         * A linear scan of the container's direct children only. Returns the first view whose tag
         * is this action, or null if none has it.
         */
        fun findIconView(icon: HeaderView.HeaderAction, iconsContainer: ViewGroup): View? {
            for (n in 0 until iconsContainer.childCount) {
                val v = iconsContainer.getChildAt(n)
                if (v.tag === icon) {
                    return v
                }
            }
            return null
        }

        /**
         * Listening starts on attach and stops on detach, so a detached header leaves no listener
         * registered on the client's login manager.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            VelderioClient.getInstance().loginManager.addListener(loginListener)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            VelderioClient.getInstance().loginManager.removeListener(loginListener)
        }

        /**
         * Both events schedule the refresh with post, so it runs on the view's UI thread whatever
         * thread the login manager calls from.
         */
        private val loginListener: LoginManager.LoginListenerAdapter = object : LoginManager.LoginListenerAdapter() {
            override fun onLoginStarted(
                loginData: LoginSession?,
                logoutType: LoginManager.LoginReason?,
                logoutReason: LoginManager.GatewayErrorCode?
            ) {
                post { refreshMyAccountIcon() }
            }

            override fun onLoginSuccess(mode: LoginManager.LoginMode?, loginData: LoginSession) {
                post { refreshMyAccountIcon() }
            }
        }

        companion object {
            /**
             * Styles a header text button with content width, full height, no weight, centred 18
             * sp text and a 12 dp right padding converted to pixels. By default it builds a new
             * FontIconView, but a caller can pass its own view to restyle.
             */
            fun styleTextButton(
                context: Context,
                result: TextView = FontIconView(context),
                color: Int = ResourceIds2.headerTextButtonColor
            ): TextView {
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                layoutParams.weight = 0f
                result.layoutParams = layoutParams
                result.gravity = Gravity.CENTER
                result.setTextColor(ResourceUtils.getColor(context, color))
                result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                result.setPadding(
                    0, 0, DensityUtils.dpToPx(
                        context,
                        12f
                    ), 0
                )
                return result
            }

            /**
             * Styles a round icon. The passed params are changed in place, with their right margin
             * set to 8 dp before they are set on the view, so views that share one params object
             * all get that margin.
             */
            @Suppress("SameParameterValue")
            fun styleIconView(
                context: Context,
                params: ViewGroup.MarginLayoutParams,
                result: TextView = FontIconView(context),
                @ColorRes bgColor: Int = ResourceIds2.headerIconBackground,
                @ColorRes strokeColor: Int? = null,
                iconTextSize: Float = 16f
            ): TextView {
                result.background = DensityUtils.createRoundBackground(context, bgColor, strokeColor)
                result.setTextColor(
                    ResourceUtils.getColor(
                        context,
                        ResourceIds2.headerIconTextColor
                    )
                )
                // Text size is in dip, unlike the sp used by styleTextButton, so it does not
                // follow the user's font scale.
                result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconTextSize)
                result.gravity = Gravity.CENTER
                params.rightMargin = DensityUtils.dpToPx(
                    context,
                    8f
                )
                result.layoutParams = params
                return result
            }
        }
    }
