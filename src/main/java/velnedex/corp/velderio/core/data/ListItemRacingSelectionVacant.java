/*
 * A racing row for a vacant slot at a given position in a market. It has no selection or
 * participant, starts collapsed, and reports ItemType.RACING_VACANT instead of its parent's type.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.betting.BetSelection2;

public class ListItemRacingSelectionVacant extends ListItemRacingSelection {
    private final int mPosition;

    public ListItemRacingSelectionVacant(Event event, Market market, int position, BetSelection2 betSelection2) {
        super(event, market, false, betSelection2);
        this.mPosition = position;
    }

    @Override
    public ItemType getType() {
        return ItemType.RACING_VACANT;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
