/*
 * Page presenter for one greyhound race. It makes selections sort by number by default and builds
 * them with the GREYHOUNDS race type. It also declares a trap limit of six.
 */
package velnedex.corp.velderio.core.single_event;

import events.RaceType;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SortOrder;

public class GreyhoundSingleEventPresenter extends RacingSevPagePresenter {
    public static final int MAX_GREYHOUNDS_TRAPS = 6;

    public GreyhoundSingleEventPresenter(ClientContext clientContext, String eventId, Event event) {
        super(clientContext, eventId, event);
    }

    @Override
    public SortOrder getDefaultPriceType() {
        return SortOrder.BY_NUMBER;
    }

    @Override
    public RaceType getSelectionBuilderConfig() {
        return RaceType.GREYHOUNDS;
    }
}
