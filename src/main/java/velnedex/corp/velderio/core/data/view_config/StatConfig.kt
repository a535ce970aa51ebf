package velnedex.corp.velderio.core.data.view_config

/**
 * Event statistics configuration; StatKind names the figure a team or player stat counts.
 */
class StatConfig {
    enum class StatKind {
        GOALS,
        CARDS,
        SHOTS,
        SHOTS_ON_TARGET,
        CORNERS,
        PLAYER_SHOTS,
        PLAYER_SHOTS_ON_TARGET,
        PLAYER_ASSIST,
        PLAYER_SCORE_OR_ASSIST,
        PLAYER_TO_SCORE,
        PLAYER_GOALS,
        PLAYER_FOULS
    }
}
