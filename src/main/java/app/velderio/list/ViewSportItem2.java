/*
 * Shows a sport category title and reports taps on the title or icon to the data item's callback
 * with that category. getCategoryTitle supplies the title text; the version here throws, so
 * bindViewHolder succeeds only with an overriding version. The holder caches the two child views.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.data.ViewSportListItem;

public class ViewSportItem2 extends VelderioListItem<ViewSportListItem, ViewSportItem2.ViewSportHolder> implements View.OnClickListener {

    public ViewSportItem2(ViewSportListItem listItem) {
        super(listItem);
    }

    @NonNull
    @Override
    public String getId() {
        // The id joins the data id, "_all" and the type. For example, data id "12" gives "12_all"
        // followed by the type's string form, so this row's id differs from the data item's own
        // id.
        return getItem2().getId() + "_all" + getType();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.VIEW_SPORT;
    }

    @Override
    public void bindViewHolder(@NonNull ViewSportHolder holder, int position, RecyclerView parent) {
        holder.titleView.setText(getCategoryTitle(holder.itemView.getContext(), getItem2().category));
        // The title and icon share this item as their listener, so both lead to the same onClick.
        holder.titleView.setOnClickListener(this);
        holder.iconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The category is read from the data item at click time, not at bind time.
        getItem2().callback.onSportSelected(getItem2().category);
    }

    public String getCategoryTitle(Context ctx, ColumnSource category) {
        // This base version has no title of its own and always throws.
        throw null;
    }

    public static class ViewSportHolder extends BaseViewHolder {

        public final TextView titleView;
        public final FontIconView iconView;

        public ViewSportHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);

            titleView = itemView.findViewById(ResourceIds3.viewSportTitle);
            iconView = itemView.findViewById(ResourceIds3.viewSportIcon);
        }
    }
}
