package model;

import java.util.List;

/**
 * The three rows of a sets scoreboard (a header row and one row per participant, or the two
 * participants and a footer), cell by cell, and which participant is active.
 */
public abstract class MessageData {

    /**
     * One cell of a row: the score with an optional superscript (for example a tie-break score)
     * and how it is drawn.
     */
    public static class CategoryTypeMapping {
        public final String score;
        public final String superscript;
        public final boolean visible;
        public final boolean bold;
        public final int textColor;
        public final float textSize;

        public CategoryTypeMapping(String score, String superscript, boolean visible, boolean bold, int textColor, float textSize) {
            this.score = score;
            this.superscript = superscript;
            this.visible = visible;
            this.bold = bold;
            this.textColor = textColor;
            this.textSize = textSize;
        }

        public String getScore() {
            return score;
        }

        public String getSuperscript() {
            return superscript;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isBold() {
            return bold;
        }

        /**
         * A colour value, not a resource.
         */
        public int getTextColor() {
            return textColor;
        }

        /**
         * In sp.
         */
        public float getTextSize() {
            return textSize;
        }
    }

    public abstract List<CategoryTypeMapping> getFirstRow();

    public abstract List<CategoryTypeMapping> getSecondRow();

    public abstract List<CategoryTypeMapping> getThirdRow();

    /**
     * 0 or 1 for the participant to mark (the server or the leader), -1 for none.
     */
    public abstract int getActiveParticipantIndex();
}
