package velnedex.corp.velderio.core.bean;

/**
 * Only FINISHED, SUSPENDED and INPLAY set showScoreboard to true.
 */
public enum MatchStatus {
    FINISHED(true),
    CANCELED(false),
    POSTPONED(false),
    INTERRUPTED(false),
    ABANDONED(false),
    SUSPENDED(true),
    NOTSTARTED(false),
    INPLAY(true),
    OTHER(false),;

    public final boolean showScoreboard;

    private MatchStatus(boolean showScoreboard) {
        this.showScoreboard = showScoreboard;
    }

    /**
     * Started are the statuses that show a scoreboard: in play, suspended and finished.
     */
    public boolean isStarted() {
        return showScoreboard;
    }
}
