/*
 * Binds one forecast row: an icon looked up by runner number, a name, and four selection views
 * whose states come from the item's selections array. A single shared click listener reports the
 * index of the tapped view back to the item. The last row in the adapter also gets a bottom
 * margin.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.lobby.DensityUtils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.HorseRacingForecastSelectionView;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;

import java.util.ArrayList;
import java.util.List;

public class ForecastRowItem extends VelderioListItem<ForecastSelectionData, ForecastRowItem.ForecastRowHolder> {
    public ForecastRowItem(ForecastSelectionData item) {
        super(item);
    }

    @Override
    public void bindViewHolder(ForecastRowHolder holder, int position, RecyclerView recyclerView) {
        ForecastSelectionData item = getItem();
        // indexOf yields 0 to 3, the order in which the holder added the views.
        View.OnClickListener onClickListener = v -> item.notifySelectionChanged(holder.selectionViews.indexOf(v));
        // The drawable is looked up by the horse number as a string; number 3 looks up "3".
        Drawable drawableByName = DensityUtils.getDrawableByName(holder.iconImage.getContext(), String.valueOf(item.getHorseNumberInt()));
        holder.iconImage.setImageDrawable(drawableByName);
        holder.nameText.setText(item.getName());

        for (int i = 0; i < holder.selectionViews.size(); i++) {
            HorseRacingForecastSelectionView view = holder.selectionViews.get(i);
            // The selections array needs at least one entry per view, four in all, or indexing
            // throws.
            view.setState(item.getSelections()[i]);
            view.setOnClickListener(onClickListener);
        }
        // Only the last row in the list gets a bottom margin equal to its top margin
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With 10 items, position 9 gets the top margin as its bottom margin and position 8 gets
        // 0; with no adapter it is 0.
        int expectedBottomMargin = (adapter != null && adapter.getItemCount() - 1 == position)?layoutParams.topMargin:0;
        // Layout is requested only when the margin really changes, so rebinding an unchanged row
        // costs no extra pass.
        if (expectedBottomMargin != layoutParams.bottomMargin) {
            layoutParams.bottomMargin = expectedBottomMargin;
            holder.itemView.requestLayout();
        }
    }

    @Override
    public ItemType getType() {
        return ItemType.GREYHOUNDS_FORECAST_ROW_ITEM;
    }

    public static class ForecastRowHolder extends BaseViewHolder {
        public final ImageView iconImage;
        public final TextView nameText;
        public final List<HorseRacingForecastSelectionView> selectionViews;
        public ForecastRowHolder(View itemView, ItemType type) {
            super(itemView, type);
            iconImage = itemView.findViewById(ResourceIds3.fc_iv_icon);
            nameText = itemView.findViewById(ResourceIds3.fc_item_name_tv);

            // The add order fixes which index each option reports when tapped.
            ArrayList<HorseRacingForecastSelectionView> views = new ArrayList<>(4);
            views.add(itemView.findViewById(ResourceIds3.fc_option_1_mv));
            views.add(itemView.findViewById(ResourceIds3.fc_option_2_mv));
            views.add(itemView.findViewById(ResourceIds3.fc_option_3_mv));
            views.add(itemView.findViewById(ResourceIds3.fc_option_4_mv));
            selectionViews = views;
        }
    }
}
