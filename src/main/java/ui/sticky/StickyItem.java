/*
 * Contract for list items that can be pinned as headers; implementers supply an id and a data
 * bind, and the default methods delegate to StickyItemUtils.
 */
package ui.sticky;

import androidx.annotation.NonNull;

public interface StickyItem<VH> {
    default void bind(@NonNull VH viewHolder) {
        StickyItemUtils.bindItem(this, viewHolder);
    }

    default String getLabelId() {
        return StickyItemUtils.getLabel(this);
    }

    default boolean isSticky() {
        return StickyItemUtils.isSticky(this);
    }

    String getId();

    void bindWithData(@NonNull VH viewHolder, Object payload);
}
