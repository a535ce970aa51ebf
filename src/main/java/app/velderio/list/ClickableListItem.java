package app.velderio.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Contract for list rows: id, view type, full and payload binding, and stickiness. Each row is
 * also its own click listener.
 */
public interface ClickableListItem<H extends RecyclerView.ViewHolder> extends View.OnClickListener {

    String getId();

    ItemType getType();

    void bindViewHolder(H holder, int position, RecyclerView parent);

    Object getPayload();

    void bindPayload(@NonNull H holder, Object payload, int position, RecyclerView parent);

    boolean isSticky();
}
