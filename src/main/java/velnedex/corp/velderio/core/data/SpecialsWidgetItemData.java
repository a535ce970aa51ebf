/*
 * List row for one special-market selection, keyed by the selection id and registered with the
 * UNLIMITED selection kind. dispatch passes dispatchTo to the inherited notifyCallback. dispatchTo
 * forwards the row's event through onEvent to whichever listener it receives.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.betting.BetSelection2;

public class SpecialsWidgetItemData extends ListItemMevSelection<SpecialsWidgetItemData.SpecialsWidgetItemListener> {
    /**
     * Carried for the listener side; nothing in this class reads it.
     */
    public final ValtaRenPageType pageType;


    public SpecialsWidgetItemData(Event event, Market market,
                                  Selection selection, ValtaRenPageType type, BetSelection2 context) {
        super(selection.getId(), event, market, selection, ListItemMevSelection.SelectionKind.UNLIMITED, context);
        this.pageType = type;
    }

    public final void dispatchTo(SpecialsWidgetItemListener listener) {
        listener.onEvent(getEvent());
    }

    public void dispatch() {
        notifyCallback(this::dispatchTo);
    }

    @Override
    public ItemType getType() {
        return ItemType.SPECIALS_WIDGET_ITEM;
    }

    public interface SpecialsWidgetItemListener extends ListItemMevSelection.Listener {
        void onEvent(Event event);
    }
}
