/*
 * Kinds of category entry; getAll returns a fresh array of all three in declaration order, which
 * callers may modify.
 */
package velnedex.corp.velderio.core.bean;

public enum CategoryType {
    CATEGORY, FEATURED_CATEGORY, FAVOURITE_CATEGORY;

    public static CategoryType[] getAll() {
        return new CategoryType[]{
                CATEGORY,
                FEATURED_CATEGORY,
                FAVOURITE_CATEGORY
        };
    }
}
