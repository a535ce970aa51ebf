package evtavio;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BarDrawable;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.data.MyBetLeagueItemData;

import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;
import app.velderio.list.BaseViewHolder;

/**
 * League header of a bet's selection in the bet details: the league title and, under it, the
 * event's name. A tap opens the league or the event, as the data's display mode says.
 */
public class MyBetLeagueItem extends VelderioListItem<MyBetLeagueItemData, MyBetLeagueItem.LeagueViewHolder> {

    public MyBetLeagueItem(final MyBetLeagueItemData data) {
        super(data);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.MY_BET_LEAGUE_HEADER;
    }

    @Override
    public void bindViewHolder(@NonNull LeagueViewHolder holder, int position, @Nullable RecyclerView recyclerView) {
        final MyBetLeagueItemData data = getItem();
        MyBetHeaderItem.applyCardBackground(holder, BarDrawable.Placement.MIDDLE);
        holder.title.setText(data.getTitle());
        // A bet without an event shows no subtitle.
        String eventName = data.getEventName();
        holder.subtitle.setVisibility(eventName == null ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(eventName);
        holder.itemView.setOnClickListener(v -> data.onClick());
    }

    public static class LeagueViewHolder extends BaseViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public LeagueViewHolder(final View root, final ItemType type) {
            super(root, type);
            title = root.findViewById(ResourceIds3.leagueHeaderTitle);
            subtitle = root.findViewById(ResourceIds3.leagueHeaderSubtitle);
        }
    }
}
