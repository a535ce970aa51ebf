/*
 * Lifecycle stages of an event, each tied to a matching EventState and to a name string used for
 * lookup.
 */
package velnedex.corp.velderio.core.bean;

public enum EventStage {

    PRE_GAME(EventState.PRE_GAME, "PRE_GAME"),
    RACE_OFF(EventState.RACE_OFF, "RACE_OFF"),
    QUICK_RESULT(EventState.QUICK_RESULT, "QUICK_RESULT"),
    GAME_OVER(EventState.GAME_OVER, "GAME_OVER");

    public final EventState basicPeriod;
    public final String name;

    private EventStage(EventState period, String name) {
        this.basicPeriod = period;
        this.name = name;
    }

    public static EventStage[] getAll() {
        return new EventStage[] {
                PRE_GAME,
                RACE_OFF,
                QUICK_RESULT,
                GAME_OVER
        };
    }

    /**
     * Matches the name case-insensitively, and unknown or null input falls back to PRE_GAME. For
     * example, "race_off" gives RACE_OFF and "foo" gives PRE_GAME.
     */
    public static EventStage fromName(String name) {
        for (EventStage st : values()) {
            if (st.name.equalsIgnoreCase(name)) {
                return st;
            }
        }
        return PRE_GAME;
    }
}
