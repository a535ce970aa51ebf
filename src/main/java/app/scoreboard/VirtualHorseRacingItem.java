/*
 * Virtual horse-racing item. It reuses the horse-racing item's behavior but reports
 * VIRTUAL_HORSE_RACING, and its holder builds a VirtualRacingSevView presenter.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import velnedex.corp.velderio.core.NavigationScreenHost;

public class VirtualHorseRacingItem extends HorseRacingSingleEventItem {
    public VirtualHorseRacingItem(String eventKey) {
        super(eventKey);
    }

    @Override public ItemType getType() {
        return ItemType.VIRTUAL_HORSE_RACING;
    }

    public static class VirtualHorseRacingHolder extends SingleEventHolder {
        public VirtualHorseRacingHolder(View itemView, ItemType type) {
            super(itemView, type);
        }

        @Override public VirtualRacingSevView createPresenter() {
            // The item view's context must implement NavigationScreenHost, or building the holder
            // throws ClassCastException.
            return new VirtualRacingSevView((NavigationScreenHost) this.itemView.getContext(), this.itemView);
        }
    }
}
