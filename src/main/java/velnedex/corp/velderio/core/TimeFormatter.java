/*
 * Formats a count of minutes as hours and minutes joined by a colon, each part below ten prefixed
 * with DIGITS[0].
 */
package velnedex.corp.velderio.core;

public class TimeFormatter {
    private static final String TIME_GROUP_DELIMITER = ":";

    public static String formatMinutes(int minutes) {
        // For example, 125 gives 2 hours and 5 minutes, and both parts are padded because each is
        // below ten.
        int hours = minutes / 60;
        minutes %= 60;

        return ( hours < 10 ? StringUtils.DIGITS[0] : "" ) + hours
                + TIME_GROUP_DELIMITER
                + ( minutes < 10 ? StringUtils.DIGITS[0] : "" ) + minutes;
    }
}
