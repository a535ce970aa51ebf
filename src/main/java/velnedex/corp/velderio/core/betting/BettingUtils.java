/*
 * Declares a final class with no members; nothing here can be called.
 */
package velnedex.corp.velderio.core.betting;

public final class BettingUtils {
}
