/*
 * Greyhound version of the single-event list item. It reports GREYHOUNDS_SINGLE_EVENT as its type,
 * and its holder builds a SingleEventViewHolderFactory as the presenter.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import velnedex.corp.velderio.core.NavigationScreenHost;

public class GreyhoundsSingleEventItem extends SingleEventItem {
    public GreyhoundsSingleEventItem(String eventKey) {
        super(eventKey);
    }

    @Override public ItemType getType() {
        return ItemType.GREYHOUNDS_SINGLE_EVENT;
    }

    public static class GreyhoundsSingleEventHolder extends SingleEventHolder {
        public GreyhoundsSingleEventHolder(View itemView, ItemType type) {
            super(itemView, type);
        }

        @Override public SingleEventViewHolderFactory createPresenter() {
            // This casts the view's context to NavigationScreenHost, so the item view must be
            // inflated with such a context, or building the holder throws ClassCastException.
            return new SingleEventViewHolderFactory((NavigationScreenHost) this.itemView.getContext(), this.itemView);
        }
    }
}
