/*
 * Base class for list rows that wrap one ListItem: the data object is stored in item2 and also
 * wrapped in a ListItemEntry for the parent. getItem2, getItem and getData all return that same
 * field, and setItem replaces only this field.
 */
package app.velderio.list;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.data.ListItemEntry;

public abstract class VelderioListItem<D extends ListItem, VH extends BaseViewHolder> extends WrappedListItem<VH, D> {

    public D item2;

    public VelderioListItem(@NonNull D item2) {
        super(new ListItemEntry<>(item2));
        this.item2 = item2;
    }

    @NonNull
    public D getItem2() {
        return item2;
    }

    @NonNull
    public D getItem() {
        return item2;
    }

    @NonNull
    public D getData() {
        return item2;
    }

    public void setItem(@NonNull D item) {
        this.item2 = item;
    }

    public VelderioListItem(@NonNull ListItemEntry<? extends D> item) {
        super(item);
        this.item2 = item.getData();
    }
}
