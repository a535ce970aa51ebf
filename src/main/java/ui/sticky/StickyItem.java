package ui.sticky;

import androidx.annotation.NonNull;

/**
 * bind runs on every header refresh; bindWithData also gets the adapter payload.
 */
public interface StickyItem<VH> {
    void bind(@NonNull VH viewHolder);

    String getLabelId();

    boolean isSticky();

    String getId();

    void bindWithData(@NonNull VH viewHolder, Object payload);
}
