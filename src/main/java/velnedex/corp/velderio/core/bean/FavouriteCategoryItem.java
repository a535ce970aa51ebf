/*
 * Copies a ColumnSource into a favourites entry that is always expandable and reports
 * FAVOURITE_CATEGORY.
 */
package velnedex.corp.velderio.core.bean;

/**
 * ColumnSource shown in favourites; always expandable.
 */
public class FavouriteCategoryItem extends ColumnSource {

    public FavouriteCategoryItem(ColumnSource category) {
        super(category);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    public String getKey() {
        // The id plus the type's name, so an id "42" gives "42FAVOURITE_CATEGORY", which differs
        // from the featured key for the same id.
        return getId() + getEntityType().name();
    }

    @Override
    public CategoryType getEntityType() {
        return CategoryType.FAVOURITE_CATEGORY;
    }
}
