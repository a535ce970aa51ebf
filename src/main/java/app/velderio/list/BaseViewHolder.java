package app.velderio.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

/**
 * Holder of one list row. It keeps the type it was created for and the context of its view, and
 * receives the adapter's recycling and window callbacks, which subclasses override as they need.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final ItemType itemType;

    public BaseViewHolder(View itemView, ItemType itemType) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemType = itemType;
    }

    /**
     * Called when the adapter could not recycle the view (e.g. a running animation). Returning
     * false, as RecyclerView does by default, lets the view be dropped.
     */
    public boolean onFailedToRecycle() {
        return false;
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onRecycled() {
    }
}
