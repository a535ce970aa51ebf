/*
 * Declares a final class with no members.
 */
package velnedex.corp.velderio.core.betting;

public final class BettingConstants {
}
