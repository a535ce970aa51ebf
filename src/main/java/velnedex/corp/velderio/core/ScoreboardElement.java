/*
 * Lists twelve scoreboard display elements. getAll builds a new array of all of them in
 * declaration order on each call, so a caller can change the array without affecting the enum. A
 * newly added constant must also be added to that array.
 */
package velnedex.corp.velderio.core;

public enum  ScoreboardElement {
    VISUALIZATION_SUBSTITUTION_OFF,
    VISUALIZATION_SUBSTITUTION_ON,
    VISUALIZATION_HOME,
    MEV_SCORE_HEADER_COLOR,
    SCORE_HEADER_COLOR,
    SET_COLOR,
    SETS_COLOR,
    SETS_COLOR_MEV,
    SETS_COLOR_FINISHED,
    POINT_COLOR,
    VISUALIZATION_OUT,
    ACCA_INSIGHT_BADGE;

    public static ScoreboardElement[] getAll() {
        return new ScoreboardElement[] {
                VISUALIZATION_SUBSTITUTION_OFF,
                VISUALIZATION_SUBSTITUTION_ON,
                VISUALIZATION_HOME,
                MEV_SCORE_HEADER_COLOR,
                SCORE_HEADER_COLOR,
                SET_COLOR,
                SETS_COLOR,
                SETS_COLOR_MEV,
                SETS_COLOR_FINISHED,
                POINT_COLOR,
                VISUALIZATION_OUT,
                ACCA_INSIGHT_BADGE
        };
    }
}
