/*
 * Shows one event's specials market as a grouped card: a header row with the event name, up to
 * three selection rows built from MevSelectionItem holders, and an optional footer row. The view
 * holder creates the three selection rows once and gives the header and footer fixed first and
 * last backgrounds. bindViewHolder then fills or hides each selection row from the market. A
 * second pass sets row backgrounds so the card's grouped edges follow the rows that end up
 * visible. Clicks on selections and on the footer go to the wrapped EventSpecialsListItem.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.GroupedBackgroundDrawable;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.EventSpecialsListItem;
import velnedex.corp.velderio.core.data.ListItemMevSelection;

public class MultiSpecialsItem extends VelderioListItem<EventSpecialsListItem, MultiSpecialsItem.MultiSpecialsViewHolder> {

    public MultiSpecialsItem(EventSpecialsListItem item) {
        super(item);
    }

    @Override
    public ItemType getType() {
        return ItemType.MULTI_SPECIALS;
    }

    /**
     * A null market gives false, so the row kind becomes LIMITED; only a selections array of
     * exactly one entry gives true.
     */
    public boolean hasSingleSelection(Market market) {
        return market != null && market.getSelectionsArray().length == 1;
    }

    public final void onSelectionClick(Event event, int selectionIndex, View view) {
        getItem2().notifyEventSelected(event, selectionIndex);
    }

    public final void onMarketClick(Event event, Market market, Selection selection, View view) {
        getItem2().notifySelection(event, market, selection);
    }

    @Override
    public void bindViewHolder(MultiSpecialsViewHolder holder, int position, RecyclerView parent) {
        Event event = getItem2().getEvent();
        VelderioClient client = VelderioClient.getInstance();

        Market market = event.getMarket();

        Context context = holder.itemView.getContext();

        // The listener is set again on every bind because holders are recycled; it captures this
        // bind's event and adapter position.
        holder.lastRow.setOnClickListener(view -> onSelectionClick(event, position, view));

        // The card has only three selection rows, so the footer row appears only when the market
        // has more than three selections; a null market hides it. Example: 5 selections shows the
        // footer with rows 0 to 2 filled; 3 selections hides it.
        boolean showMoreButton = market != null && market.getSelectionCount() > 3;

        holder.lastRow.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);

        // Icon
        holder.iconView.setVisibility(View.GONE);

        // Title
        holder.titleView.setText(event.getDisplayName());

        // Worked out once for all three rows and used in the background pass below: a market with
        // exactly one selection gets UNLIMITED, and any other market, or a null one, gets LIMITED.
        ListItemMevSelection.SelectionKind selectionKind =
                this.hasSingleSelection(market) ? ListItemMevSelection.SelectionKind.UNLIMITED : ListItemMevSelection.SelectionKind.LIMITED;

        // Bind selections
        for (int selectionIndex = 0; selectionIndex < 3; selectionIndex++) {
            MevSelectionItem.SelectionHolder selectionHolder = holder.selectionRows[selectionIndex];

            // A row is filled only when the market exists, is not removed and has more selections
            // than this index; otherwise the row is hidden. The array is bounds-checked again
            // below in case it is shorter than the reported count.
            if (market != null && !market.isRemoved() && market.getSelectionCount() > selectionIndex) {
                Selection[] selections = market.getSelectionsArray();
                Selection selection = selectionIndex < selections.length ? selections[selectionIndex] : null;

                if (selection != null) {
                    selectionHolder.itemView.setVisibility(View.VISIBLE);
                    // The selection view is shown as selected when the betting manager already
                    // holds this selection id.
                    boolean inJalvedor = client.getBettingManager().containsSelection(selection.getId());
                    selectionHolder.getSelectionView().setKeyAndSelected(selection.getId(), inJalvedor);
                    // Odds are formatted in the user's current odds format on each bind, so a
                    // changed setting shows at the next rebind.
                    selectionHolder.getSelectionView().setValue(selection.getOddsFor(client.getUserDataManager().getSettings().getOddsFormat()));
                    // showArrow gets the odds change and a callback that stores the current odds
                    // value as the selection's previously displayed value.
                    selectionHolder.getSelectionView().showArrow(selection.getOddsChange(), () -> selection.setPreviousDisplayedOddsValue(
                            selection.getOdds().value));
                    selectionHolder.getSelectionView().setOnClickListener(v -> onMarketClick(event, market, selection, v));
                    selectionHolder.getTitle().setText(selection.getName());
                } else {
                    selectionHolder.itemView.setVisibility(View.GONE);
                    // The selection id is cleared so a recycled row shows no jalvedor state.
                    selectionHolder.getSelectionView().setKeyAndSelected(null, false);
                }

                // Enabled
                selectionHolder.getSelectionView().setActivated(selection != null && !selection.isEffectivelySuspended() && !selection.isRemoved() && !market.isSuspended() && !event.isSuspended());
            } else {
                selectionHolder.itemView.setVisibility(View.GONE);
            }
        }

        // Set once any lower row has received a background while the rows are walked from bottom
        // to top, so every row above it gets MIDDLE.
        boolean selectionVisible = false;

        // Rows below the last visible one, or all rows when the "more" row is shown, get the middle background
        for (int i = 3; i > 0; i--) {
            MevSelectionItem.SelectionHolder selectionHolder = holder.selectionRows[i - 1];

            // Example without the footer and with two selections: row 2 is hidden and skipped, row
            // 1 is visible and gets LAST, and row 0 then gets MIDDLE. With the footer shown, all
            // three rows get MIDDLE because the footer carries the LAST background.
            if (showMoreButton || selectionVisible) {
                selectionVisible = true;
                // bindContent receives the title already set in the first loop, so that loop must
                // run before this one.
                selectionHolder.bindContent(
                        selectionHolder.getTitle().getText(),
                        selectionKind,
                        GroupedBackgroundDrawable.Position.MIDDLE);
            } else {
                // Hidden rows below the lowest visible row get no background here.
                if (selectionHolder.itemView.getVisibility() == View.VISIBLE) {
                    selectionVisible = true;
                    selectionHolder.bindContent(
                            selectionHolder.getTitle().getText(),
                            selectionKind,
                            GroupedBackgroundDrawable.Position.LAST);
                }
            }
        }
    }

    /**
     * Built once for each recycled view: finds the header and footer rows and adds three selection
     * rows to the selection container, so bindViewHolder can index selectionRows 0 to 2 without
     * null checks.
     */
    public static class MultiSpecialsViewHolder extends BaseViewHolder {

        // Views
        public final View firstRow;
        public final ImageView iconView;
        public final TextView titleView;
        public final View lastRow;
        public final MevSelectionItem.SelectionHolder<?>[] selectionRows;

        public MultiSpecialsViewHolder(View itemView, ItemType type) {
            super(itemView, type);

            Context context = itemView.getContext();

            LayoutInflater layoutInflater = LayoutInflater.from(context);

            LinearLayout vgMain = (LinearLayout) itemView;

            // First row
            firstRow = vgMain.findViewById(R.id.viewcloserprice_some);

            // The header and footer backgrounds are set only here and stay the same on every bind;
            // the drawable also sets the row's margin layout params.
            GroupedBackgroundDrawable firstBackground = new GroupedBackgroundDrawable(context, GroupedBackgroundDrawable.Position.FIRST);
            firstRow.setBackground(firstBackground);
            firstBackground.applyMargins((ViewGroup.MarginLayoutParams) firstRow.getLayoutParams());

            // Icon
            iconView = firstRow.findViewById(R.id.viewcloserprice_some_IconIV);

            // Title
            titleView = firstRow.findViewById(R.id.viewcloserprice_some_Title);

            // Last row
            lastRow = vgMain.findViewById(R.id.viewcloserprice_some_LAST);

            GroupedBackgroundDrawable lastBackground = new GroupedBackgroundDrawable(context, GroupedBackgroundDrawable.Position.LAST);
            lastRow.setBackground(lastBackground);
            lastBackground.applyMargins((ViewGroup.MarginLayoutParams) lastRow.getLayoutParams());

            // Selections

            final LinearLayout vgSelection = vgMain.findViewById(R.id.viewcloserprice_some_LLSelection);

            // Exactly three rows, matching the fixed bound of both loops in bindViewHolder.
            selectionRows = new MevSelectionItem.SelectionHolder[3];

            for (int i = 0; i < selectionRows.length; i++) {
                // Inflated with vgMain as parent only for layout params and not attached, then
                // added to the selection container with its divider hidden.
                MevSelectionItem.SelectionHolder selectionHolder = new MevSelectionItem.SelectionHolder<>(layoutInflater.inflate(R.layout.mev_selection_item, vgMain, false), ItemType.MEV_SELECTION);
                selectionRows[i] = selectionHolder;

                selectionHolder.getDivider().setVisibility(View.GONE);
                vgSelection.addView(selectionHolder.itemView);
            }
        }
    }

}
