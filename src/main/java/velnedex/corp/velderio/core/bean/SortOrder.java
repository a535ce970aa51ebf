package velnedex.corp.velderio.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * How the runners of a race are listed: by race card number, by price, or by name.
 */
public enum SortOrder {
    BY_NUMBER,
    BY_PRICE,
    BY_AZ;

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
