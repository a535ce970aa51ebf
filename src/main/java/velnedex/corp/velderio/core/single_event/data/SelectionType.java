/*
 * Outcome kinds of a market selection, parsed from outcome-type strings. DefaultMarketGroup uses
 * the two PLACE_ONLY values to check place-only groups.
 */
package velnedex.corp.velderio.core.single_event.data;

public enum SelectionType {
    UNDEFINED,
    UNKNOWN,

    HOME,
    TIE,
    AWAY,
    DRAW,

    _1X,
    X2,
    _12,

    OVER,
    EXACTLY,
    UNDER,

    YES,
    NO,

    ODD,
    EVEN,

    TO_SCORE_FIRST,
    TO_SCORE_LAST,
    TO_SCORE_ANYTIME,
    TO_SCORE_FIRST_OR_LAST,
    TO_SCORE_2_OR_MORE,
    TO_SCORE_3_OR_MORE,

    PLACE_ONLY_2,
    PLACE_ONLY_3;


    /**
     * Builds a new array on each call, in declaration order, so a caller can change it without
     * affecting anyone else.
     */
    public static SelectionType[] getAllTypes() {
        return new SelectionType[]{
                UNDEFINED,
                UNKNOWN,

                HOME,
                TIE,
                AWAY,
                DRAW,

                _1X,
                X2,
                _12,

                OVER,
                EXACTLY,
                UNDER,

                YES,
                NO,

                ODD,
                EVEN,

                TO_SCORE_FIRST,
                TO_SCORE_LAST,
                TO_SCORE_ANYTIME,
                TO_SCORE_FIRST_OR_LAST,
                TO_SCORE_2_OR_MORE,
                TO_SCORE_3_OR_MORE,

                PLACE_ONLY_2,
                PLACE_ONLY_3
        };
    }

    /**
     * Matching is exact and case-sensitive. Null and any string not listed give UNDEFINED, while
     * only the literal "UNKNOWN" gives UNKNOWN, so the two results mean different things.
     */
    public static SelectionType parseSelectionType(String marketOutcomeIdString) {
        if (marketOutcomeIdString == null) {
            return UNDEFINED;
        }

        switch (marketOutcomeIdString) {
            case "HOME":
                return HOME;
            case "AWAY":
                return AWAY;
            case "DRAW":
                return DRAW;
            case "TIE":
                return TIE;
            // Strings that begin with a digit cannot be constant names, so "1X" and "12" map to
            // _1X and _12; "X2" maps to X2 directly, and lowercase "x2" falls through to
            // UNDEFINED.
            case "1X":
                return _1X;
            case "12":
                return _12;
            case "X2":
                return X2;
            case "OVER":
                return OVER;
            case "EXACTLY":
                return EXACTLY;
            case "UNDER":
                return UNDER;
            case "ODD":
                return ODD;
            case "EVEN":
                return EVEN;
            case "YES":
                return YES;
            case "NO":
                return NO;
            case "TO_SCORE_FIRST":
                return TO_SCORE_FIRST;
            case "TO_SCORE_LAST":
                return TO_SCORE_LAST;
            case "TO_SCORE_ANYTIME":
                return TO_SCORE_ANYTIME;
            case "TO_SCORE_FIRST_OR_LAST":
                return TO_SCORE_FIRST_OR_LAST;
            case "TO_SCORE_2_OR_MORE":
                return TO_SCORE_2_OR_MORE;
            case "TO_SCORE_3_OR_MORE":
                return TO_SCORE_3_OR_MORE;
            case "PLACE_ONLY_2":
                return PLACE_ONLY_2;
            case "PLACE_ONLY_3":
                return PLACE_ONLY_3;
            case "UNKNOWN":
                return UNKNOWN;
        }
        // Any outcome string not listed above ends here, including strings that differ from a
        // listed value only by case or whitespace.
        return UNDEFINED;
    }
}
