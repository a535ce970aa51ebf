/*
 * Binds one grid row of a single-event screen: an optional leading title cell followed by up to
 * three selection cells, taken in order from the row data's cell list. bindViewHolder binds the
 * title, then gives each selection view its matching cell through bindCell. That cell shows a
 * priced selection, a lock or an empty gap, depending on its type. Clicks go back to the row data
 * through onSelectionClicked, and the row's vertical padding and background follow its grid
 * position.
 */
package sev.grid;

import app.lobby.DensityUtils;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;
import app.ui.RowSelectionDrawable;

import velnedex.corp.velderio.client.ResourceAttrs;
import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.LabeledFieldView;
import velnedex.corp.velderio.client.ui.view.SevSelectionView;
import velnedex.corp.velderio.client.ui.view.scoreboards.ParticipantNameView;
import velnedex.corp.velderio.core.data.ListItemEntry;
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import row.Row;
import row.RowType;
import row.SelectionRow;
import row.TitleRow;

/**
 * Adapter class which holds three selections
 */
public class SelectionsRowAdapter extends VelderioListItem<SevGridRowSelectionsData, SelectionsRowAdapter.SelectionsViewHolder> {

    public SelectionsRowAdapter(@NotNull ListItemEntry<SevGridRowSelectionsData> listEntry) {
        super(listEntry);
    }

    /**
     * The name is shown unless the row asks to hide it. The view is activated only while the
     * selection is not effectively suspended, its market is not removed and its event is not
     * finished.
     */
    public static void bindSelection(SevSelectionView view, SelectionRow selectionRow, CharSequence value, boolean eligible, boolean isFavourite) {

        if (selectionRow.isHideSelectionName()) {
            view.setShowName(false);
        } else {
            final String name = selectionRow.getDisplayName();
            view.setShowName(true);
            view.setName(name);
        }
        view.setValue(value);
        view.setEligible(eligible);
        view.setKeyAndSelected(selectionRow.getId(), isFavourite);
        view.setActivated(!(selectionRow.getSelection().isEffectivelySuspended() ||
                selectionRow.getMarket().isRemoved() ||
                selectionRow.getEvent().isFinished()));

        // The arrow reflects the selection's odds change; the callback passed along stores the
        // current odds value as the selection's previously displayed odds.
        view.showArrow(selectionRow.getSelection().getOddsChange(),
                () -> selectionRow.getSelection().setPreviousDisplayedOddsValue(selectionRow.getSelection().getOdds().value));

    }

    /**
     * The price text is the odds in the odds format of the user settings.
     */
    public static void bindSelectionWithPrice(SevSelectionView view, SelectionRow selectionRow, boolean eligible, boolean isFavourite) {
        // The price text follows the odds format read from the client's user settings at bind
        // time.
        final CharSequence price = selectionRow.getSelection().getOddsFor(VelderioClient.getInstance().getUserDataManager().getSettings().getOddsFormat());
        bindSelection(view, selectionRow, price, eligible, isFavourite);
    }

    /**
     * Puts a view into its locked state: deselected, deactivated, with no click handler and no
     * name.
     */
    public static void clearSelection(SevSelectionView view) {
        view.setSelected(false);
        view.setActivated(false);
        view.setOnClickListener(null);
        view.setShowName(false);
        view.showLock();
    }

    /**
     * A null row hides the view with GONE, so it takes no space. Otherwise the view is made
     * visible and given the shared layout, text size, padding and styles before the cell type
     * decides its content.
     */
    public static void bindCell(SevSelectionView view, @Nullable Row row, Runnable onSelection) {

        if (row == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setOrientation(LabeledFieldView.Orientation.VERTICAL);
        view.setValueTextSize(12);
        view.setPadding(4);
        view.setVerticalGravity(15);
        view.setStyles(ResourceAttrs.sevSelectionPrimaryStyle,
                ResourceAttrs.sevSelectionSecondaryStyle,
                ResourceAttrs.sevSelectionTertiaryStyle);

        // SELECTION binds the price and tags the view with the market id, and LOCK shows the
        // locked state. EMPTY uses INVISIBLE, which unlike GONE keeps the cell's slot in the row.
        switch (row.getType()) {
            case SELECTION:
                SelectionRow selectionRow = (SelectionRow) row;
                bindSelectionWithPrice(view, selectionRow, selectionRow.isEligible(), isFavourited(selectionRow));
                view.setTag(selectionRow.getMarket().getId());
                view.setOnClickListener(v -> onSelection.run());
                break;
            case LOCK:
                clearSelection(view);
                break;
            case EMPTY:
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * True when the client's betting manager contains this selection's id.
     */
    public static boolean isFavourited(SelectionRow selectionRow) {
        return VelderioClient.getInstance().getBettingManager().containsSelection(selectionRow.getId());
    }

    @Override
    public ItemType getType() {
        return ItemType.SINGLE_EVENT_SELECTIONS_ROW;
    }

    /**
     * Null hides the whole title layout; a row of any type other than TITLE leaves the layout as
     * it was.
     */
    public void bindTitle(LinearLayout layout, ParticipantNameView titleView, @Nullable Row title) {
        if (title == null) {
            layout.setVisibility(View.GONE);
            return;
        }

        if (title.getType() == RowType.TITLE) {
            layout.setVisibility(View.VISIBLE);

            TitleRow titleRow = (TitleRow) title;

            titleView.bind(titleRow.getSport(), titleRow.getParticipant(), titleRow.hasOtherParticipant() ? titleRow.getOtherParticipant() : null, true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();

            // Fill-width titles get width 0 and weight 1, so the layout shares the row's spare
            // width, with 2dp margins on each side. The text is centred, or only vertically
            // centred when the title view is start-aligned.
            if (titleRow.isFillWidth()) {
                params.width = 0;
                params.weight = 1f;
                params.rightMargin = params.leftMargin = DensityUtils.dpToPx(titleView.getContext(), 2);

                int gravity = titleView.isAlignedStart() ? Gravity.CENTER_VERTICAL : Gravity.CENTER;
                layout.setGravity(gravity);
                titleView.setGravity(gravity);
                layout.requestLayout();
            } else {
                // Fixed width is the measured width of the row's width text, capped at the view's
                // max width; for example, a 140px measurement with a 120px max gives 120px.
                int textWidth = (int) titleView.getPaint().measureText(titleRow.getWidthText());
                int width = Math.min(textWidth, titleView.getMaxWidth());
                params.weight = 0f;
                params.width = width;
                params.leftMargin = DensityUtils.dpToPx(titleView.getContext(), 2);
                // The right margin uses the same row spacing dimension that bindViewHolder uses
                // for bottom padding.
                params.rightMargin = titleView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowSpacing);
                layout.setPadding(0, 0, 0, 0);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                layout.requestLayout();
            }

            titleView.setText(titleRow.getLabel());

        }
    }

    /**
     * Forwards the clicked cell and the adapter position to the row data's selectCell.
     */
    public final void onSelectionClicked(Row cell, int position) {
        getData().selectCell(cell, position);
    }

    @Override
    public void bindViewHolder(@NotNull SelectionsViewHolder holder,
                               int position,
                               RecyclerView recyclerView) {

        final List<Row> cells = getData().getCells();

        int offset = 0;

        // A title is recognised only in the first cell; when one is present, selection cells start
        // at index 1, otherwise at 0.
        if (!cells.isEmpty() && cells.get(0).getType() == RowType.TITLE) {
            Row title = getData().getCells().get(0);
            bindTitle(holder.titleLayout, holder.titleView, title);
            offset += 1;
        } else {
            bindTitle(holder.titleLayout, holder.titleView, null);
        }

        // Each of the three selection views takes the next cell, and views past the end of the
        // list get null and are hidden. Example: cells [TITLE, A, B] bind A and B to the first two
        // views and hide the third.
        for (int i = 0; i < holder.selectionViews.length; i++) {
            final Row cell = offset < cells.size() ? cells.get(offset) : null;
            // The lambda captures this iteration's cell and the bound position, so each view
            // reports its own cell.
            bindCell(holder.selectionViews[i], cell, () -> onSelectionClicked(cell, position));
            offset += 1;
        }

        // FIRST pads with edge padding on top and row spacing below, and LAST with zero on top and
        // edge padding below. FIRST_AND_LAST uses edge padding on both, and OTHER zero on top and
        // row spacing below. Each case pads only when the edge padding dimension is positive and
        // keeps the horizontal padding.
        switch (getData().getPosition()) {
            case FIRST: {
                int tp = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowEdgePadding);
                int bp = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowSpacing);
                if (tp > 0)
                    holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                            tp,
                            holder.itemView.getPaddingRight(),
                            bp);
            }
            break;
            case LAST: {
                int bp = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowEdgePadding);
                if (bp > 0)
                    holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                            0,
                            holder.itemView.getPaddingRight(),
                            bp);
            }
            break;
            case FIRST_AND_LAST: {
                int p = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowEdgePadding);
                if (p > 0)
                    holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                            p,
                            holder.itemView.getPaddingRight(),
                            p);
            }
            break;
            case OTHER: {
                int tp = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowEdgePadding);
                int bp = holder.itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowSpacing);
                if (tp > 0)
                    holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                            0,
                            holder.itemView.getPaddingRight(),
                            bp);
            }
            break;
        }

        // A new background drawable is created on every bind, chosen by the same grid position.
        holder.itemView.setBackground(new RowSelectionDrawable(holder.itemView.getContext(), getData().getPosition()));
    }

    public static class SelectionsViewHolder extends BaseViewHolder {

        public LinearLayout titleLayout;
        public ParticipantNameView titleView;
        public final SevSelectionView[] selectionViews;

        public SelectionsViewHolder(View itemView, ItemType type) {
            super(itemView, type);

            titleLayout = itemView.findViewById(ResourceIds.sevGridTitleLayout);
            titleView = itemView.findViewById(ResourceIds.sevGridTitleName);
            // The array order (first, second, third) is the order in which bindViewHolder fills
            // the selection cells.
            selectionViews = new SevSelectionView[3];
            selectionViews[0] = itemView.findViewById(ResourceIds.sevGridSelectionFirst);
            selectionViews[1] = itemView.findViewById(ResourceIds.sevGridSelectionSecond);
            selectionViews[2] = itemView.findViewById(ResourceIds.sevGridSelectionThird);
        }
    }
}
