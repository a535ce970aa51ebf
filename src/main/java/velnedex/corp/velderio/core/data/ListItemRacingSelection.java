/*
 * A racing row in one of three shapes: a runner's selection (plain or with description), a
 * participant with its selection, or a market with neither. It keeps an expanded flag, reports the
 * item type fixed by the constructor used, falls back across selection, participant and event for
 * its id, and builds a RacingInfo on demand from the event's result status and the participant's
 * racing data.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.BetSelection2;

import app.live.ResultStatus;

public class ListItemRacingSelection extends ListItemMevSelection<ListItemMevSelection.Listener> {
    private boolean mExpanded;
    private Selection mSpSelection;
    private final Participant mParticipant;
    private final ItemType mType;

    public ListItemRacingSelection(Event event, Market market, Selection selection, boolean withDescription, boolean expanded, BetSelection2 betSelection2) {
        super(selection.getId(), event, market, selection, SelectionKind.UNLIMITED, betSelection2);
        // Looks the runner up on the event by the selection's participant id, so a null selection
        // throws here.
        this.mParticipant = getEvent().getParticipant(getSelection().getParticipantId());
        this.mType = withDescription ? ItemType.RACING_SELECTION_DESCRIPTION : ItemType.RACING_SELECTION;
        this.mExpanded = expanded;
    }

    public ListItemRacingSelection(Event event, Market market, Selection selection, Participant participant, boolean expanded, BetSelection2 betSelection2) {
        super(participant.getId(), event, market, selection, SelectionKind.UNLIMITED, betSelection2);
        this.mParticipant = participant;
        this.mExpanded = expanded;
        this.mType = ItemType.RACING_PARTICIPANT;
    }

    public ListItemRacingSelection(Event event, Market market, boolean expanded, BetSelection2 betSelection2) {
        // Used for rows with neither selection nor participant; the parent receives the market id.
        super(market.getId(), event, market, null, SelectionKind.UNLIMITED, betSelection2);
        this.mParticipant = null;
        this.mExpanded = expanded;
        this.mType = ItemType.RACING_PARTICIPANT;
    }

    @Override
    public String getId() {
        // Falls back in order: selection id, then participant id, then event id. For example, a
        // row from the market-only constructor has neither, so getId yields the event's id.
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

    /**
     * The racing state of this row: the race's result status and the state of its runner.
     */
    public RacingInfo getRacingInfo() {
        // A new object per call, so later changes to the event status or runner data show up on
        // the next call. A row without a participant gets null runner data, and every runner check
        // is then false.
        return new RacingInfo(getEvent().getResultStatus(), mParticipant == null ? null : mParticipant.getRacingData());
    }

    public boolean isExpanded() {
        return this.mExpanded;
    }

    @Override
    public ItemType getType() {
        return this.mType;
    }

    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }

    /**
     * The starting-price selection paired with this row's selection, or null when it has none.
     */
    public void setSpSelection(Selection selection) {
        this.mSpSelection = selection;
    }

    /**
     * The race's result status together with the runner's status ("runnerStatus" of its racing
     * data), silk and spotlight. Without racing data no runner state applies.
     */
    public static class RacingInfo {
        private static final String NON_RUNNER = "NON_RUNNER";
        private static final String SCRATCHED = "SCRATCHED";
        private static final String ITHC = "ITHC";

        private final ResultStatus raceStatus;
        private final Participant.RaceRunnerData runnerData;

        public RacingInfo(ResultStatus raceStatus, Participant.RaceRunnerData runnerData) {
            this.raceStatus = raceStatus;
            this.runnerData = runnerData;
        }

        public boolean isSettled() {
            return raceStatus.isSettled();
        }

        public boolean isVoid() {
            return raceStatus.isVoid();
        }

        private boolean hasRunnerStatus(String status) {
            // equals is called on the constant, so a null runner status simply gives false.
            return runnerData != null && status.equals(runnerData.getRunnerStatus());
        }

        public boolean isNonRunner() {
            return hasRunnerStatus(NON_RUNNER);
        }

        public boolean isScratched() {
            return hasRunnerStatus(SCRATCHED);
        }

        public boolean isIthc() {
            return hasRunnerStatus(ITHC);
        }

        public boolean isSilk() {
            // An empty silk URL counts as absent, the same as a missing one, under
            // StringUtils.isEmpty.
            return runnerData != null && !StringUtils.isEmpty(runnerData.getSilkUrl());
        }

        public boolean hasDescription() {
            return runnerData != null && !StringUtils.isEmpty(runnerData.getSpotlight());
        }

        /**
         * The spotlight is shown only until the race is settled or voided.
         */
        public boolean isShowingDescription() {
            // hasDescription runs first, so a row without a spotlight never reads the race status;
            // otherwise the race status must be non-null.
            return hasDescription() && !isSettled() && !isVoid();
        }
    }
}
