package app.live;

/**
 * Marker for the per-sport standing a scoreboard builds from its scores (sets, games, serve), read
 * through Scoreboard.getLeaderBoard.
 */
public interface LeaderBoard {
}
