/*
 * A list row for one event that sends each user action (focus, tab opening, audio, ball tracker,
 * video, selections, bet changes) to the presenter callback, passing along the event and, where
 * needed, the resolved video element. Besides forwarding actions, it builds the market layout from
 * its filters, checks whether statistics widgets exist, and picks configured market items. State
 * such as the selected scoreboard position is stored in the callback, keyed by event id, not in
 * the item. copyItem builds a new item from the same values, so a copy shares the event, filters,
 * callback and tracking map.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.video.VideoContainer
import statistics.DefaultTab

open class EventListItem(
    event: Event,
    private val marketFilter: MarketFilter?,
    private val allMarketFilters: List<MarketFilter>,
    videoUiElement: VideoContainer.UiElement?,
    val betExtraData: BetSelection2,
    val callback: ValtaRenPresenter,
    val sourcePage: PageType? = null,
    val isMarketMoverMode: Boolean = false,
    val trackingParams: Map<String, String> = emptyMap()
) : EventItemData(event.id, event) {

    /**
     * Never null: a missing constructor argument falls back to MEV, so every callback below
     * receives a concrete element.
     */
    val videoUiElement: VideoContainer.UiElement

    init {
        this.videoUiElement = videoUiElement ?: VideoContainer.UiElement.MEV
    }

    /**
     * Passes the already defaulted video element, so the copy keeps MEV where the original got
     * null.
     */
    override fun copyItem(): EventItemData {
        return EventListItem(
            event = event,
            marketFilter = marketFilter,
            allMarketFilters = allMarketFilters,
            videoUiElement = videoUiElement,
            betExtraData = betExtraData,
            callback = callback,
            sourcePage = sourcePage,
            isMarketMoverMode = isMarketMoverMode,
            trackingParams = trackingParams
        )
    }

    /**
     * Returns null when the key is absent from the map, including the default empty map.
     */
    fun getTrackingParam(key: String): String? = trackingParams[key]

    /**
     * The selected filter may be null; the full filter list is passed alongside it so the layout
     * can use both.
     */
    fun createViewModel(clientContext: ClientContext): MarketLayout =
        MarketLayout.buildLayout(clientContext, event, marketFilter, allMarketFilters, isMarketMoverMode)

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.EVENT

    fun onItemFocused(position: Int) {
        callback.toggleStatisticExpanded(position, event)
    }

    fun openDefaultTab(defaultTab: DefaultTab?) {
        callback.openEventTab(event, defaultTab)
    }

    fun toggleAudio(enable: Boolean) {
        callback.onAudioClicked(enable, event, videoUiElement)
    }

    fun toggleBallTracker(enable: Boolean) {
        callback.onVisualizationClicked(enable, event, videoUiElement)
    }

    fun selectUpItem(upItem: AppConfig.Features2.Markets.MarketItem) {
        callback.onUpItemClicked(upItem)
    }

    fun openVideo(autoScroll: Boolean, activateVideo: Boolean) {
        callback.onVideoClicked(autoScroll, event, activateVideo, videoUiElement)
    }

    fun selectMevItem(position: Int, item: ListItemMevSelection<*>) {
        callback.addSelectionToJalvedor(position, item)
    }

    /**
     * Stores the position under this event's id; getPosition reads it back through the same key.
     */
    fun onItemClick(position: Int) {
        callback.setScoreboardSelectedItem(event.id, position)
    }

    fun addBetToSlip() {
        callback.onBetsChanged(betExtraData, event, marketFilter, allMarketFilters)
    }

    fun isVideoOpenable(): Boolean = callback.isStatisticExpanded(event)

    fun isVideoShown(): Boolean = callback.isVideoEnabled(event)

    fun hasOdds(): Boolean = callback.isAudioEnabled(event)

    fun isVisualizationEnabled(): Boolean = callback.isVisualizationEnabled(event)

    /**
     * Returns true only when statistics exist and the widget list for the given market type is
     * non-empty; widgets are fetched only after statistics are found.
     */
    fun hasStatistics(clientContext: ClientContext, eventMarketType: Event.EventMarketType): Boolean {
        if(event.getStatistics(clientContext) != null) {
            val statWidgetData = event.getStatisticWidgets(clientContext, eventMarketType)
            if (statWidgetData.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun getMarketItems(
        clientContext: ClientContext,
        definedMarketTypes: List<String>
    ): List<AppConfig.Features2.Markets.MarketItem> {
        // Returns an empty list when no app config has been loaded yet, and also when markets are
        // disabled for this client.
        val appConfig = clientContext.appConfigManager.appConfig ?: return emptyList()
        val markets = appConfig.markets
        if (!markets.isEnabledFor(clientContext)) return emptyList()
        // The items configured for any of the defined market types.
        return markets.upList.filter { item -> item.marketTypes.any { it.main in definedMarketTypes } }
    }

    /**
     * Reads the position stored by onItemClick under this event's id.
     */
    fun getPosition(): Int = callback.getScoreboardSelectedItem(event.id)
}
