/*
 * Golden-set variant that shows only total points, in the sets colour. The header list carries
 * side 0's total, the home list carries side 1's, and the away list is always empty. The header
 * flag passed to the parent is off, and getWinner is inherited unchanged.
 */
package ui.scoreboard;

import app.live.LiveRows;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.GoldenSetScoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;

import java.util.ArrayList;
import java.util.List;

public class BasicSetRows extends BasicScoreRows implements LiveRows {
    /**
     * These fields hide the parent's fields of the same names. The overrides here read these
     * copies, while the inherited getWinner reads the parent's copies, which the super constructor
     * fills from the same scoreboard.
     */
    public final TextProvider resources;
    public GoldenSetScoreboard.GoldenSetState currentScore;

    public BasicSetRows(Event event) {
        super(event, false);
        this.resources = VelderioClient.getInstance().getTextProvider();

        Scoreboard score = event.getScoreboard();
        if (score != null) {
            currentScore = (GoldenSetScoreboard.GoldenSetState)score.getLeaderBoard();
        }
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(1)), true,
                    resources.getEnumId(ScoreboardElement.SETS_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        List<LiveRows.Row> rows = new ArrayList<>();

        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(0)), true, resources.getEnumId(ScoreboardElement.SETS_COLOR), true));
        }
        return rows;
    }
}
