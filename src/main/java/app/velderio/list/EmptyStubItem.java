/*
 * Supplies a list row of the recycler-empty-stub type that binds no data. Its id is the enum name
 * of that type, so every instance reports the same id.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStubItem implements ClickableListItem<EmptyStubItem.EmptyStubViewHolder> {
    @Override
    public ItemType getType() {
        return ItemType.RECYCLER_EMPTY_STUB;
    }

    @Override
    public String getId() {
        return this.getType().name();
    }

    /**
     * Binding leaves the holder untouched.
     */
    @Override
    public void bindViewHolder(EmptyStubViewHolder holder, int position, RecyclerView parent) {

    }

    public static class EmptyStubViewHolder extends BaseViewHolder {
        public EmptyStubViewHolder(View itemView, ItemType type) {
            super(itemView, type);
        }
    }
}
