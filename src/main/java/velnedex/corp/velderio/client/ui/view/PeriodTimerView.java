package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.platform.TaskQueue;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.MatchTimer;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.ScoreboardTextFormatter;
import velnedex.corp.velderio.core.betting.view.TimerFormatter;

/**
 * Period and match clock of an event. The label comes from the scoreboard; where it carries the
 * match timer placeholder, the running clock is put in its place and refreshed on a shared tick
 * while the view is attached and visible.
 */
public class PeriodTimerView extends BaseTextView {

    public enum Mode {
        MEV,
        MEV_ITEM,
        SEV_FOOTBALL_INPLAY,
        TOP_EVENT_WIDGET,
        SUMMARY
    }

    /**
     * Static, so all period timers share one queue. Each view adds or removes only its own runnable.
     */
    public static final TaskQueue tickHandler = new TaskQueue(1000);

    public final Runnable tickRunnable = this::onTick;
    public Event event;
    public Mode mode = Mode.MEV;
    public String label = "";
    public MatchTimer matchTimer;
    public int defaultScoreboardTextColor = ResourceIds2.scoreboard_default_text;
    public int inPlayScoreboardTextColor = ResourceIds2.statusLiveColor;
    public boolean attached;
    /**
     * When set, the running clock is shown in bold within the label.
     */
    public boolean showBoldTime;

    public PeriodTimerView(Context context) {
        super(context);
    }

    public PeriodTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null event clears the text and stops the clock.
     */
    public void bind(Event event, Mode mode) {
        this.event = event;
        this.mode = mode;
        if (event == null) {
            label = "";
            matchTimer = null;
        } else {
            VelderioClient client = VelderioClient.getInstance();
            Scoreboard scoreboard = event.getScoreboard();
            if (mode == Mode.SEV_FOOTBALL_INPLAY && scoreboard != null && event.isInPlay()) {
                String color = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(getContext(), ResourceIds2.statusLiveColor));
                label = scoreboard.getTimerLabel(client, event, color);
            } else {
                label = ScoreboardTextFormatter.getDisplayText(client, event);
            }
            matchTimer = scoreboard != null && label.contains(MatchTimer.STRING_PLACEHOLDER) ? new MatchTimer(scoreboard) : null;
            setTextColor(ContextCompat.getColor(getContext(), getScoreboardTextColor(event)));
        }
        refreshText();
        updateTicking();
    }

    /**
     * The colour resource for the event's timer text: the live colour while it is in play, the
     * default one otherwise.
     */
    public int getScoreboardTextColor(Event event) {
        return event != null && event.isInPlay() ? inPlayScoreboardTextColor : defaultScoreboardTextColor;
    }

    /**
     * Takes a colour resource; it applies from the next bind.
     */
    public void setDefaultScoreboardTextColor(int colorRes) {
        this.defaultScoreboardTextColor = colorRes;
    }

    /**
     * Takes a colour resource for the text while the event is in play; it applies from the next bind.
     */
    public void setInPlayScoreboardTextColor(int colorRes) {
        this.inPlayScoreboardTextColor = colorRes;
    }

    public final void refreshText() {
        String text = label;
        if (matchTimer != null) {
            String time = TimerFormatter.formatBeanTime(matchTimer, VelderioClient.getInstance().getCurrentTime().getTime());
            text = text.replace(MatchTimer.STRING_PLACEHOLDER, showBoldTime ? "<b>" + time + "</b>" : time);
        }
        if (mode == Mode.SEV_FOOTBALL_INPLAY || showBoldTime) {
            setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(text);
        }
    }

    /**
     * @return is ticking required
     */
    public final boolean updateTicking() {
        boolean tickingRequired = matchTimer != null && matchTimer.isRunning;
        if (attached && getVisibility() == View.VISIBLE && tickingRequired) {
            tickHandler.enqueue(tickRunnable);
        } else {
            tickHandler.dequeue(tickRunnable);
        }
        return tickingRequired;
    }

    public final void onTick() {
        refreshText();
        updateTicking();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateTicking();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateTicking();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTicking();
    }
}
