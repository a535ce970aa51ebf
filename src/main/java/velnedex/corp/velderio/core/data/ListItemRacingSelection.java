package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;

import app.live.ResultStatus;

/**
 * Racing row backed by a selection, a participant or only a market. The constructor used decides
 * the row type.
 */
public class ListItemRacingSelection extends ListItemMevSelection<ListItemMevSelection.Listener> {
    private boolean mExpanded;
    private final Participant mParticipant;
    private final ItemType mType;

    /**
     * The participant is looked up by the selection's participant id. The first flag selects the
     * description row type.
     */
    public ListItemRacingSelection(Event event, Market market, Selection selection, boolean z, boolean z2, BetSelection2 betSelection2) {
        super(selection.getId(), event, market, selection, SelectionKind.UNLIMITED, betSelection2);
        this.mParticipant = getEvent().getParticipant(getSelection().getParticipantId());
        this.mType = z ? ItemType.RACING_SELECTION_DESCRIPTION : ItemType.RACING_SELECTION;
        this.mExpanded = z2;
    }

    public ListItemRacingSelection(Event event, Market market, Selection selection, Participant participant, boolean z, BetSelection2 betSelection2) {
        super(participant.getId(), event, market, selection, SelectionKind.UNLIMITED, betSelection2);
        this.mParticipant = participant;
        this.mExpanded = z;
        this.mType = ItemType.RACING_PARTICIPANT;
    }

    /**
     * Neither a selection nor a participant is set, so getId returns the event id, not the market
     * id given to the base.
     */
    public ListItemRacingSelection(Event event, Market market, boolean z, BetSelection2 betSelection2) {
        super(market.getId(), event, market, null, SelectionKind.UNLIMITED, betSelection2);
        this.mParticipant = null;
        this.mExpanded = z;
        this.mType = ItemType.RACING_PARTICIPANT;
    }

    @Override
    public String getId() {
        if (getSelection() != null) {
            return getSelection().getId();
        }
        Participant participant = this.mParticipant;
        if (participant != null) {
            return participant.getId();
        }
        return getEvent().getId();
    }

    public Participant getParticipant() {
        return this.mParticipant;
    }

    public ResultStatus getRacingInfo() {
        return getEvent().getRaceInfo();
    }

    public boolean isExpanded() {
        return this.mExpanded;
    }

    @Override
    public ItemType getType() {
        return this.mType;
    }

    public void setExpanded(boolean z) {
        this.mExpanded = z;
    }
}
