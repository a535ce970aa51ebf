/*
 * Copies a ColumnSource into a featured entry that reports itself hidden and is typed
 * FEATURED_CATEGORY.
 */
package velnedex.corp.velderio.core.bean;

import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData;

public class FeaturedCategoryItem extends ColumnSource {

    public FeaturedCategoryItem(ColumnSource category) {
        super(category);
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    public String getKey() {
        // The id plus "FEATURED", so an id "42" gives "42FEATURED". The suffix comes from the
        // header type, not from getEntityType().
        return getId() + CategoryHeaderListItemData.CategoryHeaderType.FEATURED.name();
    }

    @Override
    public CategoryType getEntityType() {
        return CategoryType.FEATURED_CATEGORY;
    }
}
