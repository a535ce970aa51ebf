package velnedex.corp.velderio.core.betting_tips

/**
 * The betting tips pages a bet can be placed from, reported with the bet for tracking.
 */
enum class TipsPage {
    POSTS_NEXT_UP,
    POSTS_FOLLOWING,
    POSTS_TRENDING,
    POSTS_LATEST,
    TOPICS,
    TOPIC_DETAILS_NEXT_UP,
    TOPIC_DETAILS_TRENDING,
    TOPIC_DETAILS_LATEST,
}
