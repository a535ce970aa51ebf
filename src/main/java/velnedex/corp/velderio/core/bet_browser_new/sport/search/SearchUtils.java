/*
 * The search-filter method has an empty body, so calling it changes nothing.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search;

public final class SearchUtils {

    public static void applySearchFilter(SportSearchView.VisibilityListener visibilityListener, boolean isSearchResult) {
    }
}
