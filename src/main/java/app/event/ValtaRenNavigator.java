package app.event;

import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;

/**
 * Tags that selection cells carry so a click can rebuild the chosen selection.
 */
public final class ValtaRenNavigator {
    /** Set as a selection cell's tag by SelectionViewBinder.bindSelection. */
    public static final class CategoryData {
        public final String eventId;
        public final Selection selection;
        public final Market market;

        public CategoryData(String eventId, Selection selection, Market market) {
            this.eventId = eventId;
            this.selection = selection;
            this.market = market;
        }
    }
}
