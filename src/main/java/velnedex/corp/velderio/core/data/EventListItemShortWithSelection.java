/*
 * Event row that can also report a changed selection to its listener. The type bound makes the
 * listener implement both the event-selected and the selection-updated callbacks. Delivery goes
 * through the inherited weak-reference check, so an unset or collected listener receives nothing.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;

public abstract class EventListItemShortWithSelection<T extends EventListItemShortWithSelection.SelectionCallback> extends EventListItemShort<T> {

    public interface SelectionCallback extends Callback {
        void onEventSelectionUpdated(Event event, Market market, Selection selection);
    }

    public EventListItemShortWithSelection(Event event, BetSelection2 betSelection) {
        super(event, betSelection);
    }

    public void notifySelection(Event event, Market market, Selection selection) {
        notifyCallback(callback -> callback.onEventSelectionUpdated(event, market, selection));
    }
}
