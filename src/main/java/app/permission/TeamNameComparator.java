/*
 * Orders Selection objects by their home or away score string, chosen once at construction, so
 * that runs of digits compare by numeric value rather than character by character. compare skips
 * leading spaces and zeros, hands each pair of digit runs to compareNumbers, and otherwise
 * compares single characters. charAtOrNul lets both methods read past the end of a string.
 */
package app.permission;

import velnedex.corp.velderio.core.bean.Selection;

import java.util.Comparator;

public class TeamNameComparator implements Comparator<Selection> {
    private boolean sortByHome;

    public TeamNameComparator(boolean sortByHome) {
        this.sortByHome = sortByHome;
    }

    /**
     * Any index at or past the end gives NUL, which both loops treat as the end of the string.
     */
    public static char charAtOrNul(String s, int x) {
        return (char) (x >= s.length() ? 0 : s.charAt(x));
    }

    /**
     * Walks both digit runs in step. The run that ends first is smaller, and when the lengths
     * match the first differing digit decides. For "12" vs "9", '1' < '9' sets -1, then "9" ends
     * while "12" still has a digit, so the result is 1.
     */
    public int compareNumbers(String s, String t) {
        char ic, jc;
        int ia = 0, ja = 0;
        int result = 0;
        do {
            ic = charAtOrNul(s, ia);
            jc = charAtOrNul(t, ja);
            if (Character.isDigit(ic) || Character.isDigit(jc)) {
                if (!Character.isDigit(ic)) return -1;
                if (!Character.isDigit(jc)) return 1;
                if (ic < jc) {
                    if (result == 0) result = -1;
                } else if (ic > jc) {
                    if (result == 0) result = +1;
                } else if (ic == 0 && jc == 0) {
                    return result;
                }
            } else {
                return result;
            }
            ia++;
            ja++;
        } while (true);
    }

    @Override
    public int compare(Selection selection1, Selection selection2) {
        int ia = 0, ja = 0;
        String s = sortByHome ? selection1.getScore().home : selection1.getScore().away;
        String t = sortByHome ? selection2.getScore().home : selection2.getScore().away;
        char ic, jc;
        int result;
        do {
            ic = charAtOrNul(s, ia);
            jc = charAtOrNul(t, ja);

            // skip spaces and zeros
            int zeroCountS = 0;
            while (Character.isSpaceChar(ic) || ic == '0') {
                if (ic == '0') {
                    zeroCountS++;
                } else {
                    // only count zeros immediately before digits
                    zeroCountS = 0;
                }
                ia++;
                ic = charAtOrNul(s, ia);
            }
            int zeroCountT = 0;
            while (Character.isSpaceChar(jc) || jc == '0') {
                if (jc == '0') {
                    zeroCountT++;
                } else {
                    // only count zeros immediately before digits
                    zeroCountT = 0;
                }
                ja++;
                jc = charAtOrNul(t, ja);
            }
            // compare digit sequences
            if (Character.isDigit(ic) && Character.isDigit(jc)) {
                result = compareNumbers(s.substring(ia), t.substring(ja));
                if (result != 0) {
                    return result;
                }
            }
            if (ic == 0 && jc == 0) {
                // Once both strings end, the side that skipped more zeros just before its end
                // sorts later, so "0" vs "" gives 1. Zero counts reset on each pass, so "007" vs
                // "7" gives 0.
                return zeroCountS - zeroCountT;
            }
            if (ic < jc) {
                return -1;
            } else if (ic > jc) {
                return +1;
            }
            ++ia;
            ++ja;
        }
        while (true);
    }
}
