/*
 * Page presenter for one virtual horse race. It makes selections sort by number by default and
 * builds them with the VIRTUAL_HORSE_RACING race type.
 */
package velnedex.corp.velderio.core.single_event;

import events.RaceType;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SortOrder;

public class VirtualHorseRacingSingleEventPresenter extends RacingSevPagePresenter {

    public VirtualHorseRacingSingleEventPresenter(ClientContext clientContext, String eventId, Event event) {
        super(clientContext, eventId, event);
    }

    @Override
    public SortOrder getDefaultPriceType() {
        return SortOrder.BY_NUMBER;
    }

    @Override
    public RaceType getSelectionBuilderConfig() {
        return RaceType.VIRTUAL_HORSE_RACING;
    }
}
