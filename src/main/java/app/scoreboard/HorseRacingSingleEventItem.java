/*
 * Horse-racing version of the single-event list item. It reports HORSE_RACING_SINGLE_EVENT, and
 * its holder builds a HorseRacingSevView presenter; both virtual racing items extend this class.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import velnedex.corp.velderio.core.NavigationScreenHost;

public class HorseRacingSingleEventItem extends SingleEventItem {
    public HorseRacingSingleEventItem(String eventKey) {
        super(eventKey);
    }

    @Override public ItemType getType() {
        return ItemType.HORSE_RACING_SINGLE_EVENT;
    }

    public static class HorseRacingSingleEventHolder extends SingleEventHolder {
        public HorseRacingSingleEventHolder(View itemView, ItemType type) {
            super(itemView, type);
        }

        @Override public HorseRacingSevView createPresenter() {
            // The item view's context must implement NavigationScreenHost, or this cast throws
            // while the holder is being constructed.
            return new HorseRacingSevView((NavigationScreenHost) this.itemView.getContext(), this.itemView);
        }
    }
}
