/*
 * Builds read-only event display info from a Jackson tree node. Each field is looked up through
 * JsonStreamParser with an explicit default: empty strings for the text fields and true for both
 * visibility flags. The type string is mapped to REGULAR or PROMO, and isPromo is the only check
 * made on it.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.TreeNode;

import app.json.JsonStreamParser;

public class EventInfo {
    public enum EventInfoType {
        REGULAR,
        PROMO;

        public static EventInfoType[] allTypes() {
            return new EventInfoType[] {REGULAR, PROMO};
        }

        /**
         * Only delegates, so JSON values and names share the same case-insensitive matching.
         */
        public static EventInfoType fromJsonValue(String type) {
            return fromString(type);
        }

        /**
         * Compares against constant names ignoring case, e.g. "promo" gives PROMO. Any other value
         * gives REGULAR, including null and the empty default.
         */
        public static EventInfoType fromString(String state) {
            for (EventInfoType status : EventInfoType.values()) {
                if (status.name().equalsIgnoreCase(state)) {
                    return status;
                }
            }
            return REGULAR;
        }
    }

    private final EventInfoType type;
    private final String text;
    private final String title;
    private final boolean isScoreBoardTimerVisible;
    private final boolean scoresVisible;

    public EventInfo(TreeNode jp) {
        // An absent type falls back to the empty default, which matches no name and so ends as
        // REGULAR.
        type = EventInfoType.fromJsonValue(JsonStreamParser.getString(jp, "type", ""));
        text = JsonStreamParser.getString(jp, "freeText", "");
        title = JsonStreamParser.getString(jp, "eventTitle", "");
        // Both flags default to true, so only an explicit false hides the timer or the scores.
        isScoreBoardTimerVisible = JsonStreamParser.getBoolean(jp, "isScoreBoardTimerVisible", true);
        scoresVisible = JsonStreamParser.getBoolean(jp, "isScoreBoardVisible", true);
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPromo() {
        return type == EventInfoType.PROMO;
    }

    public boolean isTimerVisible() {
        return isScoreBoardTimerVisible;
    }

    public boolean isScoresVisible() {
        return scoresVisible;
    }
}
