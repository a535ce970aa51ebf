/*
 * Drives a sports browser page: it loads LobbyData through a lobby task, turns it into list rows
 * and sends analytics events for pins, league toggles and screen views. When data arrives,
 * updateData puts an optional quick-links row ahead of the sports category rows and hands them to
 * the view. For the featured and all-sports headers, buildListItems merges categories and coupons
 * into one sorted list; other headers, and types the base class treats as favourites, are left to
 * BrowserPresenter. Coupon rows call back into onCouponClicked, which opens the coupon through
 * ValtaRenActions.
 */
package app.mirira

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.FeaturedItem
import velnedex.corp.velderio.core.bean.Rankable
import velnedex.corp.velderio.core.bet_browser.AzCouponListItemData
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData.CategoryHeaderType
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData
import velnedex.corp.velderio.core.bet_browser.QuickLinksData
import velnedex.corp.velderio.core.bet_browser_new.BrowserPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.tasks.AsyncTask


class MiriRaPresenter(
    context: ClientContext,
    desc: PageDescriptor
) : BrowserPresenter<ValtaRenView<PageDescriptionProvider>, PageDescriptionProvider, LobbyData>(
    context, desc
), AzCouponListItemData.Callback {
    override fun buildListItems(
        type: CategoryHeaderType, categories: List<ColumnSource>, isOutrights: Boolean,
        isPinModeActivated: Boolean, eventGroupType: ColumnSource.EventGroupType?
    ): List<BaseListItem> {
        // Null coupon entries are dropped, and missing data or a missing coupon list gives an
        // empty list.
        val coupons: List<FeaturedItem> = getData()?.coupons?.filterNotNull() ?: emptyList()
        if (type === CategoryHeaderType.FEATURED || type === CategoryHeaderType.ALL_SPORTS) {
            // When the base class counts this header as a favourite type, it builds the rows
            // itself and no coupons are mixed in.
            if (isFavouriteType(type)) {
                return super.buildListItems(
                    type,
                    categories,
                    isOutrights,
                    isPinModeActivated,
                    eventGroupType
                )
            } else {
                // Categories and coupons share one list and are sorted together
                val coupon: List<Rankable> = when (type) {
                    CategoryHeaderType.FEATURED -> {
                        // Only coupons with a positive featuredRank join. Items sort by rank, and
                        // on equal rank coupons come first, so a coupon and a category both of
                        // rank 2 appear coupon before category.
                        val featuredCoupons: List<FeaturedItem> =
                            coupons.filter { c -> c.featuredRank > 0 }
                        (categories + featuredCoupons).sortedWith(
                            compareBy<Rankable>({ getSortKey(it) }, { getTypeOrder(it) }))
                    }
                    // Every non-null coupon joins here whatever its rank, and the order is by name
                    // alone.
                    CategoryHeaderType.ALL_SPORTS -> {
                        (categories + coupons).sortedWith(NameComparator())
                    }
                    else -> emptyList()
                }
                val items = ArrayList<BaseListItem>()
                for (item in coupon) {
                    // Entries that are neither a ColumnSource nor a FeaturedItem produce no row and
                    // are dropped.
                    var data: BaseListItem? = null
                    // Category rows all receive the same pin state, while coupon rows get this
                    // presenter as their click callback.
                    if (item is ColumnSource) {
                        data = CategoryListItemData(
                            item,
                            isOutrights,
                            eventGroupType,
                            true,
                            this
                        ).also { it.isPinned = isPinModeActivated }
                    } else if (item is FeaturedItem) {
                        data = AzCouponListItemData(item, this)
                    }
                    if (data != null) {
                        items.add(data)
                    }
                }
                return items
            }
        } else {
            return super.buildListItems(
                type,
                categories,
                isOutrights,
                isPinModeActivated,
                eventGroupType
            )
        }
    }

    override fun createLoadTask(): AsyncTask<LobbyData> {
        return mClientContext.getUserData().createLobbyTask(descriptor(), pageSource())
    }

    /**
     * Also true when any non-null coupon is marked featured, even if the base finds no favourite
     * categories.
     */
    override fun hasFavourites(
        categories: List<ColumnSource>
    ): Boolean {
        return super.hasFavourites(categories) ||
            getData()?.coupons?.firstOrNull { item: FeaturedItem? -> item?.isFeatured == true } != null
    }

    override fun onHeaderPinChanged(
        view: ValtaRenView<PageDescriptionProvider>,
        type: CategoryHeaderType?,
        isPinned: Boolean,
    ) {
        // A null type or any unlisted header type is reported with the all_sports label.
        val pinnedType: String
        when (type) {
            CategoryHeaderType.FEATURED -> pinnedType = "featured"
            CategoryHeaderType.FAVORITED -> pinnedType = "favourited"
            CategoryHeaderType.ALL_SPORTS -> pinnedType = "all_sports"
            else -> pinnedType = "all_sports"
        }
        // Sends the pin state together with the page label and the chosen type label.
        AnalyticsEventHub.IMPL.onLoginPrompted(isPinned, "az_sports", pinnedType, null)
    }

    override val pageName: String
        get() = "az_find"

    override fun onLeagueToggled(
        view: ValtaRenView<PageDescriptionProvider>,
        category: ColumnSource, isOn: Boolean, pos: Int,
    ) {
        // Reports the toggle state, the category id and the row position under the sport label.
        AnalyticsEventHub.IMPL.onRegistrationPrompted(
            isOn,
            "az_sports",
            "sport",
            category.getId(),
            pos
        )
    }

    /**
     * The screen view is tracked once the first data is shown.
     */
    override fun trackView() {
        // Both screen events are sent before finishLoading is called.
        AnalyticsEventHub.IMPL.trackScreen(this.pageName)
        AnalyticsEventHub.IMPL.onScreenChanged(this.pageName)
        finishLoading()
    }

    public override fun updateData(data: LobbyData) {
        // The base class handles the data before the rows are rebuilt.
        super.updateData(data)
        val listItems = ArrayList<BaseListItem>()
        val quickLinksData: QuickLinksData? = buildQuickLinks(
            data.quickLinksData,
            data.inPlayCounts,
            data.inPlayCountsBaseBySettings
        )
        // A quick-links row is added only when one was built and it is not empty, and it always
        // comes before the sport rows.
        if (quickLinksData != null && !quickLinksData.isEmpty()) listItems.add(quickLinksData)

        listItems.addAll(buildCategoryItems(data.sports, false, CategoryHeaderType.ALL_SPORTS))

        // The finished list is passed to the view under this tag.
        runOnViewWithTag("MiriRaPresenter.updateData", 1) { view: ValtaRenView<PageDescriptionProvider> ->
            showListItems(
                listItems,
                view
            )
        }
    }

    override fun onCouponClicked(data: AzCouponListItemData) {
        // The presenter is held in a local so the lambda can pass it to the companion helper,
        // which needs its client context and descriptor.
        val presenter = this
        runOnView { view: ValtaRenView<PageDescriptionProvider> ->
            navigateToCoupon(
                presenter,
                data,
                view
            )
        }
    }

    /**
     * Anything other than a ColumnSource or FeaturedItem compares as if its name were an empty string.
     */
    private class NameComparator : Comparator<Any> {
        override fun compare(one: Any, two: Any): Int {
            val oneName =
                (if (one is ColumnSource) one.getName() else if (one is FeaturedItem) one.name else "")
            val twoName =
                (if (two is ColumnSource) two.getName() else if (two is FeaturedItem) two.name else "")
            // compareValues puts a null name before any non-null one, and strings compare
            // case-sensitively.
            return compareValues(oneName, twoName)
        }
    }

    companion object {
        private fun getSortKey(item: Rankable): Comparable<*>? {
            // A null rank sorts before every non-null rank, because compareBy compares keys with
            // compareValues.
            return item.rank
        }

        private fun getTypeOrder(item: Rankable): Comparable<*> {
            // Returning 0 for coupons makes them precede categories that have the same rank.
            return if (item is FeaturedItem) 0 else 1
        }

        private fun navigateToCoupon(
            presenter: MiriRaPresenter,
            data: AzCouponListItemData,
            view: ValtaRenView<PageDescriptionProvider>,
        ) {
            // The coupon's id and name, the page descriptor's initial page type and the coupon
            // image as icon URL go into the category data handed to the view's navigation.
            ValtaRenActions.openCoupon(
                presenter.mClientContext, view.navigation,
                ValtaRenActions.CategoryData.Builder(data.featuredCoupon.id, data.featuredCoupon.name)
                    .setInitPageType(presenter.descriptor().initPageType)
                    .putIconUrl(data.featuredCoupon.imageUrl)
                    .build()
            )
        }

        private fun showListItems(list: List<BaseListItem>, view: ValtaRenView<*>) {
            // The whole row list goes to the view in one call.
            view.setItems(list)
        }
    }
}
