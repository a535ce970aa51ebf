package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bean.Category;

public class ViewSportListItem extends ListItem {
    public interface ViewSportListener {
        void onSportSelected(Category category);
    }

    public final Category category;
    public final ViewSportListener callback;

    public ViewSportListItem(Category category, ViewSportListener callback) {
        // The key is the category id, so a null category fails here.
        super(category.getId());
        this.category = category;
        this.callback = callback;
    }

    @Override
    public ItemType getType4() {
        return ItemType.VIEW_SPORT;
    }
}
