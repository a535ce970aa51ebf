/*
 * Racing selection builder with each-way turned off. It passes false as the last constructor
 * argument and overrides isEachWayEnabled to return false.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.MarketGroup

class SingleEventTabAdapter(
    context: ClientContext,
    type: MarketGroup.MarketGroupType,
    presenter: RacingSevPagePresenter
) : RacingSelectionItemsBuilder(
    context,
    type,
    presenter,
    false
) {

    override fun isEachWayEnabled(): Boolean = false
}
