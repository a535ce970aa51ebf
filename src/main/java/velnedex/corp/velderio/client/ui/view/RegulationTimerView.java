/*
 * Shows the current date and time, formatted in the theme's configured time zone, in two text
 * views looked up after inflation. The texts are set once when inflation finishes and then on each
 * tick of a Poller task, which is scheduled whenever the window becomes visible. That task targets
 * the parent view and counts as visible only while the parent is attached and its window is
 * visible.
 */
package velnedex.corp.velderio.client.ui.view;

import platform.Poller;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.ConfigHolder;
import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.ViewIds;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RegulationTimerView extends FrameLayout {
    /**
     * Shared by every instance; updateTexts sets its time zone before each use.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public TextView dateView;
    public TextView timeView;

    public RegulationTimerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void refreshView(RegulationTimerView regulationTimerView) {
        regulationTimerView.updateTexts();
    }

    public final void updateTexts() {
        // The zone is read on every update, so a change in the theme shows on the next tick.
        TimeZone timeZone = ConfigHolder.getTheme().getTimeZone();

        dateFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);

        dateView.setText(dateFormat.format(new Date()));
        timeView.setText(timeFormat.format(new Date()));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        dateView = (TextView) findViewById(ViewIds.dateTextId);
        timeView = (TextView) findViewById(ViewIds.timeTextId);

        // Requires the first child to have a GradientDrawable background and the two text ids to
        // exist in the inflated layout; otherwise the cast or updateTexts fails.
        GradientDrawable background = (GradientDrawable) getChildAt(0).getBackground();
        background.setColor(ContextCompat.getColor(getContext(), ColorIds.timerBackgroundColor));

        updateTexts();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE && getParent() instanceof View) {
            Poller.scheduler.schedule(new Poller.Task((View) getParent()) {

                @Override
                public boolean isVisible() {
                    return getTargetView().isAttachedToWindow() && getTargetView().getWindowVisibility() == VISIBLE;
                }

                @Override
                public void onTick(long tickTime) {
                    refreshView(RegulationTimerView.this);
                }
            });
        }
    }
}
