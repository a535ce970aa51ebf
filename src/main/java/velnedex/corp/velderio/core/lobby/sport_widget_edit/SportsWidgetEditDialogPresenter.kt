/*
 * Backs the dialog for editing sports widget shortcuts. It keeps a pinned list, built either from
 * a stored JSON list of ids or from default predicates, alongside every widget link sorted by
 * title. Drag and move callbacks from the list rows change the pinned list and then post
 * populateView, which rebuilds the whole item list with pinned rows first and unpinned rows after.
 * saveShortcuts sends analytics, writes the pinned ids as JSON and re-runs onViewReady.
 */
package velnedex.corp.velderio.core.lobby.sport_widget_edit

import app.analytics.AnalyticsEventHub
import com.fasterxml.jackson.core.type.TypeReference
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditEmptyItem
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditListItem
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditListItem.EditListener
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import java.util.Collections
import com.fasterxml.jackson.databind.ObjectMapper
import app.permission.CollectionUtils.ItemConsumer
import app.tabs.ScrollableItemList.ItemPairListener
import app.views.SportsWidgetEditView

class SportsWidgetEditDialogPresenter constructor(
    context: ClientContext,
    private val widgetData: SportListWidget
) : BasePresenter<SportsWidgetEditView>(context), EditListener, ItemPairListener {
    /**
     * This list holds the user's pinned order; the move and swap callbacks change it and save
     * persists it.
     */
    private val pinnedShortcuts = ArrayList(load(context, widgetData))
    /**
     * Null links are dropped and the rest are sorted by title once, at construction; nothing in
     * this class changes the list afterwards.
     */
    private val allShortcuts = ArrayList(widgetData.getItems(context).filterNotNull().sortedWith(TitleComparator()))
    /**
     * Id of the row being dragged, or null when no drag is active; populateView passes it into
     * every list item it builds.
     */
    private var draggedItemId: String? = null

    fun saveShortcuts() {
        // Send analytics with the ids and titles of the pinned shortcuts
        AnalyticsEventHub.IMPL.onFiltersChanged(
            pinnedShortcuts.map(SportsRibbonLink::getId),
            pinnedShortcuts.mapNotNull(SportsRibbonLink::getTitle)
        )

        // Favorites in local settings are cleared before the pinned ids are written.
        mClientContext.localSettings.clearFavorites()
        save(mClientContext, pinnedShortcuts)
        // After saving, the view is rendered through onViewReady rather than through populateView.
        postViewLockedAction { view: SportsWidgetEditView -> onViewReady(view) }
    }

    override fun onDragCancelled() {
        draggedItemId = null
        postViewLockedAction { view: SportsWidgetEditView -> populateView(view) }
    }

    override fun onDragStarted(draggingItem: SportsWidgetEditListItem) {
        draggedItemId = draggingItem.id
        postViewLockedAction { view: SportsWidgetEditView -> populateView(view) }
    }

    override fun onPinnedItemMoved(
        item: SportsWidgetEditListItem,
        position: Int
    ) {
        // Moving a pinned row unpins it: the link is removed and position is not used, so the
        // rebuild shows the link among the unpinned rows.
        pinnedShortcuts.remove(item.link)
        postViewLockedAction { view: SportsWidgetEditView -> populateView(view) }
    }

    override fun onViewBound(view: SportsWidgetEditView) {
        super.onViewBound(view)
        populateView(view)
    }

    fun populateView(view: SportsWidgetEditView) {
        val items: MutableList<BaseListItem> = ArrayList()
        items.add(
            TitleItemData(
                mClientContext.getTextProvider().getEnumText(UiStringKey.YOUR_SHORTCUTS),
                14F,
                16F,
                8F,
                false))
        if (pinnedShortcuts.isEmpty()) {
            items.add(SportsWidgetEditEmptyItem())
        } else {
            items.addAll(pinnedShortcuts.map {
                SportsWidgetEditListItem(
                    it,
                    true,
                    draggedItemId,
                    this
                )
            })
        }
        // The second title appears only while some links remain unpinned; with 5 links and 5
        // pinned, both this title and the unpinned rows are absent.
        if (allShortcuts.size != pinnedShortcuts.size) {
            items.add(TitleItemData(
                mClientContext.getTextProvider().getEnumText(UiStringKey.ADD_SHORTCUTS),
                14F,
                20F,
                8F,
                false))
        }
        // Unpinned rows keep the title order of allShortcuts, and contains relies on
        // SportsRibbonLink equality.
        items.addAll(allShortcuts.filter { !pinnedShortcuts.contains(it) }
            .map { SportsWidgetEditListItem(it, false, draggedItemId, this) })
        view.bindItems(items)
    }

    override fun onItemsChanged(first: BaseListItem, second: BaseListItem) {
        // The two links are swapped only when both are pinned; for example, pinned [A, B, C] with
        // C dropped on A gives indices 2 and 0 and yields [C, B, A]. No rebuild is posted here.
        val index1 = pinnedShortcuts.indexOf((first as SportsWidgetEditListItem).link)
        val index2 = pinnedShortcuts.indexOf((second as SportsWidgetEditListItem).link)
        if (index1 >= 0 && index2 >= 0) {
            Collections.swap(pinnedShortcuts, index1, index2)
        }
    }

    override fun onUnpinnedItemMoved(
        item: SportsWidgetEditListItem,
        position: Int
    ) {
        // A newly pinned link is appended to the end of the pinned order whatever position is.
        pinnedShortcuts.add(item.link)
        postViewLockedAction { view: SportsWidgetEditView -> populateView(view) }
    }

    /**
     * Because every parameter has a default, Kotlin gives this class a no-argument constructor.
     */
    data class StoredData(
        val ids: List<String> = emptyList()
    )

    private class TitleComparator : Comparator<SportsRibbonLink> {
        override fun compare(
            o1: SportsRibbonLink,
            o2: SportsRibbonLink
        ): Int {
            // compareValues orders null titles before non-null ones.
            return compareValues(o1.title, o2.title)
        }
    }

    companion object {
        private val jsonMapper = ObjectMapper()

        /**
         * Each predicate picks at most one default link, in this order: in-play, soccer, horse
         * racing, then the isFives link.
         */
        private val defaultItemsPredicates: List<(SportsRibbonLink) -> Boolean> =
            listOf(
                ::isDefaultShortcut,
                ::isSoccerShortcut,
                ::isHorseRacingShortcut,
                ::isFeaturedShortcut
            )

        private fun isDefaultShortcut(link: SportsRibbonLink) = link.isInplay

        private fun isSoccerShortcut(link: SportsRibbonLink) =
            link.isSport && link.sportCategoryId == SportType.getCategoryId(SportType.SOCCER)

        private fun isHorseRacingShortcut(link: SportsRibbonLink) =
            link.isSport && link.sportCategoryId == SportType.getCategoryId(SportType.HORSE_RACING)

        private fun isFeaturedShortcut(link: SportsRibbonLink) = link.isFives

        /**
         * Subclassing TypeReference keeps the StoredData type for Jackson's readValue.
         */
        private class StoredDataTypeToken : TypeReference<StoredData>()

        private fun load(
            context: ClientContext,
            widget: SportListWidget
        ): List<SportsRibbonLink> {
            val source = widget.getItems(context)
            val json = context.localSettings.userId
            if (json != null) {
                try {
                    val data = jsonMapper.readValue(json, StoredDataTypeToken())
                    // Stored ids are resolved against the current widget items in stored order,
                    // and ids with no matching link are dropped.
                    return data.ids.mapNotNull { id -> source.firstOrNull { it.id == id } }
                } catch (e: Exception) {
                    // A parse failure falls through to the defaults, just as a missing setting
                    // does.
                    e.printStackTrace()
                }
            }
            val defaultShortcuts = defaultItemsPredicates
                .mapNotNull { source.firstOrNull(it::invoke) }
            /**
             * Defaults are saved as soon as they are built.
             */
            save(context, defaultShortcuts)
            return defaultShortcuts
        }

        fun visitShortcuts(
            context: ClientContext,
            widget: SportListWidget,
            runnable: ItemConsumer<SportsRibbonLink>
        ) {
            // Visits the widget's items for the home tab and hands each one to runnable.
            widget.visitItems(context, LobbyTab.HomeTab, runnable)
        }

        private fun save(
            clientContext: ClientContext,
            pinnedShortcuts: List<SportsRibbonLink>
        ) {
            val ids = pinnedShortcuts.map { it.id }
            // Only ids are written; load rebuilds the links by matching these ids against the
            // widget's items.
            val json = jsonMapper.writeValueAsString(StoredData(ids))
            clientContext.localSettings.setUserIpLocation(json)
        }
    }
}
