/*
 * Holds display data for one Bet2 so a view can show it: market, event and outcome fields copied
 * from the bet, an optional participant, and a human-readable name. The constructor copies the
 * fields, then fills placeholders in the bet's name template, wrapping each substituted value in
 * braces. extractPlaceholderRanges then strips those braces and records where they stood, so the
 * two calls must run in that order.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.single_event.data.SelectionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service class contains Selection data for Bet2 like name, human
 * readable name, selected ranges of name.
 */
public abstract class JalvedorSelection {

    public final String selectionId;
    public String selectionName;
    public String outcomeType;
    public String marketName;
    public String marketType;
    public String marketId;
    public String marketAdditionalInfo;
    public String eventName;
    public String humanReadableName;
    public List<Integer> selectedRangesOfName;
    public Participant participant;
    public final int betType;

    /**
     * These are regular expressions with escaped braces, used with replaceFirst, so only the first
     * occurrence of each placeholder is substituted.
     */
    static String SELECTION_NAME = "\\{selection name\\}";
    static String TEAM = "\\{team\\}";
    static String OUTCOME_TYPE = "\\{outcome type\\}";
    static String HCP_VALUE = "\\{hcp value\\}";

    public JalvedorSelection(final Bet2 pSelection, final ClientContext clientContext) {
        clientContext.getAppConfigManager().getConfig();
        selectionId = pSelection.getCurrentId();

        final Event mEvent = pSelection.getEvent();
        final Selection mSelection = mEvent.findSelectionById(selectionId);
        // A participant is attached only when the selection exists, ids match, and the event is
        // neither outright nor a race, or the sport is a team sport. Otherwise participant stays
        // null.
        participant = mEvent.findParticipant(p -> p.getId() != null && mSelection != null
                && (!mEvent.isOutright() && !mEvent.getSport().isRace() || mEvent.getSport().isTeamSport())
                && p.getId().equals(mSelection.getParticipantId()));
        selectionName = pSelection.getTitle();
        outcomeType = pSelection.getOutcomeType();
        marketName = pSelection.marketName;
        betType = pSelection.getType();
        marketAdditionalInfo = pSelection.marketAdditionalInfo;
        marketType = pSelection.marketType;
        marketId = pSelection.marketID;
        eventName = pSelection.eventName;

        // The name is built with braces first. The next call strips them and overwrites
        // humanReadableName, so the ranges always refer to the cleaned name.
        humanReadableName = buildHumanReadableName(pSelection, clientContext.getTextProvider());
        selectedRangesOfName = extractPlaceholderRanges();
    }

    /**
     * Returns null for an empty template. The team here comes from the bet's own participant id,
     * separately from the filtered participant field.
     */
    public final String buildHumanReadableName(final Bet2 pSelection, final TextProvider pTextProvider) {
        try {
            final String name = pSelection.getHumanReadableName();
            if (StringUtils.isEmpty(name)) {
                return null;
            } else {
                final String hcpValue = pSelection.getHandicap();
                final Participant mParticipant = pSelection.getEvent().getParticipant(pSelection.getParticipantId());
                final SelectionType outcomeTypeEnum = StringUtils.isEmpty(pSelection.getOutcomeType())
                        ? SelectionType.UNDEFINED
                        : SelectionType.parseSelectionType(pSelection.getOutcomeType());
                final String outcomeTypeTitle = outcomeTypeEnum == SelectionType.UNDEFINED
                        ? ""
                        : pTextProvider.getEnumText(outcomeTypeEnum);

                // Each substituted value is wrapped in braces so extractPlaceholderRanges can find
                // its bounds. An undefined outcome type substitutes "{}".
                String result = name.replaceFirst(SELECTION_NAME, '{' + pSelection.getShortName() + '}');
                result = result.replaceFirst(OUTCOME_TYPE, '{' + outcomeTypeTitle + '}');
                // The handicap and team placeholders stay in the text when there is no handicap or
                // no participant.
                if (!StringUtils.isEmpty(hcpValue)) {
                    result = result.replaceFirst(HCP_VALUE, '{' + hcpValue + '}');
                }
                if (mParticipant != null) {
                    result = result.replaceFirst(TEAM, '{' + mParticipant.getName() + '}');
                }
                return result;
            }
        } catch (final Exception pE) {
            return null;
        }
    }

    /**
     * Removes the <e>{</e> and <e>}</e> markers from {@link JalvedorSelection#humanReadableName}.
     *
     * @return list of indices in the cleaned name at which the markers stood
     */
    public final List<Integer> extractPlaceholderRanges() {
        // An empty or null name gives an empty list and leaves the field unchanged.
        if (StringUtils.isEmpty(humanReadableName)) {
            return Collections.emptyList();
        }
        final List<Integer> result = new ArrayList<>();
        final StringBuilder builder = new StringBuilder(humanReadableName);
        String searchedSymbol = "{";

        // Searches alternately for '{' and then '}'. The loop stops as soon as the expected brace
        // is absent, even if the other kind remains.
        while (builder.indexOf("{") != -1 || builder.indexOf("}") != -1) {
            final int index = builder.indexOf(searchedSymbol);
            if (index != -1) {
                builder.deleteCharAt(index);
                if (searchedSymbol.equals("{")) {
                    searchedSymbol = "}";
                } else {
                    if (searchedSymbol.equals("}")) {
                        searchedSymbol = "{";
                    }
                }
                // Each index is taken after earlier braces have been removed, so pairs read as
                // [start, end). "{Arsenal} to win" gives 0, then 7, and becomes "Arsenal to win".
                result.add(index);
            } else {
                break;
            }
        }

        humanReadableName = builder.toString();

        // The returned list cannot be modified.
        return Collections.unmodifiableList(result);
    }
}
