package items

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import app.velderio.list.EventOutrightItem
import app.velderio.list.RacingMarqueeItem

import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.data.EventOutrightListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType

/**
 * Outright card of the lobby marquee. It shows the selections that the marquee widget picked for
 * the event (the market's own when the widget picked none), keeps the space of unused rows so all
 * cards have one height, and a click on the card reports the event to the listener.
 */
class MarqueeOutrightItem(
    private val widgetSelections: List<Selection>?,
    data: EventOutrightListItem,
    private val listener: RacingMarqueeItem.RacingSelectionListener
) : EventOutrightItem<MarqueeOutrightItem.MarqueeOutrightHolder>(data) {

    override fun getType(): ItemType {
        return ItemType.EVENT_OUTRIGHT
    }

    override fun bindViewHolder(holder: MarqueeOutrightHolder, position: Int, recyclerView: RecyclerView?) {
        super.bindViewHolder(holder, position, recyclerView)
        holder.itemView.setOnClickListener { listener.onRaceSelected(event, position) }
    }

    override fun getSelections(market: Market): Array<Selection> {
        return widgetSelections?.toTypedArray() ?: super.getSelections(market)
    }

    override fun getGoneVisibility(): Int {
        return View.INVISIBLE
    }

    override fun getHiddenVisibility(): Int {
        return View.INVISIBLE
    }

    class MarqueeOutrightHolder(itemView: View, type: ItemType) : EventOutrightHolder(itemView, type)
}
