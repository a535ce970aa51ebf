/*
 * Final class with no members, so it holds no constants or state.
 */
package app.live.alerts;

public final class BetTileConstants {
}
