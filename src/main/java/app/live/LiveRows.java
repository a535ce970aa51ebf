package app.live;

import java.util.List;

/**
 * The score columns of a live scoreboard: one row list per side plus the header labels above them.
 */
public interface LiveRows {

    /**
     * The side leading the match: 0 home, 1 away, -1 undecided.
     */
    int getWinner();

    List<Row> getHomeRows();

    List<Row> getAwayRows();

    List<Row> getHeaderRows();

    /**
     * One score cell: its text, an optional superscript (e.g. an ordinal suffix), the bold flag,
     * the colour id and whether it is shown.
     */
    class Row {
        public final String text;
        public final String superscript;
        public final boolean isBold;
        public final int colorId;
        public final boolean isVisible;

        public Row(String text, String superscript, boolean isBold, int colorId, boolean isVisible) {
            this.text = text;
            this.superscript = superscript;
            this.isBold = isBold;
            this.colorId = colorId;
            this.isVisible = isVisible;
        }

        public Row(String text, boolean isBold, int colorId, boolean isVisible) {
            this(text, null, isBold, colorId, isVisible);
        }
    }
}
