package app.event;

import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;

/**
 * Tags that list rows set on their views, so code holding only the view can tell what it shows.
 */
public final class EventTags {

    private EventTags() {
    }

    /**
     * The bet a selection cell stands for: the event id, the selection and its market.
     */
    public static final class SelectionTag {
        public final String eventId;
        public final Selection selection;
        public final Market market;

        public SelectionTag(String eventId, Selection selection, Market market) {
            this.eventId = eventId;
            this.selection = selection;
            this.market = market;
        }
    }
}
