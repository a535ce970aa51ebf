package velnedex.corp.velderio.core.bean;

import velnedex.corp.velderio.core.data.Odds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * How the runners of a race are listed: by race card number, by price, or by name.
 */
public enum SortOrder {
    BY_NUMBER,
    BY_PRICE,
    BY_AZ;

    /**
     * Orders the runners of the event this way. Runners without a cloth number, without a price
     * (starting price) or without a name come last.
     */
    public Comparator<Selection> getComparator(Event event) {
        switch (this) {
            case BY_PRICE:
                return Comparator.comparing((Selection selection) -> selection.isStartingPrice() ? null : selection.getOdds(),
                        Comparator.nullsLast(Comparator.<Odds>naturalOrder()));
            case BY_AZ:
                return Comparator.comparing(Selection::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
            case BY_NUMBER:
            default:
                return Comparator.comparing((Selection selection) -> {
                    String number = event.getRunnerNumber(selection.getId());
                    return number == null ? null : Integer.valueOf(number);
                }, Comparator.nullsLast(Comparator.<Integer>naturalOrder()));
        }
    }

    /**
     * The orders offered on a race's event page, in display order. A new list on each call.
     */
    public static List<SortOrder> getSevValues() {
        List<SortOrder> values = new ArrayList<>();
        values.add(BY_NUMBER);
        values.add(BY_PRICE);
        return values;
    }
}
