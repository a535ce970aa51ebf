/*
 * Binds a grid row made only of title cells. Each of up to four text views takes the cell at the
 * same index, and each cell either shares the row's spare width or takes the fixed width of its
 * measured text.
 */
package sev.grid;

import app.lobby.DensityUtils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;
import app.ui.RowSelectionDrawable;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.data.ListItemEntry;
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData;
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowTitlesData;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import row.Row;
import row.RowType;
import row.TitleRow;

/**
 * Adapter class which holds a row of title cells
 */
public class TitlesRowAdapter extends VelderioListItem<SevGridRowTitlesData, TitlesRowAdapter.TitlesViewHolder> {

    public TitlesRowAdapter(@NotNull ListItemEntry<SevGridRowTitlesData> listEntry) {
        super(listEntry);
    }

    /**
     * Null hides the view with GONE; a row of any type other than TITLE leaves the view untouched.
     */
    public static void bindTitleCell(TextView titleView, @Nullable Row title) {

        if (title == null) {
            titleView.setVisibility(View.GONE);
            return;
        }

        if (title.getType() == RowType.TITLE) {
            titleView.setVisibility(View.VISIBLE);

            TitleRow titleRow = (TitleRow) title;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();

            // Fill-width cells get width 0 and weight 1 to share the spare width, plus 2dp side
            // margins and centred text.
            if (titleRow.isFillWidth()) {
                params.width = 0;
                params.weight = 1f;
                params.rightMargin = params.leftMargin = DensityUtils.dpToPx(titleView.getContext(), 2);
                titleView.setGravity(Gravity.CENTER);
            } else {
                // Fixed-width cells use the measured width of the row's width text, capped at the
                // view's max width; for example, 90px measured with a 200px max stays 90px. They
                // get a 2dp left margin and the row spacing dimension as their right margin.
                int textWidth = (int) titleView.getPaint().measureText(titleRow.getWidthText());
                int width = Math.min(textWidth, titleView.getMaxWidth());
                params.weight = 0f;
                params.width = width;
                params.leftMargin = DensityUtils.dpToPx(titleView.getContext(), 2);
                params.rightMargin = titleView.getResources().getDimensionPixelSize(ResourceIdsPrimary.sevGridRowSpacing);
                titleView.setLayoutParams(params);
                titleView.setPadding(0, 0, 0, 0);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Both branches change the layout params in place; requestLayout makes the new size
            // take effect.
            titleView.requestLayout();

            titleView.setText(titleRow.getLabel());

        }
    }

    @Override
    public ItemType getType() {
        return ItemType.SINGLE_EVENT_TITLES_ROW;
    }

    @Override
    public void bindViewHolder(@NotNull TitlesViewHolder holder,
                               int position,
                               @NotNull RecyclerView recyclerView) {

        final List<Row> cells = getData().getCells();
        int offset = 0;
        // No title offset here: view i shows cell i, and views past the end of the list are
        // hidden. Cells after the fourth have no view and are not shown.
        for (int i = 0; i < holder.cellViews.length; i++) {
            Row title = offset < cells.size() ? cells.get(offset) : null;
            bindTitleCell(holder.cellViews[i], title);
            offset += 1;
        }
    }

    public static class TitlesViewHolder extends BaseViewHolder {

        /**
         * Four slots, filled by the constructor from the root's children in order.
         */
        public TextView[] cellViews = new TextView[4];

        public TitlesViewHolder(@NotNull View itemView, ItemType type) {
            super(itemView, type);

            final ViewGroup root = (ViewGroup) itemView;
            for (int i = 0; i < root.getChildCount(); ++i) {
                cellViews[i] = (TextView) root.getChildAt(i);
            }
            // The background is fixed to the OTHER grid position once per holder, not on each
            // bind.
            itemView.setBackground(new RowSelectionDrawable(itemView.getContext(), SevGridRowSelectionsData.RowPosition.OTHER));
        }

    }
}
