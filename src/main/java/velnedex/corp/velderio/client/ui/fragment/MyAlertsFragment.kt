/*
 * Shows the user's alerts as tabs with sport filter buttons above a list that has an empty-state
 * message. The presenter made in createPresenter starts on the tab named by the "default_tab"
 * argument and sends items back through showTabItems, which wraps each data item in a list item
 * and hands the batch to the recycler. All lateinit views are set in onViewCreated, so the
 * accessors, showTabItems and onDestroyView rely on it having run. On the main layer, the root
 * view slides in from the right and back out.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import animation.Interpolators
import androidx.core.content.res.ResourcesCompat
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsTertiary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.ListItemLiveAlertHappening
import velnedex.corp.velderio.core.data.ListItemMyAlertEvent
import velnedex.corp.velderio.core.data.ListItemMyAlertSport
import velnedex.corp.velderio.core.data.VisibilityListener
import velnedex.corp.velderio.core.live_alerts.AlertsTab
import velnedex.corp.velderio.core.live_alerts.LiveAlertsPresenter
import velnedex.corp.velderio.core.live_alerts.LiveAlertsTabView
import velnedex.corp.velderio.core.live_alerts.SportLabelProvider
import velnedex.corp.velderio.core.navigation.PageType
import app.ui.CustomTypefaceSpan
import app.ui.GroupedBackgroundDrawable
import app.velderio.list.AlertEventItem
import app.velderio.list.ClickableListItem
import app.velderio.list.LiveAlertItem
import app.velderio.list.MyAlertSportItem
import app.dialogs.InsetContainer
import app.jalvedor.scroll.RecyclerController
import app.lobby.FiltersView
import app.tabs.FilterView
import app.tabs.HeaderView
import app.tabs.TabsView
import app.lobby.DensityUtils
import app.lobby.ScrollableListWrapper
import app.lobby.TabsController

class MyAlertsFragment : BasePresenterFragment<LiveAlertsPresenter, LiveAlertsTabView>(), LiveAlertsTabView {
    // Position of an item inside a grouped block, used to pick its background shape
    private fun getListPosition(current: Int, size: Int): GroupedBackgroundDrawable.Position {
        // Size 1 always yields FIRST_AND_LAST; for size 3, indexes 0, 1 and 2 yield FIRST, MIDDLE
        // and LAST.
        return if (size == 1) GroupedBackgroundDrawable.Position.FIRST_AND_LAST else if (current == 0) GroupedBackgroundDrawable.Position.FIRST else if (current == size - 1) GroupedBackgroundDrawable.Position.LAST else GroupedBackgroundDrawable.Position.MIDDLE

    }

    /**
     * The fragment is its own presenter view, so presenter calls land in the overrides below.
     */
    override fun getPresenterView(): LiveAlertsTabView = this

    val isToolbarVisible get() = ToolbarHelper.isToolbarVisible(this)
    val isBackEnabled = true

    /**
     * A missing argument falls back to MATCH_ALERTS, while a name that matches no AlertsTab
     * constant makes valueOf throw IllegalArgumentException.
     */
    override fun createPresenter(context: ClientContext) =
        LiveAlertsPresenter(context, getStringArgument("default_tab")?.let { AlertsTab.valueOf(it) } ?: AlertsTab.MATCH_ALERTS)

    override fun getType(): PageType = PageType.MY_ALERTS

    /**
     * Reports MAIN only when PageType.isTab accepts this fragment and null otherwise.
     */
    override fun getTabState(): PageType.TabState? = if (PageType.isTab(this)) PageType.TabState.MAIN else null

    override fun createEnterAnimator(): Animator =
        if (layerType == PageType.LayerType.MAIN) {
             rootView.let {
                // Starts one view width to the right and ends at 0, so with a width of 1080 px
                // translationX runs from 1080 to 0.
                ObjectAnimator.ofFloat(it, View.TRANSLATION_X, it.width.toFloat(), 0f).apply {
                    interpolator = Interpolators.standard() as TimeInterpolator
                    duration = animationDuration
                }
            }
        } else super.createEnterAnimator()

    override fun createExitAnimator(): Animator? =
        if (layerType == PageType.LayerType.MAIN) {
            // With no view there is no rootView to move, so the exit gets no animator; the enter
            // path has no such check.
            if(!hasView())
                null
            else rootView.let {
                ObjectAnimator.ofFloat(it, View.TRANSLATION_X, 0f, it.width.toFloat()).apply {
                    interpolator = Interpolators.standard() as TimeInterpolator
                    duration = animationDuration
                }
            }
        } else super.createExitAnimator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view already shared under this class name is reused; otherwise the layout is inflated
        // without attaching it to the container.
        return findSharedView<View>(javaClass.name) ?: inflater.inflate(ViewResources.myAlertsFragment, container, false)
    }

    override fun onDestroyView() {
        // Runs before super so the recycler is finished with while its view is still held.
        recyclerPageView.recycler.onLayoutComplete()
        super.onDestroyView()
    }

    lateinit var headerLayout: MainFragmentHeaderView

    override fun headerView(): HeaderView = headerLayout

    lateinit var tabsView: TabsController<AlertsTab>

    override val tabs: TabsView<AlertsTab>
        get() = tabsView

    lateinit var filtersContainer: HorizontalScrollView
    lateinit var filtersView: FiltersView<SportLabelProvider>

    override val filters: FilterView<SportLabelProvider>
        get() = filtersView

    lateinit var recyclerPageView: ScrollableListWrapper
    lateinit var gatewayMaintenanceView: InsetContainer

    /**
     * Visibility changes are passed to the maintenance inset container.
     */
    override fun visibilityListener(): VisibilityListener = gatewayMaintenanceView

    fun hasFilters(): Boolean = true

    override fun showTabItems(items: List<BaseListItem>, tab: AlertsTab) {
        val result = ArrayList<ClickableListItem<*>>()
        when (tab) {
            // Only LIVE_ALERT_HAPPENING items are kept, and their grouped shape comes from the
            // index and size of the whole input list. Skipped items still count, so for
            // [happening, other, happening] the two kept items get FIRST and LAST.
            AlertsTab.DEFAULT_SETTINGS -> items.forEachIndexed { index, listItem ->
                when (listItem.type) {
                    ListItem.ItemType.LIVE_ALERT_HAPPENING -> {
                        val item = LiveAlertItem(listItem as ListItemLiveAlertHappening)
                        item.state = getListPosition(index, items.size)
                        result.add(item)
                    }
                    else -> {
                    }
                }
            }
            else -> items.forEach {
                // The other tabs accept three types with no grouped shape and drop the rest. Each
                // cast relies on the type field matching the item's class.
                when (it.type) {
                    ListItem.ItemType.LIVE_ALERT_HAPPENING -> result.add(LiveAlertItem(it as ListItemLiveAlertHappening))
                    ListItem.ItemType.MY_ALERT_SPORT -> result.add(MyAlertSportItem(it as ListItemMyAlertSport))
                    ListItem.ItemType.MY_ALERT_EVENT -> result.add(AlertEventItem(it as ListItemMyAlertEvent))
                    else -> {
                    }
                }
            }
        }
        // Replaces the recycler's whole content with the new batch, so an empty result leaves an
        // empty list.
        recyclerPageView.recycler.setItems(result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headerLayout = view.findViewById<MainFragmentHeaderView>(ResourceIds3.headerLayout)
        headerLayout.setTitle(getString(StringRes.myAlertsTitle))

        tabsView = TabsController(view.findViewById<TabsLayout>(ResourceIds3.tabsLayout))

        filtersContainer = view.findViewById<HorizontalScrollView>(ResourceIds3.filtersContainer)

        // The container is passed in so the filter view can hide it when there are no filters.
        filtersView = AlertFiltersView(this, view.findViewById<RadioGroup>(ResourceIds3.filtersGroup), filtersContainer)

        view.findViewById<View>(ResourceIds3.emptyView).apply {
            // The "{bell}" token in the message becomes the bell icon text, drawn in the icon
            // font.
            findViewById<TextView>(ResourceIds3.emptyViewMessage).text = buildBellMessage(
                getString(StringRes.myAlertsEmptyMessage),
                "{bell}",
                getString(StringRes.bellIcon)
            )
        }

       recyclerPageView = ScrollableListWrapper(this, RecyclerController(view.findViewById<RecyclerView>(ResourceIds3.recyclerView)))

        // This is the same empty view whose message was filled in above.
        recyclerPageView.recycler.emptyView = view.findViewById<View>(ResourceIds3.emptyView)

        // The inset offset comes from a dimension resource in pixels.
        gatewayMaintenanceView = InsetContainer(this, rootView, resources.getDimensionPixelSize(ResourceIdsPrimary.gatewayMaintenanceOffset))
    }

    // Replaces the token with the icon text and draws that text with the icon font
    fun buildBellMessage(message: String, token: String, replacement: String): SpannableStringBuilder {
        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(message.replace(token, replacement))
        // Finds the first occurrence of the replacement, so only the first copy gets the span. For
        // "Tap {bell} now" with a one-character icon, the span covers index 4 to 5.
        val replacementIndex: Int = spannableStringBuilder.indexOf(replacement)
        spannableStringBuilder.setSpan(
            CustomTypefaceSpan(
                "", ResourcesCompat.getFont(
                    requireContext(),
                    ResourceIdsTertiary.iconFont
                )
            ), replacementIndex, replacement.length + replacementIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Sport filter buttons that also show or hide the scroll container around them.
     */
    class AlertFiltersView(
        parentView: ScreenHost,
        filtersLayout: RadioGroup,
        val filtersContainer: HorizontalScrollView
    ) : FiltersView<SportLabelProvider>(parentView, filtersLayout) {

        override fun createFilterButton(filter: SportLabelProvider): RadioButton {
            val result = (LayoutInflater.from(radioGroup.context).inflate(
                ViewResources.filterButton,
                radioGroup,
                false
            ) as RadioButton).apply {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                // Each button gets 12 dp of padding on both sides and half that as its left
                // margin. If dpToPx returns 24 px, the margin is 12 px.
                val padding = DensityUtils.dpToPx(context, 12f)
                setPadding(padding, 0, padding, 0)
                // Writes straight into the inflated layout params, so the margin applies when the
                // group adds the button.
                params.leftMargin = padding / 2
            }
            return result
        }

        override fun setFilters(filters: List<SportLabelProvider>, defaultFilter: SportLabelProvider?) {
            super.setFilters(filters, defaultFilter)
            // Runs after super so the container's visibility matches the list that was just
            // applied. An empty list hides the whole strip with GONE, which also frees its layout
            // space.
            filtersContainer.visibility = if (filters.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
