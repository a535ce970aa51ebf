/*
 * Lets RecyclerViews nested inside this list's items keep their own layout-manager state across
 * save and restore. onSaveInstanceState collects each nested list's state, keyed by that list's
 * view id, and wraps it with the superclass state in a SavedState. onRestoreInstanceState unpacks
 * the map into savedChildStates. The next onLayoutChildren pass, once the children exist again,
 * hands each entry back to the matching nested layout manager and then drops it, so the map only
 * lives between a restore and the layout that consumes it.
 */
package velnedex.corp.velderio.client.ui.recycler;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RecyclerImplLinearLayoutManager extends LinearLayoutManager {

    /**
     * Pending nested states keyed by view id, filled by onRestoreInstanceState and drained by
     * onLayoutChildren. It starts as an immutable empty map, so lookups and removes on it find
     * nothing.
     */
    public Map<Integer, Parcelable> savedChildStates = Collections.emptyMap();

    public RecyclerImplLinearLayoutManager(Context context) {
        super(context);
    }

    public RecyclerImplLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RecyclerImplLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns true here; subclasses can override it to report scrolling as off.
     */
    public boolean isScrollEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children must be laid out first, because nested lists are found among the views this
        // pass attaches.
        super.onLayoutChildren(recycler, state);
        // A nested RecyclerView is found either as the view getChildAt(i) itself or as that view's first
        // child. Deeper nesting and any other child position are ignored, and the same rule is
        // used when saving.
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View v = getChildAt(i);
            RecyclerView rv;
            if (v instanceof RecyclerView) {
                rv = (RecyclerView) v;
            } else {
                if (v instanceof ViewGroup) {
                    View view = ((ViewGroup) v).getChildAt(0);
                    if (view instanceof RecyclerView) {
                        rv = (RecyclerView) view;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            // Nested lists are matched by id alone, so two nested lists with the same id read the
            // same entry, and the first one handled removes it.
            int id = rv.getId();
            Parcelable savedState = savedChildStates.get(id);
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (lm != null) {
                // Runs for every nested list that has a layout manager, and passes null when the
                // map holds no entry for its id. The entry is removed so that a later layout pass
                // does not apply it again.
                lm.onRestoreInstanceState(savedState);
                savedChildStates.remove(id);
            }
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state, including state written by a plain LinearLayoutManager, goes straight
        // to the superclass and leaves savedChildStates as it was.
        if (state instanceof SavedState) {
            SavedState st = (SavedState) state;
            super.onRestoreInstanceState(SavedState.getSuperState(st));
            // Replaces the map rather than merging into it, so entries not yet consumed by a
            // layout pass are dropped.
            savedChildStates = SavedState.getChildStates(st);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only children attached right now are visited, so nested lists in rows that are not
        // attached are not saved.
        Map<Integer, Parcelable> map = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            RecyclerView rv;
            if (v instanceof RecyclerView) {
                rv = (RecyclerView) v;
            } else {
                if (v instanceof ViewGroup) {
                    View view = ((ViewGroup) v).getChildAt(0);
                    if (view instanceof RecyclerView) {
                        rv = (RecyclerView) view;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (lm != null) {
                // Keyed by id: nested lists that share an id overwrite each other, and the last
                // child visited wins.
                map.put(rv.getId(), lm.onSaveInstanceState());
            }
        }
        return new SavedState(super.onSaveInstanceState(), map);
    }

    /**
     * Parcelable holder for the superclass state plus the map from id to nested state.
     */
    public static class SavedState implements Parcelable {

        public final Parcelable superState;
        public final Map<Integer, Parcelable> childStates;

        public SavedState(Parcelable superState, Map<Integer, Parcelable> childStates) {
            this.superState = superState;
            this.childStates = childStates;
        }

        public static Map getChildStates(SavedState state) {
            return state.childStates;
        }

        public static Parcelable getSuperState(SavedState state) {
            return state.superState;
        }

        /**
         * Reads in the same order writeToParcel writes: super state, count, key array, state
         * array. The count must match the written key array for readIntArray to succeed. A missing
         * or short state array gives null values instead of failing.
         */
        public SavedState(Parcel in) {
            ClassLoader cl = RecyclerView.class.getClassLoader();
            superState = in.readParcelable(cl);
            int size = in.readInt();
            int[] keys = new int[size];
            in.readIntArray(keys);
            Parcelable parcels[] = in.readParcelableArray(cl);
            childStates = new HashMap<>();
            for (int i = 0; i < size; i++) {
                Parcelable parcel = (parcels == null || i >= parcels.length) ? null : parcels[i];
                childStates.put(keys[i], parcel);
            }
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Example: a map {5→A, 9→B} is written as the parent state, then 2, then [5, 9], then
            // [A, B]. The single loop keeps each key and its value at the same index.
            dest.writeParcelable(superState, flags);
            int size = childStates.size();
            int[] keys = new int[size];
            Parcelable[] array = new Parcelable[size];
            int i = 0;
            for (Map.Entry<Integer, Parcelable> entry : childStates.entrySet()) {
                keys[i] = entry.getKey();
                array[i] = entry.getValue();
                i++;
            }
            dest.writeInt(size);
            dest.writeIntArray(keys);
            dest.writeParcelableArray(array, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
