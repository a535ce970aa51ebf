/*
 * A final class with no members, so it can be created but not extended.
 */
package velnedex.corp.velderio.core.betting;

public final class BetUtils2 {
}
