/*
 * Sets up a one-row, five-column ScoreBaseView that returns true from addEmptyRows, unlike
 * PenaltyView. Every other behaviour comes from ScoreBaseView.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores;

import android.content.Context;
import android.util.AttributeSet;

import scoreboard.ScoreBaseView;

public class SinglePenaltyScoreView extends ScoreBaseView {
    public SinglePenaltyScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public boolean addEmptyRows() {
        return true;
    }
}
