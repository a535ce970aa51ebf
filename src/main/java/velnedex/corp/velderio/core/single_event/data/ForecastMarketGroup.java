package velnedex.corp.velderio.core.single_event.data;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.Selection;

import java.util.List;

/**
 * Group of forecast/tricast markets: keeps only the group's markets that have
 * enough selections whose participants carry racing data.
 */
public class ForecastMarketGroup extends DefaultMarketGroup {

    public ForecastMarketGroup(velnedex.corp.velderio.core.bean.MarketGroup marketGroup) {
        super(marketGroup);
    }

    @Override
    public void filterMarkets(Event event) {
        // Clears first, so markets kept from an earlier event do not carry over.
        clearMarkets();
        List<Market> markets = event.getMarkets();
        CollectionUtils.forEachMatching(markets, (m) -> isValidForecastMarket(event, m), mFilteredMarkets::add);
    }

    /**
     * Forecast Rules:
     * For forecast there should be more than 2 selections with racing data.
     * For Tricast there should be more than 3.
     *
     * @param event  Current displaying Event
     * @param market Possible Market for filtering
     */
    public final boolean isValidForecastMarket(Event event, Market market) {
        if (market.getMarketGroupIds().contains(getMarketGroup().getId())) {
            // Starts from all selections and subtracts each one whose participant is missing or
            // has no racing data.
            int count = market.getSelectionsArray().length;
            for (Selection s : market.getSelectionsArray()) {
                Participant p = event.getParticipant(s.getParticipantId());
                if (p == null || p.getRacingData() == null) {
                    count--;
                }
            }
            // Strict bounds: tricast needs at least 4 counted selections, forecast at least 3. For
            // example, 5 selections with 2 lacking racing data leave 3, which is valid for
            // forecast but not tricast. Any other group type is rejected even when the market
            // belongs to the group.
            return (getMarketGroup().getType() == velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType.TRICAST && count > 3)
                    || (getMarketGroup().getType() == velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType.FORECAST && count > 2);
        }
        return false;
    }
}
