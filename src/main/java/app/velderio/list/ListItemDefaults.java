/*
 * Static fallbacks behind the ClickableListItem defaults: no payload, no payload binding, no click
 * action and not sticky. Each method receives the item but ignores it.
 */
package app.velderio.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Default implementations shared by {@link ClickableListItem} implementations.
 */
public final class ListItemDefaults {

    public static Object defaultPayload(ClickableListItem listItem) {
        return null;
    }

    /**
     * Does nothing, so items that keep the default ignore any payload passed to bindPayload.
     */
    public static void defaultBindPayload(ClickableListItem listItem, @NonNull RecyclerView.ViewHolder holder, Object object, int pos, RecyclerView parent) {
        // no-op
    }

    public static void defaultOnClick(ClickableListItem listItem, View v) {
        // no-op
    }

    public static boolean defaultIsSticky(ClickableListItem listItem) {
        return false;
    }

}
