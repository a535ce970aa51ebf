/*
 * Page presenter for one horse race. It makes selections sort by price by default and builds them
 * with the HORSE_RACING race type.
 */
package velnedex.corp.velderio.core.single_event;

import events.RaceType;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SortOrder;

public class HorseRacingSingleEventPresenter extends RacingSevPagePresenter {

    public HorseRacingSingleEventPresenter(ClientContext clientContext, String eventId, Event event) {
        super(clientContext, eventId, event);
    }

    @Override
    public SortOrder getDefaultPriceType() {
        return SortOrder.BY_PRICE;
    }

    @Override
    public RaceType getSelectionBuilderConfig() {
        return RaceType.HORSE_RACING;
    }
}
