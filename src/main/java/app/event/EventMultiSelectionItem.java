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

/**
 * Event row with up to six selection cells. Baseball events get their own item type but share this
 * binding.
 */
public class EventMultiSelectionItem extends EventListItemAdapter<EventMultiSelectionItem.EventMultiSelectionViewHolder> {
    @Override
    public ItemType getType() {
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
        public void bindSelectionViews() {
            super.bindSelectionViews();
            // Fills slots 3 to 5. The selectionViews array must hold at least six entries.
            this.selectionViews[3] = (MevSelectionView) this.itemView.findViewById(ResourceIds3.mevSelection3);
            this.selectionViews[4] = (MevSelectionView) this.itemView.findViewById(ResourceIds3.mevSelection4);
            this.selectionViews[5] = (MevSelectionView) this.itemView.findViewById(ResourceIds3.mevSelection5);
        }

        @Override
        public int getSelectionCount() {
            // Must match the number of slots filled in bindSelectionViews.
            return 6;
        }
    }

    @Override
    public void onBindTop(EventMultiSelectionViewHolder holder) {
        holder.headerView.setVisibility(8);
    }

    @Override
    public void hideSelections(EventMultiSelectionViewHolder holder) {
        for (MevSelectionView selectionView : holder.selectionViews) {
            // INVISIBLE keeps each cell's space, so the row keeps its height.
            selectionView.setVisibility(4);
        }
    }

    @Override
    public void bindSelections(EventMultiSelectionViewHolder holder, MarketLayout layout) {
        // Both overlays are hidden first so a recycled holder does not keep the previous layout's
        // overlay.
        holder.moreMarketsView.setVisibility(8);
        holder.unavailableView.setVisibility(8);
        if (layout instanceof MarketLayout.Unavailable) {
            hideSelections(holder);
            holder.unavailableView.setVisibility(0);
            holder.unavailableView.setOnClickListener(null);
        } else if (layout instanceof MarketLayout.MoreMarkets) {
            hideSelections(holder);
            holder.moreMarketsView.setVisibility(0);
            holder.moreMarketsView.setOnClickListener(this);
        } else if (layout instanceof MarketLayout.Grid) {
            List<MarketLayout.Cell> cells = ((MarketLayout.Grid) layout).getCells();
            // Extra cells beyond the available views are ignored. Views past the last cell are
            // left as they were.
            for (int i = 0; i < holder.selectionViews.length && i < cells.size(); i++) {
                MevSelectionView view = holder.selectionViews[i];
                MarketLayout.Cell cell = cells.get(i);
                if (cell instanceof MarketLayout.Cell.Outcome) {
                    MarketLayout.OutcomeCell selection = ((MarketLayout.Cell.Outcome) cell).getCell();
                    SelectionViewBinder.bindSelection(view, selection, this);
                } else {
                    resetSelection(view);
                    // A hidden cell keeps its space but shows nothing. Any other non-outcome cell
                    // stays visible and empty.
                    if (cell == MarketLayout.Cell.Hidden.INSTANCE) {
                        view.setVisibility(4);
                    }
                }
            }
        }
    }

    /**
     * Clears key, name, selection state and listener but leaves the view visible. Callers hide it
     * separately when needed.
     */
    public static void resetSelection(MevSelectionView holder) {
        holder.setKeyAndSelected(null, false);
        holder.setActivated(false);
        holder.setName(null);
        holder.setOnClickListener(null);
        holder.setVisibility(0);
    }
}
