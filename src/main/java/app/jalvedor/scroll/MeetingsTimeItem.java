/*
 * Binds a meetings time entry into a SelectableTextView and forwards clicks to that entry's
 * callback.
 */
package app.jalvedor.scroll;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.SelectableTextView;

import velnedex.corp.velderio.core.data.MeetingsTimeListItem;

import app.velderio.list.BaseViewHolder;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.VelderioListItem;

/**
 * Class to contain and transform {@link MeetingsTimeListItem}
 */
public class MeetingsTimeItem extends VelderioListItem<MeetingsTimeListItem, MeetingsTimeItem.MeetingsTimeViewHolder> implements View.OnClickListener {

    public MeetingsTimeItem(MeetingsTimeListItem listItem) {
        super(listItem);
    }

    @Override
    public String getId() {
        // Prefixing the tab name keeps the same entry distinct across tabs, since the adapter's
        // stable id hashes this id.
        return getItem().tabName + getItem().getId();
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_MEETINGS_TIME_ITEM;
    }

    @Override
    public void bindViewHolder(@NonNull MeetingsTimeViewHolder holder, int position, @NonNull RecyclerView recyclerView) {
        holder.timeView.setTitleAndSubtitle(getItem().title, null);
        // Finished maps to highlight, live to padding, extra places to selected state.
        holder.timeView.setHighlighted(getItem().isFinished);
        holder.timeView.applyPadding(getItem().isLive);
        holder.timeView.setSelectedState(getItem().isExtraPlaces);
        // Rebinding replaces the listener, so a recycled holder reports clicks for its latest
        // item.
        holder.timeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final MeetingsTimeListItem.MeetingsTimeListener cb = getItem().getCallback();
        // With no callback set, a click does nothing.
        if (cb != null) {
            cb.onSelected(getItem());
        }
    }

    /**
     * ViewHolder for {@link MeetingsTimeListItem}.
     *
     * @see MeetingsTimeItem
     */
    public static class MeetingsTimeViewHolder extends BaseViewHolder {
        public final SelectableTextView timeView;

        public MeetingsTimeViewHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            // The item view must itself be a SelectableTextView, or construction throws
            // ClassCastException.
            timeView = (SelectableTextView) itemView;
        }
    }
}
