/*
 * Turns one AnimalRacingAllRacesItemData into a tappable list row. The view holder finds the title
 * and subtitle text views once. bindViewHolder fills them with the race start time and racetrack
 * name. A tap on the whole row sends the item's event to the callback carried by that same data
 * object.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingAllRacesItemData;

public class AnimalRacingRaceItem extends VelderioListItem<AnimalRacingAllRacesItemData, AnimalRacingRaceItem.AnimalRacingRaceViewHolder> {

    public AnimalRacingRaceItem(AnimalRacingAllRacesItemData item) {
        super(item);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_HOME_RACE_ITEM;
    }

    /**
     * The clicked view is not used. The callback and the event are both read from the item data at
     * tap time, not at bind time.
     */
    public final void openRace(View v) {
        getItem().getCallback().onRaceClick(getItem().getEvent());
    }

    @Override
    public void bindViewHolder(@NonNull AnimalRacingRaceViewHolder holder, int position, RecyclerView parent) {
        // The listener is set again on every bind because a recycled holder may still carry the
        // listener of the item it showed before.
        holder.itemView.setOnClickListener(this::openRace);
        holder.title.setText(getItem().getStartTime());
        holder.subtitle.setText(getItem().getRacetrackName());
    }

    public static class AnimalRacingRaceViewHolder extends BaseViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public AnimalRacingRaceViewHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            title = itemView.findViewById(ResourceIds3.raceItemTitle);
            subtitle = itemView.findViewById(ResourceIds3.raceItemSubtitle);
        }
    }
}
