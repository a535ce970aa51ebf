/*
 * Display state of one cast-bet cell. getAllStates returns a new array in declaration order on
 * each call.
 */
package velnedex.corp.velderio.core.single_event.data;

public enum SelectionState {
    NOT_VISIBLE,
    CHECKED,
    UNCHECKED,
    DISABLED;

    public static SelectionState[] getAllStates() {
        return new SelectionState[]{
                NOT_VISIBLE,
                CHECKED,
                UNCHECKED,
                DISABLED
        };
    }
}
