/*
 * Renders a league header row in a lobby list from a LeagueHeaderLobbyListItem. Binding sets the
 * league name, puts a country flag as the background of the detail view, and shows the action view
 * only when the item has a league category id. The constructor copies the coupon id and position
 * into categoryName and sortOrder. It also builds one click listener, which binding attaches to
 * both the title and action views. A click reports an analytics selection when categoryName is set
 * and then passes the item to its callback.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.analytics.AnalyticsEventHub;
import resources.ResourceUtils;
import androidx.core.view.ViewCompat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.core.data.LeagueHeaderLobbyListItem;

public class LeagueHeaderItem3 extends VelderioListItem<LeagueHeaderLobbyListItem, LeagueHeaderItem3.LeagueHeaderViewHolder> {

    public static class LeagueHeaderViewHolder extends BaseViewHolder {
        public final TextView titleView;
        public final TextView detailView;
        public final TextView actionView;

        public LeagueHeaderViewHolder(View v, @NonNull ItemType type) {
            super(v, type);
            titleView = v.findViewById(R.id.leagueNameView);
            actionView = v.findViewById(R.id.actionView);
            detailView = v.findViewById(R.id.detailView);
        }
    }

    /**
     * Copied from the item's coupon id at construction. When it is null, clicks skip the analytics
     * event but still reach the callback.
     */
    public String categoryName;
    public int sortOrder;
    public final View.OnClickListener clickListener;

    public LeagueHeaderItem3(LeagueHeaderLobbyListItem item) {
        super(item);
        this.categoryName = getItem().getCouponId();
        this.sortOrder = getItem().getCouponPosition();
        this.clickListener = v -> {onHeaderClick(item, v);};
    }

    @NonNull
    @Override
    public String getId() {
        // Prefixes the item id with the type and an underscore, which keeps these ids apart from
        // other item types built on the same underlying id.
        return getType() + "_" + getItem().getId();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.LOBBY_LEAGUE_HEADER;
    }

    public final void onHeaderClick(LeagueHeaderLobbyListItem item, View view) {
        final LeagueHeaderLobbyListItem.Callback callback = getItem().getCallback();
        // A click needs both a callback and a league category id, otherwise it does nothing. This
        // matches binding, which hides the action view when there is no category id.
        if (callback != null && getItem().getLeagueCategoryId() != null) {
            if (categoryName != null) {
                AnalyticsEventHub.IMPL.onSelectionChanged(categoryName, getItem().getLeagueCategoryId(), item.getSourcePage(), sortOrder, item.getSport());
            }
            callback.onAction(getItem());
        }
    }

    @Override
    public void bindViewHolder(@NonNull LeagueHeaderViewHolder viewHolder, int position, @Nullable RecyclerView recyclerView) {
        viewHolder.titleView.setText(getItem().getLeagueName());
        Drawable drawable = VelderioTextResolver.getIconDrawable(getItem().getCountry(), recyclerView.getContext());
        // When no icon resolves for the country, the international flag is used instead. The
        // detail view is hidden only if that lookup also returns null.
        if (drawable == null) {
            drawable = ResourceUtils.getDrawable(recyclerView.getContext(), R.drawable.ic_flag_international);
        }
        ViewCompat.setBackground(viewHolder.detailView, drawable);
        viewHolder.detailView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        viewHolder.actionView.setVisibility(getItem().getLeagueCategoryId() != null ? View.VISIBLE : View.GONE);
        viewHolder.titleView.setOnClickListener(clickListener);
        viewHolder.actionView.setOnClickListener(clickListener);
    }

}
