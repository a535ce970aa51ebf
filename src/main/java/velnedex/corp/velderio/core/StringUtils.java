/*
 * Shared string constants and small stateless helpers for emptiness checks, case-insensitive
 * comparison, joining, number parsing, and English or localized ordinal positions.
 */
package velnedex.corp.velderio.core;

import app.permission.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public final class StringUtils {

    public static final String EMPTY = "";
    public static final String SPACE = " ";
    public static final String NEXT_LINE = "\n";

    // Symbols and arithmetic signs
    public static final String DOT = ".";
    public static final String DOT_CENTER = "·";
    public static final String COMMA = ",";
    public static final String AMPERSAND = "&";
    public static final String COLON = ":";

    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String ASTERISK = "*";

    public static final String AT = "@";
    public static final String PERCENTAGE = "%";
    public static final String SLASH = "/";
    public static final String CURSOR = "|";
    public static final String EQUALS = "=";

    public static final String SMALLER = "<";
    public static final String MORE = ">";
    public static final String ELLIPSIZE = "...";

    // Other characters
    public static final String NON_BREAK_SPACE = "\u00A0"; // same as "&nbsp;" ; normal space has "\u0020"
    public static final String EMPTY_SPACE = "\u200B"; // non visible character

    // Brackets and braces
    public static final String BRACKET_ROUND_OPEN = "(";
    public static final String BRACKET_ROUND_CLOSE = ")";
    public static final String BRACKET_SQUARE_OPEN = "[";
    public static final String BRACKET_SQUARE_CLOSE = "]";
    public static final String BRACKET_CURLY_OPEN = "{";
    public static final String BRACKET_CURLY_CLOSE = "}";

    // Other
    public static final String VERSUS = "vs";
    public static final String WORLD_WIDE_WEB = "www";

    // Placeholders
    public static final String PLACEHOLDER_LABEL = "{label}";
    public static final String PLACEHOLDER_BRAND_NAME = "{brand_name}";
    public static final String PLACEHOLDER_BRAND_NAME_WITH_TRADEMARK = "{brand_name_with_trademark}";
    public static final String PLACEHOLDER_BRAND_LOGO = "{brand_logo}";
    public static final String PLACEHOLDER_BOLD = "{bold}";
    public static final String PLACEHOLDER_BOLD_TEXT = "{bold_text}";
    public static final String PLACEHOLDER_PHONE_NUMBER = "{phone_number}";

    /**
     * Index i holds the digit i as text, so DIGITS[7] is "7".
     */
    public static final String[] DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * A shared zero-length array.
     */
    public static final String[] EMPTY_ARRAY = new String[]{};

    public static boolean isEmpty(CharSequence value) {
        // Null and length zero both count as empty; a single space does not.
        return value == null || value.length() == 0;
    }

    /**
     * Compares two strings ignoring case.
     * <p>
     * see {@link java.lang.String#equalsIgnoreCase(String)}
     *
     * @param origin first string
     * @return true if origin is not null and equals anotherString ignoring case
     */
    public static boolean equalsIgnoreCase(String origin, String anotherString) {
        return origin != null && origin.equalsIgnoreCase(anotherString);
    }

    /**
     * The matcher alone decides, so origin may be null if the matcher accepts that.
     */
    public static boolean matches(String origin, CollectionUtils.ItemPredicate<String> matcher) {
        return matcher.test(origin);
    }

    @NotNull
    public static String getOrdinalSuffix(int number) {
        // The last two digits are checked first, so 11 to 13 and 111 to 113 get th. Otherwise the
        // last digit decides: 121 gives st and 42 gives nd. A negative number gives a negative
        // index and throws.
        switch (number % 100) {
            case 11: // fall-through
            case 12: // fall-through
            case 13: // fall-through
                return "th";
            default: // fall-through
        }
        final String[] SUFFIXES = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        return SUFFIXES[number % 10];
    }

    public static String getLocalizedPosition(ClientContext clientContext, int position) {
        TextProvider textProvider = clientContext.getTextProvider();
        // Positions 1, 2, 3, 7, 8, 21 to 23, 27, 28, 31 to 33, 37 and 38 have their own text keys.
        // Their text is whatever the TextProvider returns for that key.
        switch (position) {
            case 1:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_1);
            case 2:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_2);
            case 3:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_3);
            case 7:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_7);
            case 8:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_8);
            case 21:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_21);
            case 22:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_22);
            case 23:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_23);
            case 27:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_27);
            case 28:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_28);
            case 31:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_31);
            case 32:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_32);
            case 33:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_33);
            case 37:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_37);
            case 38:
                return textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_38);
            default:
                // Other positions put the number before the default text, so 5 gives "5" followed
                // by the LOCALIZED_POSITION_DEFAULT text.
                return position + textProvider.getEnumText(UiStringKey.LOCALIZED_POSITION_DEFAULT);
        }
    }

    @NotNull
    public static String join(String delimiter, @NotNull Collection<String> list) {
        // An empty list gives EMPTY. A single element comes back without any delimiter, and a null
        // element is written as null.
        if (!list.isEmpty()) {
            StringBuilder strBuilder = new StringBuilder();
            for (String ls : list) {
                strBuilder.append(ls).append(delimiter);
            }
            // Drops the whole trailing delimiter: ["a","b"] with ", " gives "a, b".
            strBuilder.setLength(strBuilder.length() - delimiter.length());
            return strBuilder.toString();
        } else {
            return EMPTY;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        // No trimming is done: " 5" and null both give the default, while "+5" gives 5.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isLong(String string) {
        // Any value in the long range counts, so "3000000000" is a long but not an integer, and
        // null gives false.
        try {
            Long.parseLong(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * English ordinal suffix of a day of the month: 1 gives "st", 22 "nd", 23 "rd", 11 to 13 and
     * the rest "th".
     */
    public static String getDaySuffix(int dayOfMonth) {
        // Only 11 to 13 themselves are caught, so unlike getOrdinalSuffix, 111 gives st. This fits
        // days 1 to 31.
        if (dayOfMonth >= 11 && dayOfMonth <= 13) {
            return "th";
        }
        switch (dayOfMonth % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
