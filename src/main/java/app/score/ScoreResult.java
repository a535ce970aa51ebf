package app.score;

/**
 * A home/away pair of counts read from an event's scoreboard, such as the red cards of each team.
 */
public class ScoreResult {

    private final int homeCount;
    private final int awayCount;

    public ScoreResult(int homeCount, int awayCount) {
        this.homeCount = homeCount;
        this.awayCount = awayCount;
    }

    public int getHomeCount() {
        return homeCount;
    }

    public int getAwayCount() {
        return awayCount;
    }
}
