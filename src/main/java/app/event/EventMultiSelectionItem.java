/*
 * Binds an event row that shows up to six selection cells for one event, plugging into the
 * EventListItemAdapter base through overridden hooks. The view holder adds three slots to the base
 * holder's selection views and sets a fixed section title when it is created. bindMarkets picks a
 * branch by the layout's runtime class: a market-count label, an expand button, or a grid of
 * cells. hideMevSelections and resetSelection clear any cells that branch does not fill. Baseball
 * events get their own item type, so the adapter can tell them apart.
 */
package app.event;

import app.permission.TextFormatter;

import android.view.View;
import android.widget.TextView;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.version.ScoreboardSection;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.MevSelectionView;
import velnedex.corp.velderio.core.data.EventListItem;
import velnedex.corp.velderio.core.data.MarketLayout;
import velnedex.corp.velderio.core.data.SportType;

import java.util.List;

public class EventMultiSelectionItem extends EventListItemAdapter<EventMultiSelectionItem.EventMultiSelectionViewHolder> {
    @Override
    public ItemType getType() {
        // Baseball is checked first; every other sport, head-to-head or not, maps to the
        // multi-selection type.
        return getEvent().getSport() == SportType.BASEBALL ? ItemType.EVENT_BASEBALL : ItemType.EVENT_MULTI_SELECTIONS;
    }

    public EventMultiSelectionItem(EventListItem eventListItem) {
        super(eventListItem);
    }

    public static class EventMultiSelectionViewHolder extends EventListItemAdapter.EventViewHolder {
        public EventMultiSelectionViewHolder(View itemView, ItemType type, ScoreboardSection selectionInfo) {
            super(itemView, type, selectionInfo);
            ((TextView) itemView.findViewById(ResourceIds3.sectionTitle)).setText(TextFormatter.format(this.context.getString(StringRes.multiSelectionTitle)));
        }

        @Override
        public void bindMevViews() {
            super.bindMevViews();
            // Fills slots 3 to 5. The mevSelections array must hold at least six entries.
            this.mevSelections[3] = (MevSelectionView) this.itemView.findViewById(ResourceIds3.mevSelection3);
            this.mevSelections[4] = (MevSelectionView) this.itemView.findViewById(ResourceIds3.mevSelection4);
            this.mevSelections[5] = (MevSelectionView) this.itemView.findViewById(ResourceIds3.mevSelection5);
        }

        @Override
        public int getMevViewCount() {
            // Must match the number of slots filled in bindMevViews.
            return 6;
        }
    }

    public void onBindTop(EventMultiSelectionViewHolder holder) {
        // The header is hidden unconditionally, whatever the event.
        holder.header.setVisibility(View.GONE);
    }

    @Override
    public void hideMevSelections(EventMultiSelectionViewHolder holder) {
        for (MevSelectionView selectionView : holder.mevSelections) {
            // INVISIBLE rather than GONE keeps each cell's space, so the surrounding layout keeps
            // its size when the selections disappear.
            selectionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindMarkets(EventMultiSelectionViewHolder holder, MarketLayout layout) {
        // Both controls start hidden so that only the branch matching the layout shows one; a
        // layout of any other class leaves both hidden and the cells untouched.
        holder.expandButton.setVisibility(View.GONE);
        holder.marketsCountLabel.setVisibility(View.GONE);
        if (layout instanceof MarketLayout.ColumnCountLayout) {
            hideMevSelections(holder);
            holder.marketsCountLabel.setVisibility(View.VISIBLE);
            // The count label is shown, but any earlier click listener on it is removed.
            holder.marketsCountLabel.setOnClickListener(null);
        } else if (layout instanceof MarketLayout.SimpleLayout) {
            hideMevSelections(holder);
            holder.expandButton.setVisibility(View.VISIBLE);
            // This item itself handles the expand click.
            holder.expandButton.setOnClickListener(this);
        } else if (layout instanceof MarketLayout.GridLayout2) {
            List<MarketLayout.Cell> cells = ((MarketLayout.GridLayout2) layout).getCells();
            // Extra cells beyond the available views are ignored. Views past the last cell are
            // cleared and hidden.
            for (int i = 0; i < holder.mevSelections.length && i < cells.size(); i++) {
                MevSelectionView view = holder.mevSelections[i];
                MarketLayout.Cell cell = cells.get(i);
                if (cell instanceof MarketLayout.Cell.SelectionCell) {
                    MarketLayout.OutcomeCell selection = ((MarketLayout.Cell.SelectionCell) cell).getCell();
                    SelectionViewBinder.bindSelection(view, selection, this);
                } else {
                    // A cell that is not a selection is still cleared; only the blank singleton is
                    // then hidden, while any other cell kind stays visible with no name or click.
                    resetSelection(view);
                    if (cell == MarketLayout.Cell.BlankCell.INSTANCE) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Example: with four cells and six views, views 0 to 3 are bound above and views 4 and
            // 5 are reset here; with eight cells this loop does not run.
            for (int i = cells.size(); i < holder.mevSelections.length; i++) {
                resetSelection(holder.mevSelections[i]);
                holder.mevSelections[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Leaves the cell unselected, unnamed, inactive and without a listener, but visible, so
     * callers hide it afterwards when they need to.
     */
    public static void resetSelection(MevSelectionView holder) {
        holder.setKeyAndSelected(null, false);
        holder.setActivated(false);
        holder.setName(null);
        holder.setOnClickListener(null);
        holder.setVisibility(View.VISIBLE);
    }
}
