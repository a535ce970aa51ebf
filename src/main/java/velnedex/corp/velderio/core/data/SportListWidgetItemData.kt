/*
 * List item for a sport list widget, using the widget's id as its id and carrying its ribbon
 * links; the callback receives the chosen link.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget

class SportListWidgetItemData(
    val widget: SportListWidget,
    val callback: LinkCallback,
    val links: List<SportsRibbonLink>
) : BaseListItem(widget.id) {

    override fun getType(): ItemType =
        ListItem.ItemType.SPORT_LIST_WIDGET

    interface LinkCallback {
        fun onLinkClick(link: SportsRibbonLink)
    }
}
