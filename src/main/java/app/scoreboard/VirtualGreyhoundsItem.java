/*
 * Virtual greyhounds item. It reuses the horse-racing item's constructor and defaults but reports
 * VIRTUAL_GREYHOUNDS, and its holder builds a RacingSevExtendedView presenter.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import velnedex.corp.velderio.core.NavigationScreenHost;

public class VirtualGreyhoundsItem extends HorseRacingSingleEventItem {
    public VirtualGreyhoundsItem(String eventKey) {
        super(eventKey);
    }

    @Override public ItemType getType() {
        return ItemType.VIRTUAL_GREYHOUNDS;
    }

    public static class VirtualGreyhoundsHolder extends SingleEventHolder {
        public VirtualGreyhoundsHolder(View itemView, ItemType type) {
            super(itemView, type);
        }

        @Override public RacingSevExtendedView createPresenter() {
            // The item view's context must implement NavigationScreenHost, or building the holder
            // throws ClassCastException.
            return new RacingSevExtendedView((NavigationScreenHost) this.itemView.getContext(), this.itemView);
        }
    }
}
