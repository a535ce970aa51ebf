/*
 * Lists the four states an event can be in, with getAll returning them in declaration order.
 */
package velnedex.corp.velderio.core.bean;

public enum EventState {
    PRE_GAME,
    RACE_OFF,
    QUICK_RESULT,
    GAME_OVER;

    public static EventState[] getAll() {
        return new EventState[] {PRE_GAME, RACE_OFF, QUICK_RESULT, GAME_OVER};
    }
}
