package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Checks the picks of the bet slip against each other.
 */
public class BetValidator {

    private final ClientContext mClientContext;

    public BetValidator(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    /**
     * The ids of the slip's selections on the given event that can't be combined with the bet.
     */
    public Collection<String> getIncorrectSelections(Bet2 bet, String eventId) {
        return CollectionUtils.filterInto(bet.getComboPreventedIds(), new ArrayList<>(), id -> {
            Bet2 other = mClientContext.getJalvedor().getSelectionById(id);
            return other != null && eventId.equals(other.eventID);
        });
    }
}
