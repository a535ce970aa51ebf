/*
 * List row for one sport category, keyed by the category's id, so a null category fails in the
 * constructor. The callback is stored for callers and is not invoked here.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.ColumnSource;

public class ViewSportListItem extends BaseListItem {
    public interface ViewSportListener {
        void onSportSelected(ColumnSource category);
    }

    public final ColumnSource category;
    public final ViewSportListener callback;

    public ViewSportListItem(ColumnSource category, ViewSportListener callback) {
        super(category.getId());
        this.category = category;
        this.callback = callback;
    }

    @Override
    public ItemType getType() {
        return ItemType.VIEW_SPORT;
    }
}
