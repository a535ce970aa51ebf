package scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of getRowCount() rows by getColumnCount() score cells. Each row is filled from a list of
 * scores, one per cell; "-1" marks a padding entry that keeps the rows aligned and shows nothing.
 */
public abstract class ScoreBaseView extends TableLayout {

    public static final String PADDING = "-1";
    public static final String EMPTY_SCORE = "-";

    public final List<TableRow> rows = new ArrayList<>();
    /**
     * Draws the scores in their highlighted style; read by updateRow.
     */
    public boolean highlighted;

    public ScoreBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRows(context, attrs);
    }

    public abstract int getColumnCount();

    public abstract int getRowCount();

    /**
     * Whether cells past the end of a row's scores show an empty score rather than nothing.
     */
    public abstract boolean addEmptyRows();

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Builds the rows of text cells.
     */
    public void initRows(Context context, AttributeSet attrs) {
        for (int i = 0; i < getRowCount(); i++) {
            TableRow tableRow = new TableRow(context);
            for (int j = 0; j < getColumnCount(); j++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                cell.setVisibility(INVISIBLE);
                tableRow.addView(cell);
            }
            rows.add(tableRow);
            addView(tableRow);
        }
        setStretchAllColumns(true);
    }

    /**
     * Cell j shows scores[j]; padding entries and cells without a score stay invisible, unless
     * empty rows are added, in which case cells without a score show the empty score.
     */
    public void updateRow(List<String> scores, TableRow row) {
        for (int j = 0; j < row.getChildCount(); j++) {
            if (!(row.getChildAt(j) instanceof TextView)) {
                continue;
            }
            TextView cell = (TextView) row.getChildAt(j);
            if (j < scores.size() && !PADDING.equals(scores.get(j))) {
                cell.setText(scores.get(j));
                cell.setVisibility(VISIBLE);
            } else if (j >= scores.size() && addEmptyRows()) {
                cell.setText(EMPTY_SCORE);
                cell.setVisibility(VISIBLE);
            } else {
                cell.setVisibility(INVISIBLE);
            }
        }
    }
}
