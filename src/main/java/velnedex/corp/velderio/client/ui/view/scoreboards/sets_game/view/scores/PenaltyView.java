/*
 * Shows penalty scores as a two-row, five-column ScoreBaseView. bindScores takes each
 * participant's list from Penalties and runs padScores on them in place. It then sends the last
 * five entries of each list to the inherited updateRow for the matching row. addEmptyRows returns
 * false here.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores;

import app.live.Penalties;
import app.permission.CollectionUtils;

import scoreboard.ScoreBaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

import java.util.List;

public class PenaltyView extends ScoreBaseView {

    public PenaltyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public boolean addEmptyRows() {
        return false;
    }

    // Pads the shorter list once the longer one overflows the visible columns, so both rows stay aligned.
    public final void padScores(List<String> scores0, List<String> scores1) {
        // The "-1" entries are stripped first, so padding is computed from real scores only.
        CollectionUtils.removeAllMatching(scores0, s -> s.equals("-1"));
        CollectionUtils.removeAllMatching(scores1, s -> s.equals("-1"));
        if (scores0.size() != scores1.size()) {
            // Padding happens only once the longer list exceeds five. For example, with 7 and 5
            // entries, two "-1" entries are appended to the shorter list, so both five-entry
            // windows cover positions 2 to 6. With 4 and 3 entries nothing is added.
            if (scores0.size() > scores1.size() && scores0.size() > getColumnCount()) {
                int missing = scores0.size() - scores1.size();
                for (int i = 0; i < missing; i++) {
                    scores1.add("-1");
                }
            } else if (scores1.size() > getColumnCount()) {
                int missing = scores1.size() - scores0.size();
                for (int i = 0; i < missing; i++) {
                    scores0.add("-1");
                }
            }
        }
    }

    public void bindScores(Penalties pens) {
        setVisibility(VISIBLE);
        List<String> scores0 = pens.getFirstScores();
        List<String> scores1 = pens.getSecondScores();
        padScores(scores0, scores1);

        TableRow row0 = rows.get(0);
        // The start index is max(size - 5, 0). Seven entries show indices 2 to 6, and three
        // entries show the whole list.
        List<String> visibleScores0 = scores0.subList(
                Math.max(scores0.size() - getColumnCount(), 0),
                scores0.size()
        );
        updateRow(visibleScores0, row0);

        TableRow row1 = rows.get(1);
        List<String> visibleScores1 = scores1.subList(
                Math.max(scores1.size() - getColumnCount(), 0),
                scores1.size()
        );
        updateRow(visibleScores1, row1);
    }
}
