package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.CategoryType
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser.BrowserItem
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData.CategoryHeaderType
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData
import velnedex.corp.velderio.core.bet_browser.QuickLinksData
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import velnedex.corp.velderio.core.navigation.UriNavigator
import velnedex.corp.velderio.core.tasks.AsyncTask

/**
 * Base of the sport overview pages that list categories (competitions, leagues, sports) under
 * headers: favourited and featured categories first, then all the others. A header's action turns
 * on pin mode for its section; in pin mode a long click pins or unpins a category.
 */
abstract class BrowserPresenter<V : ValtaRenView<PV>, PV : PageDescriptionProvider, R>(
    context: ClientContext,
    desc: PageDescriptor
) : ValtaRenListPresenter<V, PV, R>(context, desc), CategoryListItemData.Callback, CategoryHeaderListItemData.Callback, QuickLinksData.Callback {

    /**
     * Headers whose section is in pin mode.
     */
    private val pinModeHeaders = HashSet<CategoryHeaderType>()

    /**
     * Headers whose section is collapsed: only the header is listed.
     */
    private val collapsedHeaders = HashSet<CategoryHeaderType>()

    /**
     * The page name reported to analytics; null when the page has none.
     */
    abstract val pageName: String?

    /**
     * Whether a lone section still gets its header.
     */
    open val isHeaderVisible: Boolean
        get() = false

    abstract fun createLoadTask(): AsyncTask<R>

    abstract fun trackView()

    final override fun createUpdateTask(): AsyncTask<R> = createLoadTask()

    /**
     * The page view is tracked once, after the first data is shown.
     */
    override fun onDataLoaded() {
        trackView()
    }

    override fun updateData(data: R) {
        super.updateData(data)
        onDataReceived(data)
    }

    /**
     * Subclasses build their list here, after calling super.
     */
    open fun onDataReceived(data: R) {
        postViewLockedAction { view -> view.setLoading(false) }
    }

    fun descriptor(): PageDescriptor = description

    /**
     * The page's timer, which also serves as the listener of its requests.
     */
    fun pageSource(): PhaseTimer = loginManager

    fun finishLoading() {
        stopPerformanceTrace()
    }

    fun runOnView(action: (V) -> Unit): Boolean = postViewLockedAction { view -> action(view) }

    fun runOnViewWithTag(tag: String, requestCode: Int, action: (V) -> Unit): Boolean =
        runViewLockedAction(tag, requestCode) { view -> action(view) }

    /**
     * Quick links row of the sport; null without links. The in-play link shows only with events in
     * play, badged with the count for the interval of the live settings.
     */
    fun buildQuickLinks(widget: SportListWidget?, inPlayCounts: Int, inPlayCountsBaseBySettings: Int): QuickLinksData? {
        widget ?: return null
        widget.setHasInPlay(inPlayCounts > 0)
        widget.setInPlayCountText(if (inPlayCountsBaseBySettings > 0) inPlayCountsBaseBySettings.toString() else null)
        return QuickLinksData(null, widget.getItems(mClientContext)).withCallback(this)
    }

    /**
     * Favourited, then featured, then the other categories under headerType. Empty sections are
     * left out; headers show when there is more than one section or isHeaderVisible.
     */
    fun buildCategoryItems(
        categories: List<ColumnSource>,
        isOutrights: Boolean,
        headerType: CategoryHeaderType,
        eventGroupType: ColumnSource.EventGroupType? = null
    ): List<BaseListItem> {
        val favourites = categories.filter { it.entityType === CategoryType.FAVOURITE_CATEGORY }
        val featured = categories.filter { it.entityType === CategoryType.FEATURED_CATEGORY }
        val others = categories.filter { it.entityType !== CategoryType.FAVOURITE_CATEGORY && it.entityType !== CategoryType.FEATURED_CATEGORY }
        val sections = listOf(
            CategoryHeaderType.FAVORITED to favourites,
            CategoryHeaderType.FEATURED to featured,
            headerType to others
        ).filter { it.second.isNotEmpty() || (it.first == CategoryHeaderType.FAVORITED && hasFavourites(categories)) }
        val items = ArrayList<BaseListItem>()
        for ((type, list) in sections) {
            val isPinMode = pinModeHeaders.contains(type)
            val isCollapsed = collapsedHeaders.contains(type)
            if (sections.size > 1 || isHeaderVisible) {
                items.add(CategoryHeaderListItemData(headerType = type, isCollapsed = isCollapsed, callback = this, isActionAvailable = !isFavouriteType(type), isActionSelected = isPinMode))
            } else if (isCollapsed) {
                collapsedHeaders.remove(type)
            }
            if (!collapsedHeaders.contains(type)) {
                items.addAll(buildListItems(type, list, isOutrights, isPinMode, eventGroupType))
            }
        }
        return items
    }

    open fun buildListItems(
        type: CategoryHeaderType,
        categories: List<ColumnSource>,
        isOutrights: Boolean,
        isPinModeActivated: Boolean,
        eventGroupType: ColumnSource.EventGroupType?
    ): List<BaseListItem> = categories.map { category ->
        CategoryListItemData(category, isOutrights, eventGroupType, true, this).also { it.isPinned = isPinModeActivated }
    }

    open fun hasFavourites(categories: List<ColumnSource>): Boolean =
        categories.any { it.entityType === CategoryType.FAVOURITE_CATEGORY }

    fun isFavouriteType(type: CategoryHeaderType?): Boolean = type === CategoryHeaderType.FAVORITED

    /**
     * Analytics of a header's pin mode being switched.
     */
    open fun onHeaderPinChanged(view: V, header: CategoryHeaderType?, isPinned: Boolean) {
    }

    /**
     * Analytics of a category being pinned or unpinned.
     */
    open fun onLeagueToggled(view: V, category: ColumnSource, isOn: Boolean, position: Int) {
    }

    /**
     * An event picked from a list on this page opens its page.
     */
    open fun onEvent(event: Event) {
        navigateToEvent(event)
    }

    override fun onCategoryClicked(category: ColumnSource, itemPosition: Int) {
        postViewLockedAction { view ->
            ValtaRenActions.openCategory(mClientContext, category, description, view.navigation)
        }
    }

    override fun onItemClick(item: BrowserItem, position: Int) {
        (item as? CategoryListItemData)?.selectCategory(position)
    }

    /**
     * In pin mode a long click pins or unpins the category.
     */
    override fun onItemLongClick(item: BrowserItem, position: Int) {
        val data = item as? CategoryListItemData ?: return
        if (!data.isPinned) return
        val isOn = !data.isStoredAsPinned(mClientContext)
        postViewLockedAction { view -> onLeagueToggled(view, data.category, isOn, position) }
        refreshView()
    }

    /**
     * A header click only collapses or expands its section, which onSectionCollapsedChanged handles.
     */
    override fun onHeaderClicked(data: CategoryHeaderListItemData) {
    }

    override fun onSectionCollapsedChanged(data: CategoryHeaderListItemData, isCollapsed: Boolean) {
        val type = data.headerType ?: return
        if (isCollapsed) collapsedHeaders.add(type) else collapsedHeaders.remove(type)
        refreshView()
    }

    override fun onHeaderPinChanged(data: CategoryHeaderListItemData, isPinned: Boolean) {
        val type = data.headerType ?: return
        if (isPinned) pinModeHeaders.add(type) else pinModeHeaders.remove(type)
        postViewLockedAction { view -> onHeaderPinChanged(view, type, isPinned) }
        refreshView()
    }

    override fun onLinkClicked(link: SportsRibbonLink) {
        postViewLockedAction { view -> openRibbonLink(mClientContext, view.navigation as UriNavigator, link) }
    }
}
