/*
 * Wraps a bean market group and keeps the event's markets that belong to it, along with UI
 * selection and sort-order state. filterMarkets rebuilds the filtered list, iterator walks it and
 * hasValidMarkets checks it. Equality and hashing use only the wrapped bean, and ordering follows
 * its rank.
 */
package velnedex.corp.velderio.core.single_event.data;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.SortOrder;

import java.util.Objects;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultMarketGroup implements MarketGroup {

    private final velnedex.corp.velderio.core.bean.MarketGroup mMarketGroup;
    private boolean mSelected;
    private SortOrder mSortingOrder;

    /**
     * A CopyOnWriteArrayList gives each iterator a snapshot, so a list being iterated is not
     * changed by a later filterMarkets. The field is package-visible so that ForecastMarketGroup
     * can fill it.
     */
    final List<Market> mFilteredMarkets;

    public DefaultMarketGroup(velnedex.corp.velderio.core.bean.MarketGroup marketGroup) {
        mMarketGroup = marketGroup;
        mFilteredMarkets = new CopyOnWriteArrayList<>();
        // New groups sort by price until setSortingOrder changes it.
        mSortingOrder = SortOrder.BY_PRICE;
    }

    @Override
    public velnedex.corp.velderio.core.bean.MarketGroup getMarketGroup() {
        return mMarketGroup;
    }

    @Override
    public void filterMarkets(Event event) {
        // The list is cleared first so that markets from an earlier event do not remain.
        mFilteredMarkets.clear();
        List<Market> markets = event.getMarkets();
        CollectionUtils.forEachMatching(markets, this::isMarketMatching, mFilteredMarkets::add);
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public SortOrder getSortingOrder() {
        return mSortingOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DefaultMarketGroup that = (DefaultMarketGroup) o;
        // Two groups wrapping equal beans are equal even if their selection, sort order or
        // filtered markets differ.
        return Objects.equals(mMarketGroup, that.mMarketGroup);
    }

    @Override
    public String getTitle() {
        return mMarketGroup.getName();
    }

    @Override
    public velnedex.corp.velderio.core.bean.MarketGroup.MarketGroupType getType() {
        return mMarketGroup.getType();
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMarketGroup);
    }

    @Override
    public Iterator<Market> iterator() {
        return mFilteredMarkets.iterator();
    }

    @Override
    public void setSortingOrder(SortOrder order) {
        mSortingOrder = order;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    public void clearMarkets() {
        mFilteredMarkets.clear();
    }

    @Override
    public int compareTo(MarketGroup anotherInstance) {
        // Orders groups by ascending rank; for ranks 2 and 5 the result is -3, so this group sorts
        // first.
        return this.mMarketGroup.getRank() - anotherInstance.getMarketGroup().getRank();
    }

    @Override
    public boolean hasValidMarkets() {
        // An empty filtered list is never valid, whatever the group type.
        if (mFilteredMarkets.isEmpty()) {
            return false;
        }

        switch (getType()) {
            // Place-only groups are valid only if some market has a selection whose outcome type
            // parses to the matching PLACE_ONLY value. The consumer is empty, so only the boolean
            // result of consumeFirstMatching matters.
            case PLACE_ONLY_2:
                return CollectionUtils.consumeFirstMatching(mFilteredMarkets, (Market m) -> m.hasSelectionMatching((s) -> SelectionType.parseSelectionType(s.getOutcomeType()) == SelectionType.PLACE_ONLY_2), (e) -> {
                });
            case PLACE_ONLY_3:
                return CollectionUtils.consumeFirstMatching(mFilteredMarkets, (Market m) -> m.hasSelectionMatching((s) -> SelectionType.parseSelectionType(s.getOutcomeType()) == SelectionType.PLACE_ONLY_3), (e) -> {
                });
        }

        // Any other type is valid as soon as one market passed the filter.
        return true;
    }

    public final boolean isMarketMatching(Market market) {
        // A market needs at least one selection and must list this group's id; an empty market
        // listed in the group is dropped.
        return market.getSelectionsArray().length > 0 && market.getMarketGroupIds().contains(mMarketGroup.getId());
    }
}
