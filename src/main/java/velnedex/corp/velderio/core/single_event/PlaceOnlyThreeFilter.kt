/*
 * Builds racing selection rows like its parent, but keeps only selections that pass the parent's
 * favourite filter and whose outcome type parses to PLACE_ONLY_3. Each-way is turned off.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.single_event.data.SelectionType
import velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType
import app.permission.CollectionUtils.ItemPredicate

class PlaceOnlyThreeFilter(context: ClientContext, type: MarketGroupType, presenter: RacingSevPagePresenter) :
    RacingSelectionItemsBuilder(context, type, presenter, false) {

    override fun favouriteFilter(event: Event): ItemPredicate<Selection> {
        return ItemPredicate {
            super.favouriteFilter(event)
                .test(it) && SelectionType.parseSelectionType(it.outcomeType) == SelectionType.PLACE_ONLY_3
        }
    }

    /**
     * Each-way stays off for every event in this list.
     */
    override fun isEachWayEnabled(): Boolean {
        return false
    }
}
