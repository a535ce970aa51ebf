package velnedex.corp.velderio.core.single_event.data.list;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.single_event.data.MarketLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used for creating market columns out of selections within a market.
 */
public class MarketColumns {

    /**
     * The longest label or odds string, in characters, that still allows two columns.
     */
    static final int MAX_CHARACTERS_2_LINES = 22;
    /**
     * The longest label or odds string, in characters, that still allows three columns.
     */
    static final int MAX_CHARACTERS_3_LINES = 14;

    private MarketColumns() {
        // do not instantiate
    }

    /**
     * Distributes selections into columns.
     * Returns the columns, padded with nulls to the same depth.
     */
    public static List<List<Selection>> distributeIntoColumns(ClientContext ctx, List<Market> markets, List<Selection> selections, MarketLayout layout) {
        int maxColumnDepth = 0;
        int columnCount = 0;

        if (layout != null) {
            // A layout count of 0 means the layout gives no answer, and the fallback below is
            // used.
            columnCount = layout.getColumnCount(selections, markets);
        }
        // fall back to a count based on the selections' content
        if (columnCount == 0) {
            // Only the first market is used here, so markets must be non-empty when the layout
            // gives no count.
            columnCount = computeColumnCount(markets.get(0), selections, ctx);
        }
        // don't allow to create empty columns with no rows
        if (columnCount > selections.size()) {
            columnCount = selections.size();
        }

        final List<List<Selection>> columns = new ArrayList<>();
        if (columnCount == 0) {
            return columns;
        }

        // create columns
        for (int column = 0; column < columnCount; column++) {
            columns.add(new ArrayList<Selection>());
        }
        for (int i = 0; i < selections.size(); i++) {
            // Selections are dealt out round-robin. For example, 5 selections in 2 columns give
            // column 0 = {0, 2, 4} and column 1 = {1, 3}, and column 1 is then padded with one
            // null to depth 3.
            final List<Selection> column = columns.get(i % columnCount);
            final Selection selection = selections.get(i);
            column.add(selection);
        }

        // find the longest column
        for (List<Selection> column : columns) {
            maxColumnDepth = Math.max(maxColumnDepth, column.size());
        }
        // align the depths of the columns
        for (List<Selection> column : columns) {
            while (column.size() < maxColumnDepth) {
                column.add(null);
            }
        }
        return columns;
    }

    public static int computeColumnCount(Market market, List<Selection> selections, ClientContext ctx) {
        // calculate maximum number characters based on column content
        int maxLen = 0;
        for (int i = 0; i < selections.size(); i++) {
            final Selection selection = selections.get(i);
            final String label = getColumnLabel(market, selections, i);
            if (!StringUtils.isEmpty(label)) {
                // A selection counts toward maxLen only if its label is non-empty; the wider of
                // its label and its odds string is what counts.
                maxLen = Math.max(maxLen, Math.max(label.length(), selection.getOddsFor(ctx.getUserDataManager().getSettings().getOddsFormat()).length()));
            }
        }
        // winning markets with two or three selections get one column per selection
        final int selectionsNum = market.getSelectionsArray().length;
        if (market.isWinningMarket()) {
            if (selectionsNum == 2) {
                return 2;
            }
            if (selectionsNum == 3) {
                return 3;
            }
        }
        int columnCount;
        // decide number of columns based on text fitting
        if (selectionsNum > 2 && maxLen <= MAX_CHARACTERS_3_LINES) {
            columnCount = 3;
        } else if (selectionsNum > 1 && maxLen <= MAX_CHARACTERS_2_LINES) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }
        // three selections don't split evenly into two columns, so use one
        if (selectionsNum == 3 && columnCount == 2) {
            return 1;
        }

        return columnCount;
    }

    public static String getColumnLabel(Market market, List<Selection> rowSelections, int i) {
        // three-way match and winner markets are labelled 1/x/2
        if (rowSelections.size() == 3 && market.getName() != null && (market.getName().contains("Match") || market.getName().contains("Winner"))) {
            switch (i) {
                case 0:
                    return "1";
                case 1:
                    return "x";
                case 2:
                    return "2";
                default:
                    return "";
            }
        } else if (!rowSelections.isEmpty()) {
            // i must be a valid index into rowSelections.
            return rowSelections.get(i).getName();
        }
        return "";
    }

}
