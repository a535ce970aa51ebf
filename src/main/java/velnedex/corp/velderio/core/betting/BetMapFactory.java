package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.user.UserCurrency;

import java.util.Map;

/**
 * Used to create {@link BetRequest} instances from a bet slip.
 */
public interface BetMapFactory {

    /**
     * Each implementation decides which slip selections become requests and how the map is keyed.
     */
    Map<String, BetRequest> createBets(JalveDor jalveDor, String sessionId, UserCurrency currency, DecimalUtils.OddsFormat oddsFormat);
}
