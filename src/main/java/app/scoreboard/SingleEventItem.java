/*
 * Base list item for one racing event. It is identified by its event key, and it uses
 * ListItemDefaults for payload, stickiness and clicks. On bind it takes the presenter its holder
 * created and reports it to an optional listener. Subclasses supply getType, and holders supply
 * createPresenter; a holder builds its presenter once, in its constructor, so every bind to that
 * holder reuses it.
 */
package app.scoreboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.velderio.list.BaseViewHolder;
import app.velderio.list.ClickableListItem;
import velnedex.corp.velderio.core.data.ListItem.ItemType;
import app.velderio.list.ListItemDefaults;

import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;

import java.lang.ref.WeakReference;

public abstract class SingleEventItem implements ClickableListItem {
    public final String eventKey;

    /**
     * Held weakly so the item does not keep the listener alive. If the listener has been
     * collected, bind skips the notification.
     */
    public WeakReference<PresenterBindListener> listenerRef;

    /**
     * Presenter of the most recently bound holder. It is null before the first bind and after
     * clearPresenter.
     */
    public AnimalRacingSingleEventView presenter;

    public SingleEventItem(String eventKey) {
        this.eventKey = eventKey;
    }

    @Override public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    @Override public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override public void onClick(View view) {
        ListItemDefaults.defaultOnClick(this, view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView parent) {
        // The holder must be a SingleEventHolder, or this cast throws ClassCastException.
        bindHolder((SingleEventHolder) holder, position, parent);
    }

    @Override public void bindPayload(RecyclerView.ViewHolder holder, Object payload, int position, RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    @Override public String getId() {
        return getEventKey();
    }

    public void clearPresenter() {
        this.presenter = null;
    }

    public void bindHolder(SingleEventHolder holder, int position, RecyclerView recyclerView) {
        // When the RecyclerView binds this item to a different holder, the item switches to that
        // holder's presenter.
        this.presenter = SingleEventHolder.presenterOf(holder);
        if (this.listenerRef != null) {
            PresenterBindListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onPresenterBound(this, this.presenter);
            }
        }
    }

    public AnimalRacingSingleEventView getPresenter() {
        return presenter;
    }

    public void setListener(PresenterBindListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public String getEventKey() {
        return eventKey;
    }

    public interface PresenterBindListener {
        void onPresenterBound(SingleEventItem or, AnimalRacingSingleEventView presenter);
    }

    public abstract static class SingleEventHolder extends BaseViewHolder {
        public final AnimalRacingSingleEventView presenter;

        public SingleEventHolder(View itemView, ItemType type) {
            super(itemView, type);
            // Called from the superclass constructor, before any subclass constructor body runs.
            // Overrides may use itemView, which the ViewHolder constructor has already set, but
            // not their own fields.
            this.presenter = createPresenter();
        }

        public abstract AnimalRacingSingleEventView createPresenter();

        public static AnimalRacingSingleEventView presenterOf(SingleEventHolder holder) {
            return holder.presenter;
        }
    }
}
