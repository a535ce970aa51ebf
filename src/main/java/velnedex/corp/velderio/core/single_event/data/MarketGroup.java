/*
 * Contract for a view-side market group: it wraps a bean group, is rebuilt from an event through
 * filterMarkets, iterates over the markets that remain, carries selection and sort state, and can
 * be ordered against other groups.
 */
package velnedex.corp.velderio.core.single_event.data;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.SortOrder;

public interface MarketGroup extends Comparable<MarketGroup>, Iterable<Market> {

    velnedex.corp.velderio.core.bean.MarketGroup getMarketGroup();

    /**
     * Callers run this before iterating or calling hasValidMarkets, since DefaultMarketGroup
     * starts with no markets.
     */
    void filterMarkets(Event event);

    void setSelected(boolean selected);

    SortOrder getSortingOrder();

    String getTitle();

    velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType getType();

    void setSortingOrder(SortOrder order);

    boolean isSelected();

    boolean hasValidMarkets();
}
