/*
 * Wraps a ribbon view holder whose item view must be a BadgeView2, keeping it cast once as
 * wrappedView; any other view type fails the cast.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import app.ui.BadgeView2;

public class CustomViewHolder extends SportsRibbonItem.RibbonViewHolder {
    public final BadgeView2 wrappedView;
    public CustomViewHolder(View itemView, ItemType type) {
        super(itemView, type);
        wrappedView = (BadgeView2)itemView;
    }
}
