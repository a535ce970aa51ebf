/*
 * Shows lobby tabs in a horizontal scrolling strip. setTabs builds one TabView per LobbyTab inside
 * a horizontal LinearLayout and stores each tab in its view's tag; selection, availability, clicks
 * and the tabs list all read those tags back in child order. A click passes through an optional
 * interceptor into selectTab, which marks the matching child selected, notifies listeners and the
 * constructor callback, then calls updateLayout. updateLayout shifts padding and margins to make
 * room for the glow that TabView.onDraw paints around the selected tab, while keeping the gap
 * beside it unchanged.
 */
package app.lobby

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import app.config.ConfigHolder
import app.tabs.TabsView
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.lobby.LobbyTab.CasinoTab
import velnedex.corp.velderio.core.lobby.LobbyTab.LiveCasinoTab
import velnedex.corp.velderio.core.lobby.LobbyTab
import kotlin.math.abs

/**
 * tabCallback receives the previous tab, which is null when there was none, and the new tab, after
 * every TabsListener has been notified.
 */
class LobbyTabStrip(ctx: Context, private val tabCallback: ((LobbyTab?, LobbyTab) -> Unit)?) :
    HorizontalScrollView(ctx), TabsView<LobbyTab>, View.OnClickListener {
    /**
     * selectTab compares tabs with equals, and updateLayout finds the index with indexOf, while
     * child selection state is matched by getKey.
     */
    override var currentTab: LobbyTab? = null
        private set

    private val listeners = ArrayList<TabsView.TabsListener<LobbyTab>>()
    private val tabContainer: LinearLayout = LinearLayout(context)
    private var clickInterceptor: TabsView.TabFilter<LobbyTab>? = null
    /**
     * Starts as true, so the setTabsModeScrollable call in init returns at once; setTabs is what
     * sets the real mode.
     */
    private var tabsModeScrollable: Boolean = true

    /**
     * A TabView is tabHeight + topPadding + bottomPadding tall, and onDraw centres its 32dp
     * outline in that whole height.
     */
    val tabHeight: Int = DensityUtils.dpToPx(context, 40.0f)
    val topPadding = context.resources.getDimensionPixelSize(ResourceIdsPrimary.lobbyTabsTopPadding)
    val bottomPadding =  DensityUtils.dpToPx(context, 8.0f)
    val horizontalPadding: Int = DensityUtils.dpToPx(ctx, 8f)
    val tabHorizontalMargin: Int = DensityUtils.dpToPx(ctx, 12F)
    /**
     * Serves both as the BlurMaskFilter radius and as the amount that updateLayout moves between
     * margins and padding.
     */
    val tabGlowRadius: Int = DensityUtils.dpToPx(ctx, 7F)

    init {
        tabContainer.orientation = LinearLayout.HORIZONTAL
        tabContainer.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        addView(tabContainer, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        this.isHorizontalScrollBarEnabled = false
        this.isHorizontalFadingEdgeEnabled = false
        setTabsModeScrollable(tabsModeScrollable)
    }

    override fun removeTabsListener(callback: TabsView.TabsListener<LobbyTab>) {
        listeners.remove(callback)
    }

    override fun addTabsListener(callback: TabsView.TabsListener<LobbyTab>) {
        listeners.add(callback)
    }

    override fun selectTab(tab: LobbyTab) {
        // Selecting the current tab again sends no notifications but still reaches updateLayout.
        if (tab != currentTab) {
            val oldTab = currentTab
            currentTab = tab
            for (i in 0 until tabContainer.childCount) {
                val view = tabContainer.getChildAt(i)
                val tabView = view.tag as LobbyTab
                // Matching by key lets a different instance with the same key select the child.
                view.isSelected = tabView.getKey() == tab.getKey()
            }
            for (listener in listeners) {
                listener.onTabSelected(tab)
            }
            tabCallback?.invoke(oldTab, tab)
        }
        updateLayout()
    }

    override fun setTabs(tabs: List<LobbyTab>, selectedTab: LobbyTab?) {
        tabContainer.removeAllViews()
        // Because currentTab is reset, selecting the same tab after a rebuild still notifies
        // listeners, and the callback gets oldTab as null.
        currentTab = null
        // With four or more tabs the strip scrolls; with fewer, the container takes the parent
        // width.
        setTabsModeScrollable(tabs.size >= 4)
        tabs.forEachIndexed { index, tab ->
            val tabView = TabView(context, tab, index == tabs.size - 1)
            tabView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                tabHeight + topPadding + bottomPadding
            )
            tabView.tag = tab
            tabView.setOnClickListener(this)
            tabContainer.addView(tabView)
        }
        // Without a selected tab, updateLayout does not run, so each name or logo keeps the plain
        // tabHorizontalMargin from the TabView constructor.
        if (selectedTab != null) {
            selectTab(selectedTab)
        }
    }

    override val tabs: List<LobbyTab>
        get() {
            // The list is rebuilt from the child tags on every read, and updateLayout reads it
            // several times.
            val tabs = ArrayList<LobbyTab>()
            for (i in 0 until tabContainer.childCount) {
                tabs.add(tabContainer.getChildAt(i).tag as LobbyTab)
            }
            return tabs
        }

    fun updateLayout() {
        // indexOf gives -1 when nothing is selected, and then child 0 counts as next to the
        // selection. With no tabs, -1 equals tabs.size-1, so the second branch is taken.
        val currentTabIndex = tabs.indexOf(currentTab)
        // A selected first or last tab takes the glow radius off the padding on its outer side
        when (currentTabIndex) {
            // With horizontalPadding 8dp and tabGlowRadius 7dp, 1dp of the strip's own padding
            // remains on that side, next to the container's 8dp padding.
            0 -> setPadding(horizontalPadding - tabGlowRadius,0, horizontalPadding,0)
            tabs.size-1 -> setPadding(horizontalPadding, 0, horizontalPadding - tabGlowRadius, 0)
            else -> setPadding(horizontalPadding, 0, horizontalPadding,0)
        }
        for (i in 0 until tabContainer.childCount) {
            val child = tabContainer.getChildAt(i) as TabView
            val tab = child.tag as LobbyTab
            val isSelected = tab.getKey() == currentTab?.getKey()
            val isNextToSelected = abs(i - currentTabIndex) == 1
            // With a 12dp margin and a 7dp glow, the selected tab gets 19dp and each neighbour
            // gets 5dp. The gap between them is then 24dp, the same as between two plain tabs.
            val margin = when {
                isSelected -> {
                    tabHorizontalMargin + tabGlowRadius
                }
                isNextToSelected -> {
                    tabHorizontalMargin - tabGlowRadius
                }
                else -> {
                    tabHorizontalMargin
                }
            }
            // For lsm tabs the inner views have zero margins, so the TabView's own margins change.
            // For other tabs the logo's margins change, which widens the TabView around the area
            // where its outline is drawn. A tab that shows a name has no logo and keeps its
            // margins.
            if (tab.type == "lsm") {
                val layoutParams = child.layoutParams as MarginLayoutParams
                layoutParams.leftMargin = margin
                layoutParams.rightMargin = margin
            } else {
                (child.logo?.layoutParams as? MarginLayoutParams)?.let {
                    it.leftMargin = margin
                    it.rightMargin = margin
                }
            }
            // The margin fields were changed in place, so each child needs a new layout pass.
            child.requestLayout()
        }
    }

    /**
     * Shows either a logo or a text name, plus a font icon for lsm tabs. When it is selected, it
     * draws a rounded gradient outline with a blurred glow.
     */
    inner class TabView(ctx: Context, val tab: LobbyTab, lastTab: Boolean) : LinearLayout(ctx) {
        private val rectHeight = DensityUtils.dpToPx(ctx, 32F).toFloat()
        private val cornerRadius = DensityUtils.dpToPx(ctx, 18F).toFloat()
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils.dpToPx(context, 2f).toFloat()
        }
        private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtils.getColor(ctx, getStartGradientColor())
            style = Paint.Style.FILL
            // An OUTER blur paints only outside the rect's edge, which is why onDraw insets the
            // rect by this radius.
            val blurFilter = BlurMaskFilter(tabGlowRadius.toFloat(), BlurMaskFilter.Blur.OUTER)
            maskFilter = blurFilter
        }
        private val rect = RectF()
        val name: BaseTextView?
        val logo: ImageView?

        init {
            orientation = LinearLayout.HORIZONTAL
            // A LinearLayout skips onDraw by default; without this line the outline would never be
            // drawn.
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            // lsm tabs use the theme's lsm logo, and other tabs ask the theme for a logo per tab.
            // When logoRes is null, a text name is shown instead.
            val logoRes = if (tab.type == "lsm" && tab.isShowLogo) {
                ConfigHolder.getTheme().getLsmLogo()
            } else if (tab.isShowLogo) {
                ConfigHolder.getTheme().getTabLogo(tab)
            } else {
                null
            }
            // Whichever of name or logo is created shares this one params object, so the lsm block
            // can zero its margins after addView.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = tabHorizontalMargin
                rightMargin = tabHorizontalMargin
            }

            // A tab shows either its logo or its name
            name = if (logoRes == null) {
                BaseTextView(ctx).apply {
                    setTextColor(ResourceUtils.getColorStateList(ctx, ResourceIds2.lobbyTabText))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    setSingleLine()
                    typeface = ConfigHolder.getTypefaces().getRegularTypeface(ctx)
                    text = tab.getDisplayName(VelderioClient.getInstance())
                    this@TabView.addView(this, layoutParams)
                }
            } else null

            logo = if (logoRes != null) {
                ImageView(ctx).apply {
                    // Inside apply this refers to the shared local params, so the logo's height is
                    // fixed at 20dp and adjustViewBounds scales its width.
                    layoutParams.height = DensityUtils.dpToPx(ctx, 20f)
                    adjustViewBounds = true
                    setImageResource(logoRes)
                    this@TabView.addView(this, layoutParams)
                }
            } else null

            if (tab.type == "lsm") {
                val icons = FontIconView(ctx).apply {
                    setTextColor(ResourceUtils.getColor(ctx, ResourceIds2.lsmIconColor))
                    setText(StringRes.lsmIcon)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                val iconLayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = tabHorizontalMargin /2
                    gravity = Gravity.CENTER_VERTICAL
                }
                addView(icons, iconLayoutParams)
                // These params are already attached to the name or logo, so zeroing them here
                // removes its inner margins; updateLayout then places the spacing on the TabView
                // itself.
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
            }
        }

        /**
         * Casino and live casino tabs have their own colour pairs, and other tabs use the
         * defaults. The start colour also tints the glow.
         */
        private fun getStartGradientColor() : Int {
            return when (tab) {
                is CasinoTab -> ResourceIds2.casinoTabGradientStart
                is LiveCasinoTab -> ResourceIds2.liveCasinoTabGradientStart
                else -> ResourceIds2.defaultTabGradientStart
            }
        }

        private fun getEndGradientColor() : Int {
            return when (tab) {
                is CasinoTab -> ResourceIds2.casinoTabGradientEnd
                is LiveCasinoTab -> ResourceIds2.liveCasinoTabGradientEnd
                else -> ResourceIds2.defaultTabGradientEnd
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // A tab whose isShowLogo is false never draws an outline, even when it is selected.
            if (!tab.isShowLogo) {
                return
            }
            if (isSelected) {
                // Insetting by half the stroke keeps the stroke inside the rect, and insetting by
                // the glow radius keeps the blur inside the view. For example, width 100px, a 2px
                // stroke and a 7px glow give left 8 and right 92.
                val centerLineOffset = strokePaint.strokeWidth / 2
                val left = centerLineOffset + tabGlowRadius
                val right = width - centerLineOffset - tabGlowRadius
                val top = (height.toFloat() - rectHeight) / 2
                val bottom = top + rectHeight
                rect.set(left.toFloat(), top, right.toFloat(), bottom)
                // The glow is drawn only when SDK_INT is above N; on older versions only the
                // stroke is drawn.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, glowPaint)
                }
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
            }
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                // The gradient spans the full width, so it is rebuilt on every size change. On
                // older versions the stroke uses the start colour alone.
                strokePaint.shader = LinearGradient(
                    0f, 0f, w.toFloat(), 0f,
                    ResourceUtils.getColor(context, getStartGradientColor()),
                    ResourceUtils.getColor(context, getEndGradientColor()),
                    Shader.TileMode.CLAMP
                )
            } else {
                strokePaint.color = ResourceUtils.getColor(context, getStartGradientColor())
            }
        }

        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            // Bold marks the selected name; logo tabs have no name, so only their outline changes.
            name?.typeface = if (selected) {
                ConfigHolder.getTypefaces().getBoldTypeface(context)
            } else {
                ConfigHolder.getTypefaces().getRegularTypeface(context)
            }
        }
    }

    override fun onClick(view: View) {
        val tab = view.tag as LobbyTab
        // An interceptor that accepts the tab consumes the click. With no interceptor, or when it
        // returns false, the tab is selected.
        if (clickInterceptor?.let {
                it.accept(tab)
            } != true) {
            selectTab(tab)
        }
    }

    override fun setAvailableTabs(availableTabs: Collection<LobbyTab>) {
        for (i in 0 until tabContainer.childCount) {
            val child = tabContainer.getChildAt(i)
            val tab = child.tag as LobbyTab
            // A child whose key is missing from availableTabs is disabled and no longer fires its
            // click listener; an empty collection disables every tab. Listeners are notified in
            // every case.
            child.isEnabled = availableTabs.firstOrNull { it.getKey() == tab.getKey() } != null
        }
        for (listener in listeners) {
            listener.onTabsAvailable(availableTabs)
        }
    }

    override fun setClickInterceptor(interceptor: TabsView.TabFilter<LobbyTab>) {
        clickInterceptor = interceptor
    }

    override fun setTabsModeScrollable(scrollable: Boolean) {
       // Only a real change of mode touches the container's params.
       if (tabsModeScrollable == scrollable) {
           return
       }
       // Scrollable mode lets the container grow wider than the strip. The other mode makes it
       // match the parent width with horizontal centre gravity.
       if (scrollable) {
           tabContainer.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
           (tabContainer.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.NO_GRAVITY
       } else {
           tabContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
           (tabContainer.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
       }
        tabsModeScrollable = scrollable
    }
}
