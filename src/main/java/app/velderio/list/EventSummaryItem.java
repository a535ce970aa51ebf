/*
 * Event summary card in a horizontally peeking racing list: the base adapter binds the event, then
 * this item narrows the card to the peek width. Its holder inflates one header row with its own
 * presenter, reports three rows and creates each as a selection-with-description row.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.SpacedAdapter;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.NextRacesHorseListItem;

public class EventSummaryItem<H extends EventSummaryItem.EventSummaryViewHolder> extends RacingEventAdapter<H, NextRacesHorseListItem.HorseRaceListener> {
    public EventSummaryItem(EventRacingListItem item, NextRacesHorseListItem.HorseRaceListener callback) {
        super(item, callback);
    }

    @Override
    public void bindViewHolder(H holder, int position, RecyclerView list) {
        // The base binding runs first, so the width written below is the last word on this card's
        // size.
        super.bindViewHolder(holder, position, list);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The existing LayoutParams object is changed in place; its width becomes the peek width
        // computed from the list's context, whatever the layout declared.
        lp.width = SpacedAdapter.getPeekWidth(list.getContext());
    }

    @Override
    public ItemType getType() {
        return ItemType.HORSE_RACING_HOME_EVENT_SUMMARY;
    }

    public static class EventSummaryViewHolder extends EventViewHolder<RacingSelectionHolder> {
        public final int spacing;

        public EventSummaryViewHolder(View itemView, ItemType itemType) {
            this(itemView, itemType, ViewResources.racingEventHeader);
        }

        public EventSummaryViewHolder(View itemView, ItemType itemType, int layout) {
            super(itemView, itemType, layout);
            // Read once per holder from dimension resources, in whole pixels.
            spacing = itemView.getResources().getDimensionPixelSize(ResourceIdsPrimary.eventSummarySpacing);
        }

        @Override
        public int rowCount() {
            // Fixed row count of 3, whatever the event holds.
            return 3;
        }

        @Override
        public void addHeaderRows(LayoutInflater inflater, ViewGroup container, int layout) {
            View row = inflater.inflate(layout, container, false);
            // The header row's presenter is created from the inflated row before the row is
            // attached; inflate is called with attachToRoot false, so addView is what puts it in
            // the container.
            presenter = new RacingEventViewHolder(row);
            container.addView(row);
        }

        @Override
        public RacingSelectionHolder createRow(View row) {
            return new RacingSelectionHolder(row, ItemType.HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM);
        }
    }
}
