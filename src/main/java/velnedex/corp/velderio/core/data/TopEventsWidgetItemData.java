package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Collection;
import java.util.List;

/**
 * The top events widget of the lobby: the callback its rows report clicks to, and the action data
 * each click carries for tracking.
 */
public final class TopEventsWidgetItemData extends BaseListItem {

    public final List<TopEventListItem> items;

    public TopEventsWidgetItemData(String id, List<TopEventListItem> items) {
        super(id);
        this.items = items;
    }

    @Override
    public ItemType getType() {
        return ItemType.TOP_EVENTS_WIDGET;
    }

    /**
     * Told about clicks on one top event row. Each call carries the row's action data.
     */
    public interface TopEventsCallback {
        void onEventClick(Event event, Collection<String> marketIds, Builder data);

        void onSelectionClick(Event event, String eventId, Selection selection, Builder data);

        void onExpandToggle(boolean expanded, Event event, Builder data);

        void onSelectableToggle(boolean selectable, Event event, Builder data);
    }

    /**
     * One tracked top event action: where it came from and what was clicked.
     */
    public static class Item {
        public final ColumnSource source;
        public final Market market;
        public final PageType pageType;
        public final int position;
        public final Event event;

        Item(ColumnSource source, Market market, PageType pageType, int position, Event event) {
            this.source = source;
            this.market = market;
            this.pageType = pageType;
            this.position = position;
            this.event = event;
        }
    }

    /**
     * Collects the action data of a click; build gives the tracked item.
     */
    public static class Builder {
        private ColumnSource source;
        private Market market;
        private PageType pageType;
        private int position;
        private Event event;

        public Builder setSource(ColumnSource source) {
            this.source = source;
            return this;
        }

        public Builder setMarket(Market market) {
            this.market = market;
            return this;
        }

        public Builder setPageType(PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setEvent(Event event) {
            this.event = event;
            return this;
        }

        public Item build() {
            return new Item(source, market, pageType, position, event);
        }
    }
}
