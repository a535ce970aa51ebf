/*
 * On a pick in the score stepper's group list, stores a copy of the current ScoreStepper under the
 * market's id, with isDefault true only for the "SCORE_STEPPER_DEFAULT" item, then re-renders the
 * event.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import kotlin.jvm.internal.Ref

class ScoreStepperListener(
    private val marketStates: MutableMap<String, Any>,
    private val market: Market,
    private val scoreStepperState: Ref.ObjectRef<ScoreStepper>,
    private val presenter: SevMarketsPresenter,
    private val event: Event
) : ItemGroupsListItem.ItemGroupsCallback {
    override fun onGroupSelected(
        itemId: String,
        position: Int,
        itemName: String
    ) {
        // The Ref is read at pick time, so the stepper most recently assigned to it is the one
        // copied.
        marketStates[market.id] = scoreStepperState.element.copy(isDefault = itemId == "SCORE_STEPPER_DEFAULT")
        presenter.renderEvent(event)
    }
}
