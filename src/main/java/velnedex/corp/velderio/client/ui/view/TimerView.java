/*
 * Text view that counts down to an absolute end time and refreshes its text through a TaskQueue
 * shared by all instances. updateTicking queues the tick runnable only while the view is attached,
 * visible and before its end time, and removes it otherwise. Each tick rewrites the text and
 * notifies the listener once ticking is no longer needed. Extra right padding keeps the text from
 * shifting as digits change.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.text.BoringLayout;
import android.util.AttributeSet;
import android.view.View;

import app.platform.TaskQueue;
import velnedex.corp.velderio.client.TimeUtils;
import velnedex.corp.velderio.core.TimeFormatter;

public class TimerView extends BaseTextView {

    /**
     * Static, so every TimerView enqueues its runnable on the same queue.
     */
    public static final TaskQueue tickHandler = new TaskQueue(500);

    /**
     * End time in milliseconds on the same clock as TimeUtils.now. A value of 0 means no
     * countdown.
     */
    public long endTime;
    public Runnable tickRunnable;
    public TimerListener listener;
    public boolean attached;

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTicker(context);
    }

    private String getCurrentTimeString() {
        final long currentTime = TimeUtils.now().getTime();
        // Remaining milliseconds become whole seconds. For example, 90500 ms left formats 90
        // seconds. A zero or negative remainder is forced to "00:00".
        String time = TimeFormatter.formatMinutes((int) ((endTime - currentTime) / 1000));

        if ((endTime - currentTime) <= 0) {
            time = "00:00";
        }
        return time;
    }

    private void initTicker(Context context) {
        // One runnable instance is kept so that later enqueue and dequeue calls refer to the same
        // task.
        tickRunnable = this::onTick;
    }

    @Override
    public int getCompoundPaddingRight() {
        int padding = super.getCompoundPaddingRight();

        BoringLayout.Metrics boring = BoringLayout.isBoring(getText(), getPaint());

        if ((boring != null) && (boring.width > 0)) {
            // Replace every digit with "0" so the padding covers the widest digit combination
            String fakeTimerText = getText().toString().replaceAll("[0-9]", "0");
            BoringLayout.Metrics metrics = BoringLayout.isBoring(fakeTimerText, getPaint());

            if ((metrics != null) && (metrics.width > boring.width)) {
                // The padding only grows, by the width difference between the zero-filled text and
                // the real text. It never drops below the base padding.
                padding += metrics.width - boring.width;
            }
        }

        return padding;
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

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void setTimerText(long endTime) {
        // The text is set at once so the new countdown shows before the first tick.
        this.endTime = endTime;
        super.setText(getCurrentTimeString());
        updateTicking();
    }

    /**
     * @return is ticking required
     */
    public final boolean updateTicking() {
        final long currentTime = TimeUtils.now().getTime();
        // Ticking is needed only for a set end time still in the future. Attachment and visibility
        // decide only whether the runnable stays queued.
        boolean tickingRequired = endTime != 0 && endTime - currentTime > 0;
        if (attached && getVisibility() == View.VISIBLE && tickingRequired) {
            tickHandler.enqueue(tickRunnable);
        } else {
            tickHandler.dequeue(tickRunnable);
        }

        return tickingRequired;
    }

    public final void onTick() {
        super.setText(getCurrentTimeString());
        // Once the end time has passed, the runnable has already been dequeued by updateTicking.
        // The listener is then told the countdown finished.
        if (!updateTicking() && listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Recomputes the text from the clock, then re-evaluates whether ticking should continue.
     */
    public void refreshTime() {
        setText(getCurrentTimeString());
        updateTicking();
    }

    public interface TimerListener {
        void onFinished();
    }
}
