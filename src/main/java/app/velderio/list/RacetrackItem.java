/*
 * Represents one race as a selectable row in a racetrack picker and reports taps by race id. The
 * constructor copies the id, race name and course name from the Event through bindRace, or uses
 * the id "-1" when no race is given. bindViewHolder shows either those names or a no-event title,
 * then applies the selected flag. The click listener is held through a WeakReference, so once the
 * listener is collected a tap does nothing. setSelected only changes the flag; the view shows the
 * new flag at the next bind.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.live.ResultStatus;
import app.permission.TeamNames;
import app.widget.SelectableTextView;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.Event;

import java.lang.ref.WeakReference;

public class RacetrackItem implements ClickableListItem {

    public Event race;
    public String raceId;
    public String raceName;
    public String trackName;
    public boolean selected;
    /**
     * The reference is weak so this item does not keep the listener alive.
     */
    public final WeakReference<RacetrackClickListener> listenerRef;

    public RacetrackItem(Event race, boolean initiallySelected, RacetrackClickListener clickListener) {
        if (race != null) {
            bindRace(race);
        } else {
            // With no race, the id is "-1" and both names stay null. getId returns this id, and
            // taps report it.
            this.raceId = "-1";
        }

        this.selected = initiallySelected;
        this.listenerRef = new WeakReference<>(clickListener);
    }

    @Nullable
    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    /**
     * Reports the holder's item view, the position captured at bind time and this item's raceId.
     * The clicked view passed in is not forwarded.
     */
    public final void onItemClicked(RacetrackViewHolder holder, int position, View v) {
        RacetrackClickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onItemClick(holder.itemView, position, raceId);
        }
    }

    public void bindViewHolder(RacetrackViewHolder holder, int position, RecyclerView parent) {
        // The lambda captures position when the row is bound. If rows move without a rebind, taps
        // report the old position.
        holder.itemView.setOnClickListener((view) -> onItemClicked(holder, position, view));

        if (race != null) {
            ResultStatus result = race.getResultStatus();
            holder.racetrackView.setHighlighted(race.isHighlighted());
            // The padding variant is chosen by whether the race result is finished or settled.
            holder.racetrackView.applyPadding(result.isFinished() || result.isSettled());
            holder.racetrackView.setTitleAndSubtitle(raceName, trackName);
        } else {
            // With no race, the title comes from string resources, there is no subtitle, no
            // highlight and the non-finished padding.
            Resources res = holder.itemView.getResources();
            String title = res.getString(StringRes.racetrackNoEventTitle);
            holder.racetrackView.setHighlighted(false);
            holder.racetrackView.applyPadding(false);
            holder.racetrackView.setTitleAndSubtitle(title, null);
        }

        // setSelectedState is reset to false on every bind, then setSelected applies this item's
        // flag, so a recycled view does not keep the previous row's state.
        holder.racetrackView.setSelectedState(false);
        holder.racetrackView.setSelected(selected);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Refreshes every race-derived field. The track name is the category's course name, or an
     * empty string when the event has no category.
     */
    public void bindRace(Event race) {
        this.race = race;
        this.raceId = race.getId();
        this.setRaceName(TeamNames.getPrimaryName(race));
        this.setTrackName(race.getCategory() == null ? "" : race.getCategory().getCourseName());
    }

    public final void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public final void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    @NonNull
    @Override
    public String getId() {
        // Either the event id, or "-1" when the item was built without a race.
        return raceId;
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_HOME_RACETRACK_ITEM;
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void onClick(View v) {
        ListItemDefaults.defaultOnClick(this, v);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull RecyclerView parent) {
        bindViewHolder((RacetrackViewHolder) holder, position, parent);
    }

    @Override
    public void bindPayload(@NonNull RecyclerView.ViewHolder holder, @NonNull Object payload, int position, @NonNull RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    public static class RacetrackViewHolder extends BaseViewHolder {
        public final SelectableTextView racetrackView;

        public RacetrackViewHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);
            // The whole item view is cast to SelectableTextView, so the row layout's root must be
            // that view or construction throws ClassCastException.
            racetrackView = (SelectableTextView) itemView;
        }
    }

    public interface RacetrackClickListener {
        void onItemClick(View view, int position, String raceId);
    }

}
