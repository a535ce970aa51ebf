/*
 * Static helpers that order category and sports-ribbon lists by the user's favourites and by
 * featured rank, and that carry odds display state from an old market to its update. Favourite
 * ordering always reads the category id list from the context's user data manager at call time.
 * partitionInto is the core split: it moves label matches into one list in id order.
 * partitionByIds applies it twice, first for favourites and then for a second order, and
 * orderedForDisplay and getFavouritesFirst build on that. addFavouritedSports inserts favourited
 * links again before the app-target FAVOURITED_SPORTS marker.
 */
package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.FavouriteCategoryItem;
import velnedex.corp.velderio.core.bean.FeaturedCategoryItem;
import velnedex.corp.velderio.core.bean.Labelled;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.data.user.LobbyWidgetData;
import app.permission.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class LinkListUtils {

    /**
     * Orders by position in the favourite id list, fetched again on every comparison; labels not
     * in that list sort after all listed ones. Example: ids [X, Y]: X against Y gives -1, Z
     * against X gives 1, and two unlisted labels give 0.
     */
    public static class FavouriteComparator implements Comparator<Labelled> {

        private final ClientContext context;

        public FavouriteComparator(ClientContext ctx) {
            this.context = ctx;
        }

        @Override
        public int compare(Labelled lhs, Labelled rhs) {
            List<String> leagues = context.getUserDataManager().getFavourites().getCategoryIds();

            int leftIndex = leagues.indexOf(lhs.getLabel());
            int rightIndex = leagues.indexOf(rhs.getLabel());

            if (leftIndex == rightIndex) {
                return 0;
            } else if (leftIndex == -1) {
                return 1;
            } else if (rightIndex == -1) {
                return -1;
            }

            return Integer.compare(leftIndex, rightIndex);
        }
    }

    /**
     * Matches selections by id with a nested scan, and writes only into updatedMarket's
     * selections; selections with no old counterpart are left as they are. If the version is
     * unchanged, the earlier previous value carries over. If it changed, the old current odds
     * become the new previous value.
     */
    public static void copyStatesFrom(Market oldMarket, Market updatedMarket) {
        Selection[] selections = updatedMarket.getSelectionsArray();

        for (Selection selection : selections) {
            for (Selection oldSelection : oldMarket.getSelectionsArray()) {
                if (selection.getId().equals(oldSelection.getId())) {
                    if (selection.getVersion() == oldSelection.getVersion()) {
                        selection.setPreviousDisplayedOddsValue(oldSelection.getPreviousDisplayedOddsValue());
                    } else { // version changed - need to set previous value since last displayed one
                        selection.setPreviousDisplayedOddsValue(oldSelection.getOdds().value);
                    }
                }
            }
        }
    }

    public enum Direction {
        PREVIOUS, NEXT, DEFAULT;

        /**
         * Builds a new array on every call, in declaration order, so callers may modify the
         * result.
         */
        public static Direction[] all() {
            return new Direction[]{PREVIOUS, NEXT, DEFAULT};
        }
    }

    /**
     * Keeps only featured items and returns their labels. Only when the flag is true are they
     * first sorted by ascending rank; otherwise they keep list order. Example: featured ranks 3
     * then 1 with the flag set give the rank 1 label first.
     */
    public static List<String> sortedIds(List<ColumnSource> list, boolean makesenseonlywhenempty) {

        List<ColumnSource> featured = CollectionUtils.filterInto(list, new ArrayList<ColumnSource>(), ColumnSource::isFeatured);

        if (makesenseonlywhenempty) {
            Collections.sort(featured, new Comparator<ColumnSource>() {
                @Override
                public int compare(ColumnSource lhs, ColumnSource rhs) {
                    return Integer.compare(lhs.getRank(), rhs.getRank());
                }
            });
        }

        final List<String> sortedIds = new ArrayList<>();

        CollectionUtils.forEachItem(featured, category -> sortedIds.add(category.getLabel()));

        return sortedIds;
    }

    /**
     * An empty list is treated as SPORT, so it goes to sortedIds and yields an empty list. The
     * user's league order replaces featured ranking only when the first item is a LEAGUE and
     * personal data exists.
     */
    public static List<String> favouriteOrder(ClientContext ctx, List<ColumnSource> list) {

        LobbyWidgetData page = ctx.getUserDataManager().getPersonalData();

        ColumnSource.NodeType nType = list.isEmpty() ? ColumnSource.NodeType.SPORT : list.get(0).getNodeType();
        return (nType == ColumnSource.NodeType.LEAGUE && page != null) ? page.getLeagues() : sortedIds(list, true);
    }

    /**
     * Puts favourites first, then the other labels found in order, and wraps each group in its
     * display item type. Labels in neither list are dropped from the wrapped part. The full
     * original list is then appended unchanged, so every wrapped category also appears a second
     * time in plain form after the wrapped ones.
     */
    public static List<ColumnSource> orderedForDisplay(ClientContext ctx, final List<ColumnSource> list) {

        List<String> favIds = ctx.getUserDataManager().getFavourites().getCategoryIds();

        List<String> order = LinkListUtils.favouriteOrder(ctx, list);

        List<ColumnSource> remixed = LinkListUtils.partitionByIds(list, favIds, order);
        List<ColumnSource> favourites = new ArrayList<>();
        List<ColumnSource> featured = new ArrayList<>();
        CollectionUtils.forEachItem(remixed, category -> {
            if (favIds.contains(category.getLabel())) {
                favourites.add(new FavouriteCategoryItem(category));
            } else if (order.contains(category.getLabel())) {
                featured.add(new FeaturedCategoryItem((category)));
            }
        });

        List<ColumnSource> result = new ArrayList<>();
        result.addAll(favourites);
        result.addAll(featured);
        result.addAll(list);

        return result;
    }

    /**
     * The empty order list sends every non-favourite to the rest group, so the result is
     * favourites in favourite-id order followed by all other items in their input order.
     */
    public static List<ColumnSource> getFavouritesFirst(ClientContext ctx, List<ColumnSource> sportsPartial) {
        List<String> favIds = ctx.getUserDataManager().getFavourites().getCategoryIds();
        List<ColumnSource> categories = partitionByIds(sportsPartial, favIds, Collections.EMPTY_LIST);
        return categories;
    }

    /**
     * Nothing changes unless the list has a FAVOURITED_SPORTS link, found by a case-insensitive
     * data id match. Favourites are matched on getId, while the sort compares labels. The
     * favourited links stay where they are and are also inserted before the marker.
     */
    public static void addFavouritedSports(ClientContext ctx, List<SportsRibbonLink> list) {

        SportsRibbonLink favLink = CollectionUtils.findFirst(list,
                input -> "FAVOURITED_SPORTS".equalsIgnoreCase(input.getDataId()));

        if (favLink == null) {
            return;
        }

        List<String> favIds = ctx.getUserDataManager().getFavourites().getCategoryIds();

        List<SportsRibbonLink> favouritedSports = new ArrayList<>();
        // The links are collected back to front. The stable sort then reorders only links whose
        // labels the comparator ranks differently, so links it ties keep this reversed order.
        for (int i = list.size() - 1; i >= 0; --i) {
            SportsRibbonLink item = list.get(i);
            if (favIds.contains(item.getId())) {
                favouritedSports.add(item);
            }
        }

        Collections.sort(favouritedSports, new FavouriteComparator(ctx));

        final int position = CollectionUtils.indexOfFirst(list,
                input -> input.isAppTarget() && "FAVOURITED_SPORTS".equalsIgnoreCase(input.getDataId()));


        // The first lookup accepts any FAVOURITED_SPORTS link, but this index also requires it to
        // be an app target; if none is an app target, nothing is inserted.
        if (position < 0) {
            return;
        }
        // Inserting at the marker's index shifts the marker and everything after it to the right.
        list.addAll(position, favouritedSports);
    }

    // Items whose label is in ids go to partitioned, in the order of ids; the rest keep their order in unpartitioned.
    public static <T extends Labelled> void partitionInto(List<T> input, List<String> ids, List<T> partitioned, List<T> unpartitioned) {

        // A null input adds nothing to either output list; an empty input or empty ids sends the
        // whole input to unpartitioned.
        if (input == null) {
            return;
        }

        if (input.isEmpty() || ids.isEmpty()) {
            unpartitioned.addAll(input);
            return;
        }

        // The outer loop runs over ids, which gives the id order. The set drops repeats when an id
        // is listed twice, or when two ids match the same item.
        LinkedHashSet<T> matched = new LinkedHashSet<>();
        for (String id : ids) {
            for (T item : input) {
                if (item.getLabel().equals(id)) {
                    matched.add(item);
                }
            }
        }
        partitioned.addAll(matched);

        for (T item : input) {
            // contains uses equals against everything in partitioned, including entries the caller
            // put there before the call, so items equal to those are left out of both outputs.
            if (!partitioned.contains(item)) {
                unpartitioned.add(item);
            }
        }
    }

    /**
     * Three-tier order: labels in favIds first, then remaining labels in order, then everything
     * else in input order. Example: items [a, b, c, d], favIds [c], order [d, a] gives [c, d, a,
     * b].
     */
    public static <T extends Labelled> List<T> partitionByIds(List<T> sportsPartial, List<String> favIds, List<String> order) {
        List<T> result = new ArrayList<>();

        List<T> partitioned = new ArrayList<>();
        List<T> unpartitioned = new ArrayList<>();

        LinkListUtils.partitionInto(sportsPartial, favIds, partitioned, unpartitioned);

        List<T> selected = new ArrayList<>();
        List<T> rest = new ArrayList<>();

        LinkListUtils.partitionInto(unpartitioned, order, selected, rest);

        result.addAll(partitioned);
        result.addAll(selected);
        result.addAll(rest);

        return result;
    }

    /**
     * Sorts the given list in place with the favourite-position comparator.
     */
    public static void sortByFavourites(ClientContext ctx, List<SportsRibbonLink> favouritedSports) {
        Collections.sort(favouritedSports, new LinkListUtils.FavouriteComparator(ctx));
    }
}
