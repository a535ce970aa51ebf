/*
 * Chooses the implementation for a bean market group: TRICAST and FORECAST get
 * ForecastMarketGroup, and every other type, including a null type, gets DefaultMarketGroup.
 */
package velnedex.corp.velderio.core.single_event.data;

public final class MarketGroupFactory {

    public static MarketGroup createMarketGroup(velnedex.corp.velderio.core.bean.MarketGroup marketGroup) {
        if (marketGroup.getType() != velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType.TRICAST
                && marketGroup.getType() != velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType.FORECAST) {
            return new DefaultMarketGroup(marketGroup);
        }
        return new ForecastMarketGroup(marketGroup);
    }
}
