/*
 * Selection row for an unnamed favourite in a horse race. It reuses the shared selection row,
 * passing the selection's own id as the row id and the unlimited selection kind, and reports its
 * own item type.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;

public class ListItemUnnamedFavourite extends ListItemMevSelection<ListItemMevSelection.Listener>
{
    public ListItemUnnamedFavourite(Event event, Market market, Selection selection, BetSelection2 bet)
    {
        // The selection must be non-null here, since its id is read before the base class runs.
        super(selection.getId(),
              event,
              market,
              selection,
              SelectionKind.UNLIMITED, bet);
    }

    @Override
    public ItemType getType()
    {
        return ItemType.HORSE_RACING_UNNAMED_FAVOURITE;
    }
}
