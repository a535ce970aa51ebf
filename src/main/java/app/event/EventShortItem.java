package app.event;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.velderio.list.BaseViewHolder;
import app.velderio.list.VelderioListItem;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.EventListItemShort;

/**
 * List row for one event: its name and start time. A tap reports the event and the row's position
 * to the item's callback.
 */
public class EventShortItem extends VelderioListItem<EventListItemShort<?>, EventShortItem.EventShortHolder> {

    public EventShortItem(EventListItemShort<?> item) {
        super(item);
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.EVENT_SHORT;
    }

    @Override
    public void bindViewHolder(@NonNull EventShortHolder holder, int position, RecyclerView parent) {
        Event event = getItem2().getEvent();
        holder.titleView.setText(event.getDisplayName());
        holder.timeView.setText(OddsFormatter.formatEventStartTime(VelderioClient.getInstance(), event.getStartTime(), false));
        // Set again on every bind because holders are reused; the position is the one of this bind.
        holder.itemView.setOnClickListener(v -> getItem2().notifyEventSelected(event, position));
    }

    public static class EventShortHolder extends BaseViewHolder {
        public final TextView titleView;
        public final TextView timeView;

        public EventShortHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            titleView = itemView.findViewById(R.id.eventShortTitle);
            timeView = itemView.findViewById(R.id.eventShortTime);
        }
    }
}
