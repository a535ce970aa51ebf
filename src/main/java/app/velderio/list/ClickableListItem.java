/*
 * Contract for a RecyclerView row model: each item supplies a stable id and an ItemType, and binds
 * itself onto a holder of type H. Payload binding, stickiness and click handling default to
 * ListItemDefaults.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ClickableListItem<H extends RecyclerView.ViewHolder> extends View.OnClickListener {

    String getId();

    ItemType getType();

    void bindViewHolder(H holder, int position, RecyclerView parent);

    default Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    default void bindPayload(@NonNull H holder, Object payload, int position, RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    default boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    /**
     * The interface is itself a View.OnClickListener, so an item can be set directly as a row's
     * click listener; the default ignores the click.
     */
    @Override
    default void onClick(View v) {
        ListItemDefaults.defaultOnClick(this, v);
    }
}
