/*
 * Summary list item for a racing event view. It holds the event, plus video and BOG flags fixed at
 * construction, a mutable racing-post expanded flag and a static in-play-button flag shared by the
 * whole process. checkMainMarketWithOdds is static so it can be used without an item;
 * hasMainMarketWithOdds applies it to this item's event.
 */
package velnedex.corp.velderio.core.single_event.data;

import velnedex.corp.velderio.core.bean.MarketGroup;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.ClientContext;

public class AnimalRacingSEVSummaryData extends BaseListItem {
    /**
     * Static, so every instance shares it, and constructing an item never resets it.
     */
    private static boolean showInplayButtonChecked = false;

    public final boolean mVideoSelected;

    public final boolean mShowBogAndExtraPlaces;

    public final Event mEvent;

    private boolean isRacingPostExpanded;

    public AnimalRacingSEVSummaryData(Event event,
                                      boolean videoSelected,
                                      boolean showBogAndExtraPlaces) {
        super(event.getId());
        mEvent = event;
        mVideoSelected = videoSelected;
        mShowBogAndExtraPlaces = showBogAndExtraPlaces;
    }

    public static boolean isShowInplayButtonChecked() {
        return showInplayButtonChecked;
    }

    public static void setShowInplayButtonChecked(boolean showInplayButtonChecked) {
        AnimalRacingSEVSummaryData.showInplayButtonChecked = showInplayButtonChecked;
    }

    /**
     * True only when EventUtils reports the event as horse racing in play, the event has a MAIN
     * market group, and at least one market in that group has a selection. For example, an in-play
     * event whose main-group markets all have zero selections returns false.
     */
    public static boolean checkMainMarketWithOdds(ClientContext clientContext, Event mEvent) {
        if (EventUtils.isHorseRacingInPlay(clientContext,  mEvent)) {
            MarketGroup main = mEvent.findMarketGroup(
                    e -> e.getType() == MarketGroup.MarketGroupType.MAIN);

            if (main != null) {
                if (mEvent.findMarket(
                        (e) -> e.hasMarketGroup(main.getId()) && e.getSelectionCount() > 0) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public BaseListItem.ItemType getType() {
        return BaseListItem.ItemType.HORSE_RACING_SEV_SUMMARY;
    }

    public CharSequence getTitle() {
        // With no category the title is null, so callers must handle a missing title.
        Event.EventCategory cat = mEvent.getCategory();
        if (cat != null) {
            return cat.getName();
        }
        return null;
    }

    public boolean isInPlay() {
        return mEvent.isInPlay();
    }

    public boolean isRacingPostExpanded() {
        return isRacingPostExpanded;
    }

    public void setRacingPostExpanded(boolean racingPostExpanded) {
        this.isRacingPostExpanded = racingPostExpanded;
    }

    public boolean hasMainMarketWithOdds(ClientContext clientContext) {
        return checkMainMarketWithOdds(clientContext, mEvent);
    }


}
