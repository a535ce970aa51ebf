/*
 * Turns a market's selections into a grid of rows for display. buildGrid first calls
 * collectColumns, which places selections into columns either by content-based distribution or
 * through a column resolver. It then optionally sorts each column, records which columns are empty
 * and transposes the columns into rows padded with nulls. When the layout names a column mapping,
 * createMapper builds a ColumnSource and regroupRows rebuilds the grid so each mapper index
 * becomes one row, with gaps filled by Selection.EMPTY. The result is wrapped in GridRows together
 * with the empty-column indices, or with an empty list when the layout does not use empty columns.
 */
package velnedex.corp.velderio.core.single_event.data.list;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.betting.HashUtils;
import velnedex.corp.velderio.core.single_event.data.MarketLayout;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.BaseBean;

import app.version.ToStringHelper;

public class MarketGridBuilder {

    private MarketGridBuilder() {
    }

    /**
     * Returns null when there is no layout or when no selection lands in any row. emptyColumns is
     * filled by collectColumns as an out-parameter and is kept in the result only when the layout
     * asks for it.
     */
    public static GridRows buildGrid(ClientContext ctx, Event event, List<Market> markets, List<Selection> selections, MarketLayout layout) {
        if (layout == null) { // unknown or not applicable
            return null;
        }

        List<Integer> emptyColumns = new ArrayList<>();
        List<List<Selection>> rows = collectColumns(ctx, event, markets, selections, layout, emptyColumns);
        if (rows.isEmpty()) {
            return null;
        }
        // A non-null mapper means the rows are rebuilt so that each mapper group becomes one row;
        // otherwise the transposed rows stay as they are.
        ColumnSource mapper = createMapper(event, markets, selections, layout);
        if (mapper != null) {
            int maxColumns = layout.getColumnCount(selections, markets);
            rows = regroupRows(rows, maxColumns, mapper);
        }

        if (MarketLayout.MarketGrouping.FIRST_COL_ODDS == layout.getGrouping()) {
            MarketBoardBuilder.applyFirstColumnOdds(rows, emptyColumns);
        }

        // Regrouped rows already have every null replaced by Selection.EMPTY, so they are returned
        // as is; the empty check also guards the rows.get(0) below.
        if (rows.isEmpty() || mapper != null) {
            return new GridRows(rows, layout.useEmptyColumns() ? emptyColumns : new ArrayList<>());
        }
        List<Selection> firstRow = rows.get(0);

        // Only the first row's null slots become Selection.EMPTY; nulls in later rows are kept.
        for (int i = 0; i < firstRow.size(); i++) {
            if (firstRow.get(i) == null) {
                firstRow.set(i, Selection.EMPTY);
            }
        }
        return new GridRows(rows, layout.useEmptyColumns() ? emptyColumns : new ArrayList<>());
    }

    /**
     * Returns null when the layout has no column mapping, which makes buildGrid skip regrouping;
     * each mapping value picks the ColumnSource built from the data it needs.
     */
    public static ColumnSource createMapper(Event event, List<Market> markets, List<Selection> selections, MarketLayout layout) {
        if (layout.getColumnMapping() == null) {
            return null;
        }
        switch (layout.getColumnMapping()) {
            case MARKET:
                return new ColumnSource.MarketSource(markets);
            case TEAM:
                return new ColumnSource.ParticipantMappingColumns(event, markets, layout);
            case PERIOD:
                return new ColumnSource.PeriodTypeSource(markets, layout);
            case NAME:
                return new ColumnSource.NameSource(selections, layout);
            case HCP:
                return new ColumnSource.HcpValueSource(selections, layout);
            case HCP_INVERSE:
                return new ColumnSource.NegativeHcpPairSource(selections, layout);
            case OUTCOME:
                return new ColumnSource.OutcomeSource(layout.getOutcomeTypes());
            case PLAYER:
                return new ColumnSource.PlayerSource(event, selections, layout);
        }
        throw new IncompatibleClassChangeError();// all enum values are covered
    }

    /**
     * Distributes selections into columns and then into grid rows.
     */
    public static List<List<Selection>> collectColumns(ClientContext ctx, Event event, List<Market> markets, List<Selection> selections, MarketLayout layout, List<Integer> emptyColumns) {
        // Holds the depth of the deepest column, which sets how many rows the transposition below
        // produces.
        int maxRowsCount = 0;

        List<List<Selection>> columns = new ArrayList<>();
        if (!layout.useColumnResolver(event)) {
            columns = MarketColumns.distributeIntoColumns(ctx, markets, selections, layout);
            if (!columns.isEmpty()) {
                // distributeIntoColumns pads every column with nulls to the same depth, so the
                // first column's size is the maximum.
                maxRowsCount = columns.get(0).size();
            }
        } else {
            // In resolver mode the column count comes straight from the layout, and all columns
            // are created up front so the resolver's indices can be used directly.
            int maxColumns = layout.getColumnCount(selections, markets);

            for (int column = 0; column < maxColumns; column++) {
                columns.add(new ArrayList<>());
            }

            ColumnResolver resolver;
            if (layout.getColumnResolverType() == null) {
                // Without a resolver type, selections are placed by a SequentialResolver built
                // with the column count.
                resolver = new ColumnResolver.SequentialResolver(maxColumns);
            } else {
                switch (layout.getColumnResolverType()) {
                    case PARTICIPANT:
                        resolver = new ColumnResolver.ParticipantResolver(event);
                        break;
                    case OUTCOME:
                        resolver = new ColumnResolver.MarketLayoutResolver(layout);
                        break;
                    case TEAM:
                        resolver = new ColumnResolver.TeamResolver(markets, layout);
                        break;
                    case OUTCOME_HCP:
                        resolver = new ColumnResolver.ColumnPairResolver(selections, layout);
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }
            }

            for (Selection selection : selections) {
                int column = resolver.indexOf(selection);
                // A resolver index of -1 drops the selection from the grid; any other index must
                // be below maxColumns. maxRowsCount only grows, so it ends as the size of the
                // longest column.
                if (column != -1) {
                    List<Selection> selectionList = columns.get(column);
                    selectionList.add(selection);
                    maxRowsCount = Math.max(maxRowsCount, selectionList.size());
                }
            }
        }

        // sort columns when the layout has no column mapping but defines a grouping
        if (layout.getColumnMapping() == null && layout.getGrouping() != null) {
            for (List<Selection> column : columns) {
                switch (layout.getGrouping()) {
                    case HCP:
                        // Orders each column by HCP value ascending, using the HCP value's own
                        // compareTo.
                        Collections.sort(column, (left, right) -> left.getHcpValue().compareTo(right.getHcpValue()));
                        break;
                    case NAME:
                        Collections.sort(column, (left, right) -> {
                            // The layout decides whether short names or full names are compared.
                            String leftName = layout.getUseShortName() ? left.getShortName() : left.getName();
                            String rightName = layout.getUseShortName() ? right.getShortName() : right.getName();
                            return leftName.compareTo(rightName);
                        });
                        break;
                    case PLAYER:
                        Collections.sort(column, (left, right) -> {
                            String leftName = event.getPlayerName(left.getPlayerId());
                            String rightName = event.getPlayerName(right.getPlayerId());
                            // Selections whose player name can't be found sort before named ones,
                            // and two unnamed ones compare equal.
                            if (leftName == null && rightName == null) {
                                return 0;
                            } else if (leftName == null) {
                                return -1;
                            } else if (rightName == null) {
                                return 1;
                            }
                            return leftName.compareTo(rightName);
                        });
                        break;
                }
            }
        }

        // Records the index of each column with no selection; for example, columns of sizes 2, 0
        // and 1 add index 1 to emptyColumns.
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).isEmpty()) {
                emptyColumns.add(i);
            }
        }

        // merge columns into rows
        List<List<Selection>> rows = new ArrayList<>();
        for (int rowIdx = 0; rowIdx < maxRowsCount; rowIdx++) {
            final int columnsSize = columns.size();
            // Each row is pre-sized with nulls to the column count, and a column shorter than the
            // current row index leaves its slot null; for example, columns [a, b] and [c] give
            // rows [a, c] and [b, null].
            final List<Selection> row = new ArrayList<>(Collections.nCopies(columnsSize, null));
            for (int column = 0; column < columnsSize; column++) {
                final List<Selection> selectionList = columns.get(column);
                row.set(column, rowIdx < selectionList.size() ? selectionList.get(rowIdx) : null);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Regroups rows according to the specified mapper.
     */
    public static List<List<Selection>> regroupRows(List<List<Selection>> rows, int maxColumns, ColumnSource mapper) {
        // init empty columns
        List<List<Selection>> columns = new ArrayList<>(mapper.getCount());
        // Creates one list per mapper group, each sized to maxColumns and filled with nulls so
        // that positions can be set directly.
        for (int i = 0; i < mapper.getCount(); i++) {
            columns.add(new ArrayList<>(Collections.nCopies(maxColumns, null)));
        }
        // regroup
        for (int row = 0; row < rows.size(); row++) {
            for (int col = 0; col < maxColumns; col++) {
                // Rows from distributeIntoColumns may be narrower than the layout's column count,
                // so positions past a row's end count as null.
                final Selection old = rows.get(row).size() > col ? rows.get(row).get(col) : null;
                if (old == null) {
                    continue;
                }
                // The mapper picks the target group while the original column position is kept,
                // and a -1 index drops the selection. If two rows put a selection into the same
                // group and position, the later row's selection remains.
                int column = mapper.indexOf(old);
                if (column == -1) {
                    continue;
                }
                columns.get(column).set(col, old);
            }
        }
        // fill empty slots
        for (List<Selection> column : columns) {
            for (int i = 0; i < column.size(); i++) {
                if (column.get(i) == null) {
                    column.set(i, Selection.EMPTY);
                }
            }
        }
        return columns;
    }

    /**
     * Pairs the grid rows with the empty column indices; equals, hashCode and toString all use the
     * same two fields.
     */
    public static final class GridRows extends BaseBean {

        private final List<List<Selection>> rows;
        private final List<Integer> emptyColumns;

        public GridRows(List<List<Selection>> rows, List<Integer> emptyColumns) {
            this.rows = rows;
            this.emptyColumns = emptyColumns;
        }

        private boolean equalsGrid(Object obj) {
            if (obj instanceof GridRows) {
                GridRows other = (GridRows) obj;
                return Objects.equals(rows, other.rows)
                        && Objects.equals(emptyColumns, other.emptyColumns);

            }
            return false;
        }

        private Object[] fieldValues() {
            return new Object[]{rows, emptyColumns};
        }

        public List<Integer> getEmptyColumns() {
            return emptyColumns;
        }

        public List<List<Selection>> getRows() {
            return rows;
        }

        @Override
        public final boolean equals(Object obj) {
            return equalsGrid(obj);
        }

        @Override
        public final int hashCode() {
            return HashUtils.combineHashes(rows, emptyColumns);
        }

        @Override
        public final String toString() {
            // The field-name string lists the names in the same order as fieldValues returns the
            // values.
            return ToStringHelper.format(fieldValues(), GridRows.class, "rows;emptyColumns");
        }
    }

}
