/*
 * Renders a collapsible league header row for future races and turns taps on it into a toggle
 * request on the wrapped list data. bindViewHolder reads the title, country and collapsed state
 * from the wrapped FutureRacesLeagueListItem on every bind. The item itself is the row's click
 * listener, so onClick acts on whatever data is currently wrapped. The holder only caches the
 * three child views.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacesLeagueListItem;
import velnedex.corp.velderio.core.data.Country;

public class FutureRacesLeagueItem extends VelderioListItem<FutureRacesLeagueListItem, FutureRacesLeagueItem.FutureRacesLeagueHolder> implements View.OnClickListener {

    public FutureRacesLeagueItem(FutureRacesLeagueListItem listItem) {
        super(listItem);
    }

    @Override
    public ItemType getType() {
        return ItemType.LEAGUE_HEADER_FUTURE_RACING;
    }

    @Override
    public void bindViewHolder(@NonNull FutureRacesLeagueHolder holder, int position, RecyclerView recyclerView) {
        FutureRacesLeagueListItem item = getItem2();

        holder.titleView.setText(item.getTitle());

        Country country = item.getCountry();
        // With no country the flag is removed from the layout with GONE. A country with no label
        // resource id gets the default flag image instead.
        if (country != null) {
            holder.iconView.setVisibility(View.VISIBLE);

            Integer resId = VelderioTextResolver.getLabelResId(country);
            holder.iconView.setImageResource(resId != null ? resId : ResourceIdsSecondary.defaultFlag);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }


        // The indicator reflects the collapsed state only as of this bind, so the row has to be
        // bound again for a toggle to show here.
        holder.subtitleView.setText(item.isCollapsed() ? StringRes.leagueCollapsedIndicator : StringRes.leagueExpandedIndicator);

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggling is left to the data item; this method changes none of the row's views itself.
        getItem2().notifyToggled();
    }

    public static class FutureRacesLeagueHolder extends BaseViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;
        public final ImageView iconView;

        public FutureRacesLeagueHolder(View itemView, ItemType type) {
            super(itemView, type);

            titleView = itemView.findViewById(ResourceIds3.futureRacesLeagueTitle);
            subtitleView = itemView.findViewById(ResourceIds3.futureRacesLeagueToggle);
            iconView = itemView.findViewById(ResourceIds3.futureRacesLeagueFlag);
        }
    }
}
