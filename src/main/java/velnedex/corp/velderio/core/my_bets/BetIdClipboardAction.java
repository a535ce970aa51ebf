/*
 * The single clipboard action for bet ids; getAll builds a fresh one-element array on each call.
 */
package velnedex.corp.velderio.core.my_bets;

public enum BetIdClipboardAction {
    BET_ID_COPY_TO_CLIPBOARD;

    public static BetIdClipboardAction[] getAll() {
        return new BetIdClipboardAction[]{BET_ID_COPY_TO_CLIPBOARD};
    }
}
