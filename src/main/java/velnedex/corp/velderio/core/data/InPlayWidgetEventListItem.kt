/*
 * Builds an EventListItem for an in-play widget row, with no market filter and an empty filter
 * list. By default its betExtraData is a MEV widget selection on the sports home page.
 * @JvmOverloads gives Java callers a constructor that omits betExtraData.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.video.VideoContainer

class InPlayWidgetEventListItem @JvmOverloads constructor(
    event: Event,
    videoUiElement: VideoContainer.UiElement,
    callback: ValtaRenPresenter,
    val inPlayWidgetId: String?,
    betExtraData: BetSelection2 = BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORTS_HOME)
) : EventListItem(
    event = event,
    marketFilter = null,
    allMarketFilters = emptyList(),
    videoUiElement = videoUiElement,
    betExtraData = betExtraData,
    callback = callback
) {
    /**
     * Rebuilds this subclass from all five values, so the copy keeps inPlayWidgetId and any
     * non-default betExtraData.
     */
    override fun copyItem(): EventItemData {
        return InPlayWidgetEventListItem(event, videoUiElement, callback, inPlayWidgetId, betExtraData)
    }
}
