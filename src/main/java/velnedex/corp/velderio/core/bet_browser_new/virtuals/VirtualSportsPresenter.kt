/*
 * Presents one virtual section as a "next matches" list backed by an event list controller. When
 * data arrives, the presenter subscribes the data's categories to the controller and rebuilds the
 * items. Controller updates either rebuild the list from the current data (event, coupon and
 * outright changes) or only refresh the view (events or markets added or removed, layout changes).
 * A view is attached to the controller before the base presenter and detached in the reverse
 * order. The list is a title followed by up to the section's event limit per category, and it is
 * handed to the view inside a view-locked action.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.video.VideoContainer

class VirtualSportsPresenter(
    context: ClientContext,
    description: PageDescriptor,
    section: VirtualSection,
    overviewPresenter: SportHomePresenter
) : VirtualSectionPresenter(context, description, section, overviewPresenter) {
    private val mEventListController: EventListController<MevView<SportHomeView>>

    init {
        // Rebuilding needs loaded data, so event updates are ignored while getData returns null.
        mEventListController = EventListController(mClientContext, SelectionPage.SPORT_VIRTUALS, { update ->
            when (update) {
                is ValtaRenEvent.EventUpdated,
                is ValtaRenEvent.CouponEventUpdated,
                is ValtaRenEvent.OutrightSelected -> getData()?.also { buildNextMatches(
                    it
                ) }
                is ValtaRenEvent.EventAdded,
                is ValtaRenEvent.EventRemoved,
                is ValtaRenEvent.MarketAdded,
                is ValtaRenEvent.MarketRemoved,
                ValtaRenEvent.MarketLayoutChanged -> refreshView()
            }
        }, itemsBuilderOptions = EventItemsBuilder.EventItemsBuilderOptions(uiElement = VideoContainer.UiElement.MEV))
    }

    public override fun onDataLoaded() {
        getData()?.findSelectedSection()?.sportId?.also {
            if (it == SportType.VIRTUAL_FOOTBALL.sportId) {
                // Tracking fires only when the selected section is virtual football; other sports
                // or a missing section do nothing.
                AnalyticsEventHub.IMPL.track(loginManager)
            }
        }
    }

    override fun onDataUpdated(data: VirtualSportsData) {
        super.onDataUpdated(data)
        // Categories are subscribed with filters built the same way as in buildNextMatches, so
        // subscription and rendering use matching market filters.
        mEventListController.subscribeCategories(data.categories, { category: ColumnSource -> MarketFilters.fromCategory(category) }, false)
        buildNextMatches(data)
    }

    override fun attachView(view: MevView<SportHomeView>) {
        mEventListController.attachView(view)
        super.attachView(view)
        // Tabs are refreshed on the parent only after both the controller and the base presenter
        // hold the view.
        view.parent.refreshTabs()
    }

    override fun detachView(view: MevView<SportHomeView>) {
        super.detachView(view)
        mEventListController.detachView(view)
    }

    fun buildNextMatches(data: VirtualSportsData) {
        val result: MutableList<BaseListItem> = ArrayList()
        val nextMatches = mClientContext.textProvider.getEnumText(UiStringKey.NEXT_MATCHES)
        result.add(TitleItemData(nextMatches, 16f, 10f, 8f))
        for (category in data.categories) {
            // Categories with no visible events add no rows.
            if (!EventUtils.anyVisible(category.events))
                continue
            val marketFilters = MarketFilters.fromCategory(category)
            var eventsCount = 0
            for (event in category.events) {
                if (event.isHidden) {
                    continue
                }
                // The post-increment compares the count before it is bumped, and hidden events are
                // never counted. With maxEvents 3, visible events 0, 1 and 2 are added and the
                // fourth breaks out. A limit of 0 adds none, and a negative limit never matches,
                // so nothing is cut.
                if (eventsCount++ == section.limits.maxEvents) {
                    break
                }
                val item = mEventListController.eventItemsBuilder
                    .createItem(
                        event,
                        marketFilters.marketFilter,
                        marketFilters.getMarketFilters().filterNotNull(),
                        BetSelection2(WidgetType.MEV, SelectionPage.SPORT_VIRTUALS)
                    )
                result.add(item)
            }
        }
        // Grouping runs over the whole list, including the leading title item.
        mEventListController.groupShownItems(result)
        // The finished list is captured by the lambda and set on the view only when the locked
        // action runs.
        runViewLockedAction("VirtualSportsH2HPresenter.updateData", 1) { view: MevView<SportHomeView> -> view.setItems(result) }
    }
}
