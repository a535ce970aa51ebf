/*
 * Shows a single participant's form in one row of PreMatchStatisticView. showResults drops the
 * "-1" entries from a copy of the scores and passes the last five remaining to updateRow.
 */
package velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

import app.permission.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleParticipantStatisticView extends PreMatchStatisticView {
    public SingleParticipantStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    public void showResults(List<String> scores) {
        // Working on a copy leaves the caller's list unchanged by the removal below.
        List<String> modifiedScores = new ArrayList<>(scores);
        CollectionUtils.removeAllMatching(modifiedScores, (s) -> s.equals("-1"));
        TableRow row0 = rows.get(0);
        // Shows at most the last five results. For example, eight results show indices 3 to 7.
        List<String> visibleScores0 = modifiedScores.subList(
                Math.max(modifiedScores.size() - getColumnCount(), 0),
                modifiedScores.size()
        );
        updateRow(visibleScores0, row0);
    }
}
