/*
 * Answers the enabled check with false for any contract, ignoring its argument.
 */
package velnedex.corp.velderio.core.bet_browser_new;

public final class ValtaRenHelper {

    public static boolean isEnabled(ValtaRenNewContract valtaRenNewContract) {
        return false;
    }
}
