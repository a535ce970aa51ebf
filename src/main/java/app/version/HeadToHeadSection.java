/*
 * Renders a two-sided counter scoreboard. Each render reads the event's scoreboard, fills the home
 * and away labels, sets their colour, the serving markers and a penalty view, and returns whether
 * the section stays visible. For soccer, the labels show the first two total scores, and a recent
 * change in either score starts a timed flash through flashScoreChange. Other sports show the
 * display scores instead. Flash state is kept in a static list of FlashRecord entries shared by
 * every instance and keyed by event id and side. flashScoreChange relies on the scoreboardData and
 * teamNames that render has just set.
 */
package app.version;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores.PenaltyView;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.data.SportType;
import model.BaseBean;
import app.config.ConfigHolder;
import app.live.ServeState;
import resources.ResourceUtils;
import app.permission.CollectionUtils;

import java.util.Objects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeadToHeadSection extends ScoreboardSectionBase {
    /**
     * Despite the name, it holds the first two entries of the counter scoreboard's total scores.
     * It is null when there are fewer than two.
     */
    public String[] teamNames;
    public Scoreboard<?> scoreboardData;

    public boolean isSoccer;

    public TextView homeNameView;
    public TextView awayNameView;

    public View homeMarker;
    public View awayMarker;

    public PenaltyView penaltyView;

    public TextView homeTotalView;
    public TextView awayTotalView;

    public ViewGroup flashContainer;


    /**
     * Shared across all instances and threads. Because it is a copy-on-write list, the pruning
     * loop can remove entries while iterating over its own snapshot.
     */
    public static final List<FlashRecord> recentFlashes = new CopyOnWriteArrayList<>();


    @Override
    public void bind(View section) {
        // super.bind runs first so the stub is inflated before the child views are looked up.
        super.bind(section);
        homeNameView = section.findViewById(ResourceIds3.homeScore);
        awayNameView = section.findViewById(ResourceIds3.awayScore);
        homeMarker = section.findViewById(ResourceIds3.homeMarker);
        awayMarker = section.findViewById(ResourceIds3.awayMarker);
        penaltyView = section.findViewById(ResourceIds3.penaltyView);
        homeTotalView = section.findViewById(ResourceIds3.homeTotal);
        awayTotalView = section.findViewById(ResourceIds3.awayTotal);
        flashContainer = section.findViewById(ResourceIds3.flashContainer);
    }

    @Override
    public boolean render(Event event, boolean showHeader, boolean animate) {
        scoreboardData = event.getScoreboard();

        isSoccer = event.getSport() == SportType.SOCCER;
        // Reset on every render, so totals from a previous event never carry over when the
        // scoreboard changes type or loses its totals.
        teamNames = null;
        List<String> totalScores = scoreboardData instanceof CounterScoreboard ? ((CounterScoreboard) scoreboardData).getTotalScores() : null;
        if (totalScores != null && totalScores.size() >= 2) {
            teamNames = new String[2];
            teamNames[0] = totalScores.get(0);
            teamNames[1] = totalScores.get(1);
        }
        // Only two-participant head-to-head events with a counter scoreboard are drawn. Anything
        // else returns false, and update then hides the container.
        if ((event.getParticipantCount() == 2) && (event.getMarketParticipantKind() == Event.MarketParticipantKind.HEAD_TO_HEAD) && scoreboardData instanceof CounterScoreboard) {

            int textColorId = scoreboardData.isFinished() || event.isResulted() ? ResourceIds2.scoreTextFinished : ResourceIds2.scoreText;

            container.setVisibility(View.VISIBLE);

            if (isSoccer) {
                // Flashing is skipped during a shoot-out, and also when there are no totals, since
                // flashScoreChange indexes teamNames directly.
                if (teamNames != null && !"SHOOT_OUT".equalsIgnoreCase(scoreboardData.getPeriodId())) {
                    flashScoreChange(0, event);
                    flashScoreChange(1, event);
                }
                homeNameView.setText(teamNames != null ? teamNames[0] : "");
                awayNameView.setText(teamNames != null ? teamNames[1] : "");
            } else {
                homeNameView.setText(((CounterScoreboard) scoreboardData).getDisplayScores()[0]);
                awayNameView.setText(((CounterScoreboard) scoreboardData).getDisplayScores()[1]);
            }
            homeNameView.setTextColor(ResourceUtils.getColor(homeNameView.getContext(), textColorId));
            awayNameView.setTextColor(ResourceUtils.getColor(awayNameView.getContext(), textColorId));

            ServeState servingSide = scoreboardData.getServingIndicator();
            if (servingSide != null && servingSide.isAvailable()) {
                // INVISIBLE keeps the marker's space, so the non-serving side stays aligned. GONE
                // is used when no serving data exists at all.
                homeMarker.setVisibility(servingSide.isHomeServing() ? View.VISIBLE : View.INVISIBLE);
                awayMarker.setVisibility(servingSide.isAwayServing() ? View.VISIBLE : View.INVISIBLE);
            } else {
                homeMarker.setVisibility(View.GONE);
                awayMarker.setVisibility(View.GONE);
            }

            // The penalty view is shown only for non-soccer events in the "SHOOT_OUT" period. This
            // comparison is case-sensitive, unlike the soccer check above.
            if (!isSoccer && scoreboardData.getPeriodId().equals("SHOOT_OUT")) {
                penaltyView.setVisibility(View.VISIBLE);
                penaltyView.bindScores(((CounterScoreboard) scoreboardData).getPenalties());
            } else {
                penaltyView.setVisibility(View.GONE);
            }
            return true;
        } else {
            // Hidden here because the section stops rendering, so a view shown by an earlier
            // render does not linger.
            penaltyView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public Integer getLayoutResId() {
        return ViewResources.headToHeadScores;
    }

    /**
     * scoreIndex 0 is home and 1 is away. The flash record is stamped with the current time, not
     * the score change time, so the window runs from the first render that sees the change.
     */
    public final void flashScoreChange(int scoreIndex, Event event) {
        long now = System.currentTimeMillis();
        final View flashView = scoreIndex == 0 ? homeTotalView : awayTotalView;
        final TextView labelView = scoreIndex == 0 ? homeNameView : awayNameView;
        // Drop records whose flash window has closed, for any event and side.
        for (FlashRecord r : recentFlashes) {
            if (now - r.getTimestamp() >= 3900L) {
                recentFlashes.remove(r);
            }
        }

        // Returns the record for this event and side, if one survived the pruning above.
        FlashRecord flash = CollectionUtils.findFirst(recentFlashes, r -> r.getEventId().equals(event.getId()) && r.getSide() == scoreIndex);
        long changeTime = scoreboardData.getScoreChangedMs(scoreIndex);

        // A score change is flashed for 3.9 seconds after it happens
        if (flash == null || now - flash.getTimestamp() >= 3900L) {
            // Worked example: the score changes at t=0 and render runs at t=3000. The difference
            // is 3000 < 3900, so a record stamped 3000 is added and the label is bound. Renders
            // until t=6899 find that record and do nothing. At t=7000 the record is pruned, the
            // change is 7000 ms old, and the view is hidden.
            if (now - changeTime < 3900L) {
                flash = new FlashRecord(event.getId(), now, scoreIndex);
                recentFlashes.add(flash);
                ConfigHolder.getTheme().bindLabel(flashView, teamNames[scoreIndex], labelView, flashContainer, true);
            } else {
                if (flash != null) {
                    recentFlashes.remove(flash);
                }
                if (flashView != null) {
                    // INVISIBLE keeps the total's layout space, so the labels do not shift when a
                    // flash ends.
                    flashView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Identifies one flash by event id, side and start time. All three take part in equality and
     * hashing, so list removal matches on the exact record.
     */
    public static final class FlashRecord extends BaseBean {

        public final String eventId;
        public final long timestamp;
        public final int side;

        public FlashRecord(String eventId, long timestamp, int side) {
            this.eventId = eventId;
            this.timestamp = timestamp;
            this.side = side;
        }

        public final boolean isEqualTo(Object o) {
            if (o instanceof FlashRecord) {
                FlashRecord other = (FlashRecord) o;
                if (side == other.side && timestamp == other.timestamp && Objects.equals(eventId, other.eventId)) {
                    return true;
                }
            }
            return false;
        }

        public final Object[] fieldValues() {
            return new Object[]{eventId, timestamp, side};
        }

        public String getEventId() {
            return eventId;
        }

        public int getSide() {
            return side;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public final boolean equals(Object o) {
            return isEqualTo(o);
        }

        @Override
        public final int hashCode() {
            // Combines the same three fields that isEqualTo compares, keeping hashCode consistent
            // with equals.
            return HashHelper.combineHash(side, timestamp, eventId);
        }

        @Override
        public final String toString() {
            // The labels a, b and c follow the fieldValues order: eventId, timestamp, side.
            return ToStringHelper.format(fieldValues(), FlashRecord.class, "a;b;c");
        }
    }
}
