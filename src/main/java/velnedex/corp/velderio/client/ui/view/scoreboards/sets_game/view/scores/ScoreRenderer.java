/*
 * Declares the bind contract for views that draw LiveRows scoreboard data under video,
 * landing-page and live flags, plus a ViewType enum naming the scoreboard stages.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores;

import app.live.LiveRows;

public interface ScoreRenderer {
    void bind(LiveRows messageData, boolean hasVideo, boolean isLandingPage, boolean isLive);

    enum ViewType {
        PREMATCH,
        LIVE,
        FINISHED,
        FINISHED_EXTENDED_STATE,
        REMOVED;

        public static ViewType[] all() {
            return new ViewType[] {PREMATCH, LIVE, FINISHED, FINISHED_EXTENDED_STATE, REMOVED};
        }
    }
}
