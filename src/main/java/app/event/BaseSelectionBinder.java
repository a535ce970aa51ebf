package app.event;

import android.view.View;

import androidx.annotation.Nullable;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.single_event.data.MarketLayout;

import java.util.List;

/**
 * Binds the selection buttons of an event row. With a market layout that names its outcome
 * columns, each button shows the selection of its column; the subclass binds one button and the
 * empty state.
 */
public abstract class BaseSelectionBinder<V extends View> {

    /**
     * Set on a bound button, so its click knows the event id, the selection and its market.
     */
    public static class Tag {
        public final String id;
        public final Selection selection;
        public final Market market;

        public Tag(String id, Selection selection, Market market) {
            this.id = id;
            this.selection = selection;
            this.market = market;
        }
    }

    public abstract void showEmpty(Event event);

    public abstract void bindWidget(V widget, Event event, Market market, @Nullable Selection selection, CharSequence keyPrefix, boolean useMarketInfo);

    /**
     * Returns false, binding nothing, without a layout or when the layout names no outcome
     * columns; the caller then fills the buttons by index. Otherwise button i shows the selection
     * whose outcome type is column i (null when the market has none), and buttons past the last
     * column are hidden.
     */
    public boolean bindSelectionViews(Event event, Market market, @Nullable MarketLayout layout, List<Selection> selections, boolean useMarketInfo, V[] views) {
        if (layout == null || layout.getColumnOutcomes().isEmpty()) {
            return false;
        }
        final List<String> columns = layout.getColumnOutcomes();
        for (int i = 0; i < views.length; i++) {
            if (i >= columns.size()) {
                views[i].setVisibility(View.GONE);
                views[i].setOnClickListener(null);
                continue;
            }
            Selection match = null;
            for (Selection selection : selections) {
                if (columns.get(i).equals(selection.getOutcomeType())) {
                    match = selection;
                    break;
                }
            }
            bindWidget(views[i], event, market, match, null, useMarketInfo);
        }
        return true;
    }
}
