/*
 * Turns a shared bet code into bet slip contents in two steps. doInBackground loads every event
 * that the code's selection ids refer to, walks each slip, builds Bet2 picks according to the slip
 * type and packs them with the events and an eachway flag into a FetchPicksResult. Once that
 * result is available, addPicksToJalveDor replaces the bet slip contents with the picks, chooses
 * accumulator or single mode from the first slip's type, applies a stake and opens the slip.
 * betExtraData is shared by every builder, and combo-style slips change it while the slips are
 * processed.
 */
package velnedex.corp.velderio.core.tasks;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BaseItem;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.MarketGroup;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.ForecastBet;
import velnedex.corp.velderio.core.brand.BrandSettings;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves a bet code's selection ids into events and bets in the background. addPicksToJalveDor
 * then loads the result into the bet slip.
 */
public class FetchPicksDataTask extends AsyncTask<FetchPicksDataTask.FetchPicksResult> {
    private final JalvedorRequest betCodeData;
    /**
     * Passed to every builder; combo-style slips with prepack ids write their first id into it, so
     * later picks see the value left by earlier slips.
     */
    private final BetSelection2 betExtraData;
    private PageType mSourcePage;
    /**
     * Stays INVALID_STAKE until withStake is called. addPicksToJalveDor uses it only if it passes
     * the range check there.
     */
    private BigDecimal stake = VelderioConstants.INVALID_STAKE;

    public FetchPicksDataTask(ClientContext clientContext, JalvedorRequest betCodeData, BetSelection2 betExtraData) {
        super(clientContext);
        this.betCodeData = betCodeData;
        this.betExtraData = betExtraData;
    }

    @Override
    public String getTaskName() {
        return getClass().getSimpleName();
    }

    /**
     * Returns false and leaves the slip untouched when there is no result or no picks. Otherwise
     * the slip is cleared and refilled, and if it then holds bets it is opened and true is
     * returned. onInvalid may be null; only the system branch uses it.
     */
    public boolean addPicksToJalveDor(JalveDor jalveDor, final Navigator navigator, Runnable onInvalid) {
        FetchPicksResult result = getResult();
        if (result != null && !result.picksList.isEmpty()) {
            // Only the first slip's type decides the mode; a code with no slips is treated as
            // singles.
            JalvedorRequest.JalveDor firstSlip = result.codeDataV2.iterator().hasNext() ? result.codeDataV2.iterator().next() : null;
            JalvedorRequest.JalveDorType defaultType = firstSlip != null ? firstSlip.getType() : JalvedorRequest.JalveDorType.SINGLE;
            BetType jalvedorType = defaultType.toBetType();
            // Clearing first makes the picks replace any existing bets instead of joining them.
            if (jalveDor.size() > 0) {
                jalveDor.clear();
            }
            jalveDor.addBets(result.picksList.toArray(new Bet2[0]));

            ClientContext clientContext = jalveDor.getContext();
            BigDecimal defaultStake = clientContext.getUserDataManager().getSettings().getDefaultStake();
            BrandSettings brandSettings = clientContext.getBrandConfig().getSettings();
            // The requested stake is used only when it is at least the slip's total stake after
            // the picks were added and no more than the brand maximum. Example: stake 5, total 2
            // and maximum 100 give 5; stake 150 with the same limits falls back to the user's
            // default stake.
            defaultStake = stake.compareTo(jalveDor.getTotalStake()) >= 0 && stake.compareTo(brandSettings.getMaxStake()) <= 0 ? stake : defaultStake;

            if (jalveDor.size() > 0) {
                switch (jalvedorType) {
                    case SYSTEM:
                        // A system code with at least mMinNumber bets reports through onInvalid
                        // and stops there. Without onInvalid, or with too few bets, it falls
                        // through to the accumulator branch. In every case the slip is still
                        // opened and true returned.
                        if (jalvedorType.mMinNumber <= jalveDor.size() && onInvalid != null) {
                            onInvalid.run();
                            break;
                        }
                        // otherwise handled as an accumulator
                    case ACCA:
                    case YOUR_BET:
                        // At least mMinNumber bets become one accumulator staked through the
                        // balance; fewer fall through to SINGLE.
                        if (jalvedorType.mMinNumber <= jalveDor.size()) {
                            jalveDor.setMode(BetType.ACCA);
                            jalveDor.setStake(jalveDor.getBalance().withStake(defaultStake));
                            // The flag is raised in doInBackground when any combo-style slip had
                            // eachway set on all of its selections.
                            if (result.shouldEnableEachwayForAcca) {
                                jalveDor.setSelected("", true);
                            }
                            result.codeDataV2.iterator().next().getPrepackIds();
                            break;
                        }
                        // too few selections: place them as singles
                    case SINGLE:
                        jalveDor.setMode(BetType.SINGLE);
                        for (Bet2 bet: result.picksList) {
                            // Each pick is placed on its own with the same stake, keyed by its
                            // current id.
                            jalveDor.placeBet(defaultStake, bet.getCurrentId());
                        }
                        break;
                    // Other bet types set no mode or stake here, but the slip is still opened.
                    default:
                        break;
                }
                navigator.openJalveDor(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the background output in final fields; addPicksToJalveDor reads the picks, the first
     * slip's type and the eachway flag from it.
     */
    public static class FetchPicksResult {
        public final List<Event> eventsList;
        public final JalvedorRequest codeDataV2;
        public final List<Bet2> picksList;
        public final boolean shouldEnableEachwayForAcca;

        public FetchPicksResult(List<Event> eventsList, JalvedorRequest codeDataV2, List<Bet2> picksList, boolean shouldEnableEachwayForAcca) {
            this.eventsList = eventsList;
            this.codeDataV2 = codeDataV2;
            this.picksList = picksList;
            this.shouldEnableEachwayForAcca = shouldEnableEachwayForAcca;
        }
    }

    @Override
    public FetchPicksResult doInBackground() throws Exception {
        // All selection ids in the code are fetched in one call, so every slip below searches the
        // same event list; the id count only sizes the picks list.
        Set<String> jalvedorSelectionList = betCodeData.getSelectionIds();
        List<Event> events = mContext.getUserData().getEventsByIds(jalvedorSelectionList);
        boolean shouldEnableEachwayForAcca = false;
        List<Bet2> picks = new ArrayList<>(jalvedorSelectionList.size());
        // Slips are handled in iteration order and their picks are appended to one list; slip
        // types without a case add nothing.
        for (JalvedorRequest.JalveDor slip : betCodeData) {
            switch (slip.getType()) {
                case SINGLE: {
                    List<JalvedorRequest.JalvedorSelection> selections = slip.getSelections();
                    for (JalvedorRequest.JalvedorSelection selection : selections) {
                        // The first event containing the selection is used. The break below ends
                        // the event search even when no market is found, and the selection is then
                        // skipped.
                        for (Event event : events) {
                            Selection eventSelection = event.findSelectionById(selection.getSelectionId());
                            if (eventSelection != null) {
                                Market market = event.findMarket(candidate -> candidate.hasSelectionMatching(candidate1 -> eventSelection.getId().equals(candidate1.getId())));
                                if (market != null) {
                                    String marketGroupId = null;
                                    // Market group preference: first a group of the market that
                                    // the event lists as MAIN, then the first that is not AZ, else
                                    // null. Group ids the event does not know are skipped in both
                                    // passes.
                                    if (!CollectionUtils.isNullOrEmpty(market.getMarketGroupIds()))
                                        marketGroupId = CollectionUtils.findFirst(market.getMarketGroupIds(), mgId -> {
                                            BaseItem marketGroup = event.findMarketGroup(group -> mgId.equals(group.getId()));
                                            return marketGroup != null && marketGroup.getType() == MarketGroup.MarketGroupType.MAIN;
                                        });
                                    if (marketGroupId == null && !CollectionUtils.isNullOrEmpty(market.getMarketGroupIds())) {
                                        marketGroupId = CollectionUtils.findFirst(market.getMarketGroupIds(), mgId -> {
                                            BaseItem marketGroup = event.findMarketGroup(group -> mgId.equals(group.getId()));
                                            return marketGroup != null && marketGroup.getType() != MarketGroup.MarketGroupType.AZ;
                                        });
                                    }

                                    Bet2.BetBuilder builder = new Bet2.BetBuilder(event, betExtraData, eventSelection).setMarketGroupId(marketGroupId);
                                    // look for the same participant's selection with the opposite price kind
                                    String participantId = eventSelection.getParticipantId();
                                    // REGULAR and SP are swapped to find the same participant's
                                    // selection with the other price kind; other kinds leave
                                    // spKind null and add nothing. A match sets bet type 3 and
                                    // adds that selection.
                                    if (participantId != null && market.getSelectionCount() > 1) {
                                        Selection.SelectionKind spKind = null;
                                        switch (eventSelection.getKind()) {
                                            case REGULAR:
                                                spKind = Selection.SelectionKind.SP;
                                                break;
                                            case SP:
                                                spKind = Selection.SelectionKind.REGULAR;
                                                break;
                                        }
                                        if (spKind != null) {
                                            // An effectively final copy, because the lambda below
                                            // cannot capture spKind, which is assigned more than
                                            // once.
                                            Selection.SelectionKind targetKind = spKind;
                                            Selection spSelection = market.findSelection(candidate -> participantId.equals(candidate.getParticipantId()) && candidate.getKind() == targetKind);
                                            if (spSelection != null) {
                                                builder.setType(3);
                                                builder.addSelection(spSelection);
                                            }
                                        }
                                    }
                                    Bet2 pick = builder.build(mContext);
                                    // Eachway is set only when the code marks it TRUE; null or
                                    // false leave the builder's default.
                                    if (Boolean.TRUE.equals(selection.getEachWay())) {
                                        pick.setEachWayChecked(true);
                                    }
                                    picks.add(pick);
                                }
                                break;
                            }

                        }

                    }
                }
                break;
                case TRICAST:
                case FORECAST: {
                    JalvedorRequest.JalvedorSelection slipSelection;
                    // Forecast and tricast slips need at least two selections; a slip with one or
                    // none adds no pick.
                    if (slip.getSelections().size() > 1) {
                        // LinkedHashMap keeps the selections in slip order, each with its race
                        // position.
                        Map<Selection, Integer> forecastSelections = new LinkedHashMap<>();
                        slipSelection = slip.getSelections().get(0);
                        ForecastBet.ForecastBetBuilder builder = null;
                        Event eventSelection = null;
                        // The first event that contains the slip's first selection fixes the
                        // event, and the builder is created with the map holding only that entry.
                        for (Event event : events) {
                            Selection selection = event.findSelectionById(slipSelection.getSelectionId());
                            if (selection != null) {
                                forecastSelections.put(selection, slipSelection.getRaceCastPosition());
                                builder = new ForecastBet.ForecastBetBuilder(event, betExtraData, forecastSelections);
                                eventSelection = event;
                                break;
                            }
                        }

                        if (eventSelection != null && builder != null) {
                            // find the market group matching the slip type
                            for (MarketGroup marketGroup : eventSelection.getMarketGroups()) {
                                // The first market group whose type matches the slip type is used;
                                // if none matches, the id stays unset.
                                if (slip.getType() == JalvedorRequest.JalveDorType.FORECAST && marketGroup.getType() == MarketGroup.MarketGroupType.FORECAST ||
                                        slip.getType() == JalvedorRequest.JalveDorType.TRICAST && marketGroup.getType() == MarketGroup.MarketGroupType.TRICAST) {
                                    builder.setMarketGroupId(marketGroup.getId());
                                    break;
                                }
                            }
                            // set bet type
                            if (slip.getType() == JalvedorRequest.JalveDorType.FORECAST)
                                builder.setType(1);
                            else
                                builder.setType(2);
                            // The remaining selections are looked up only in the first selection's
                            // event and put into the same map given to the builder; ids missing
                            // from that event are skipped.
                            for (int i = 1; i < slip.getSelections().size(); i++) {
                                slipSelection = slip.getSelections().get(i);
                                Selection selection = eventSelection.findSelectionById(slipSelection.getSelectionId());
                                if (selection != null) {
                                    forecastSelections.put(selection, slipSelection.getRaceCastPosition());
                                }
                            }
                            picks.add(builder.build(mContext));
                            // This break leaves the switch, since the loops above have already
                            // ended.
                            break;
                        }

                    }
                }
                break;
                case YOURBET:
                case COMBO:
                case SYSTEM: {
                    // prepack ids of the slip
                    List<String> prepackId = slip.getPrepackIds();
                    // use "AND" for 'eachway' of all selections
                    boolean all_eachways = true;

                    List<JalvedorRequest.JalvedorSelection> selections = slip.getSelections();
                    for (JalvedorRequest.JalvedorSelection selection : selections) {
                        // AND across the selections: one selection without TRUE turns the flag
                        // off, while a slip with no selections keeps it true.
                        all_eachways &= Boolean.TRUE.equals(selection.getEachWay());
                        for (Event event : events) {
                            Selection eventSelection = event.findSelectionById(selection.getSelectionId());
                            if (eventSelection != null) {
                                Market market = event.findMarket(candidate -> candidate.hasSelectionMatching(candidate1 -> eventSelection.getId().equals(candidate1.getId())));
                                // Only the first prepack id is used; it is written into the shared
                                // betExtraData before each builder is created.
                                if (!CollectionUtils.isNullOrEmpty(prepackId))
                                    betExtraData.setPrepackId(prepackId.get(0));
                                // Takes the market's first group id, or null when the market lists
                                // none.
                                Bet2.BetBuilder builder = new Bet2.BetBuilder(event, betExtraData, eventSelection)
                                        .setMarketGroupId(market.getMarketGroupIds().isEmpty() ? null : market.getMarketGroupIds().get(0));

                                // look for a selection of the same participant
                                String participantId = eventSelection.getParticipantId();
                                if (participantId != null && market.getSelectionCount() > 1) {
                                    // Unlike the single case, any other selection of the same
                                    // participant qualifies, whatever its kind.
                                    Selection spSelection = market.findSelection(candidate -> participantId.equals(candidate.getParticipantId()) && !eventSelection.getId().equals(candidate.getId()));
                                    if (spSelection != null) {
                                        builder.setType(3);
                                        builder.addSelection(spSelection);
                                    }
                                }
                                picks.add(builder.build(mContext));
                                break;
                            }
                        }
                    }
                    // The flag is only ever raised, so one qualifying slip enables eachway for the
                    // whole result.
                    if (all_eachways) {
                        shouldEnableEachwayForAcca = true;
                    }
                }
                break;
            }
        }

        // codeDataV2 is the request itself, kept so addPicksToJalveDor can read the first slip's
        // type.
        return new FetchPicksResult(events, betCodeData, picks, shouldEnableEachwayForAcca);
    }

    public void setSourcePage(PageType type) {
        this.mSourcePage = type;
    }

    /**
     * Fluent setter. The value is range-checked later in addPicksToJalveDor.
     */
    public FetchPicksDataTask withStake(BigDecimal stake) {
        this.stake = stake;
        return this;
    }
}
