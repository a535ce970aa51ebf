/*
 * Holds one grid row of cells as a list item, with its position among the rows and a callback for
 * cell selection. Its key is derived from the ids of the selection cells, and selectCell forwards
 * a picked cell and its index to that callback.
 */
package velnedex.corp.velderio.core.single_event.data.list;

import velnedex.corp.velderio.core.data.BaseListItem;

import row.Row;

import java.util.List;

public class SevGridRowSelectionsData extends BaseListItem {


    private final List<Row> mCells;

    private RowPosition position;

    private SelectionCallback mCallback;

    public SevGridRowSelectionsData(List<Row> cells, RowPosition position, SevGridRowSelectionsData.SelectionCallback callback) {
        super(buildSelectionsKey(cells));

        mCells = cells;
        this.position = position;
        mCallback = callback;
    }

    /**
     * Appends the id and an underscore for each SELECTION cell and skips other cell types; for
     * example, selection ids 5 and 9 give SEV_GRID_SELECTIONS_ROW_5_9_.
     */
    public static String buildSelectionsKey(List<Row> cells) {
        final StringBuilder builder = new StringBuilder(ItemType.SEV_GRID_SELECTIONS_ROW.name() + "_");
        for (Row cell : cells) {
            switch (cell.getType()) {
                case SELECTION:
                    builder.append(cell.getId());
                    builder.append("_");
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    public ItemType getType() {
        return ItemType.SEV_GRID_SELECTIONS_ROW;
    }

    public List<Row> getCells() {
        return mCells;
    }

    public RowPosition getPosition() {
        return position;
    }

    public void selectCell(Row cell, int i) {
        mCallback.onCellSelected(cell, i);
    }

    public interface SelectionCallback {

        void onCellSelected(Row cell, int i);
    }

    public enum RowPosition {
        FIRST,
        LAST,
        FIRST_AND_LAST,
        OTHER;


        /**
         * Returns a new array on each call.
         */
        public static RowPosition[] all() {
            return new RowPosition[]{FIRST, LAST, FIRST_AND_LAST, OTHER};
        }
    }
}
