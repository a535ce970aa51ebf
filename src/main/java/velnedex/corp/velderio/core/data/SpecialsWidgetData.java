/*
 * Groups special-market rows into one list item whose key is built from the rows' ids. create
 * turns events into rows, using the first selection of each event's main market. Events with no
 * main market or no selections are skipped. Each row gets a fresh MATCH_SPECIALS context for the
 * given page, BET_BROWSER as its source page and the shared listener.
 */
package velnedex.corp.velderio.core.data;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.ArrayList;
import java.util.List;

public class SpecialsWidgetData extends BaseListItem {
    private final List<SpecialsWidgetItemData> mSpecials;

    public SpecialsWidgetData(List<SpecialsWidgetItemData> specials) {
        super(buildKey(specials));
        mSpecials = specials;
    }

    public boolean isEmpty() {
        return CollectionUtils.isNullOrEmpty(mSpecials);
    }

    /**
     * Appends each id followed by an underscore: ids a and b give "a_b_". The key therefore
     * changes whenever the set or order of rows changes.
     */
    public static String buildKey(List<SpecialsWidgetItemData> items) {
        StringBuilder builder = new StringBuilder();
        CollectionUtils.forEachItem(items, item -> {
            builder.append(item.getId()).append("_");
        });
        return builder.toString();
    }

    public List<SpecialsWidgetItemData> getSpecials() {
        return mSpecials;
    }

    public static SpecialsWidgetData create(List<Event> events, ValtaRenPageType pageType, BetSelection2.SelectionPage selPage,
                                            String sourceId, String sourceName, SpecialsWidgetItemData.SpecialsWidgetItemListener listener) {
        List<SpecialsWidgetItemData> items = new ArrayList<>();
        for (Event ev : events) {
            Market market = ev.getMainMarket();
            if (market != null) {
                // Works on a copy of the market's selections, and only index 0 is used.
                List<Selection> selections = market.copySelections();
                if (!CollectionUtils.isNullOrEmpty(selections)) {
                    SpecialsWidgetItemData item = new SpecialsWidgetItemData(ev,
                            market, selections.get(0), pageType, new BetSelection2(WidgetType.MATCH_SPECIALS, selPage));
                    item.setSourcePage(PageType.BET_BROWSER);
                    item.setCallback(listener);
                    items.add(item);
                }
            }
        }
        // An empty result is still wrapped; callers can check isEmpty, which also treats a null
        // list as empty.
        return new SpecialsWidgetData(items);
    }

    @Override
    public ItemType getType() {
        return ItemType.SPECIALS_WIDGET;
    }
}
