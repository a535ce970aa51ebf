/*
 * Draws a selection marker as a stroked circle, with a smaller filled circle inside when CHECKED.
 * initPaints creates the paints and colors once from the constructor and sets the first state:
 * CHECKED in the layout editor, NOT_VISIBLE otherwise. setState applies visibility, stroke color,
 * enabled flag and content description for each state, then redraws. NOT_VISIBLE removes the view
 * from layout.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.lobby.DensityUtils;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.core.single_event.data.SelectionState;
import resources.ResourceUtils;

public class HorseRacingForecastSelectionView extends View {
    public Paint strokePaint;
    public Paint fillPaint;

    public int normalColor;
    public int disabledColor;
    public int fillColor;
    /**
     * Starts as null, so the first setState call always gets past the equality check.
     */
    public SelectionState state;

    public HorseRacingForecastSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public final void initPaints() {
        normalColor = ResourceUtils.getColor(getContext(), ResourceIds2.forecastSelectionStrokeColor);
        disabledColor = ResourceUtils.getColor(getContext(), ResourceIds2.forecastSelectionDisabledColor);
        fillColor = ResourceUtils.getColor(getContext(), ResourceIds2.forecastSelectionFillColor);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        strokePaint.setColor(normalColor);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        if (isInEditMode())
            setState(SelectionState.CHECKED);
        else
            setState(SelectionState.NOT_VISIBLE);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (state != SelectionState.NOT_VISIBLE) {
            // Uses the shorter side so the circle fits both dimensions.
            final int baseDimen = getWidth() <= getHeight() ? getWidth() : getHeight();
            // Half the stroke is subtracted so the outline stays inside the view, along with the
            // largest padding on any side. Example: a 40x48 view with a 2px stroke and padding of
            // 4 gives a radius of 20 - 1 - 4 = 15, and an inner fill of 10.5.
            int radius = baseDimen / 2 - (int) (strokePaint.getStrokeWidth() / 2) -
                    Math.max(Math.max(getPaddingStart(), getPaddingEnd()), Math.max(getPaddingTop(), getPaddingBottom()));

            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);

            if (state == SelectionState.CHECKED)
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (float) (radius * 0.7), fillPaint);
        }
    }

    public void setState(SelectionState state) {
        // Returns early on the same state, which skips the visibility changes and the redraw.
        if (this.state == state)
            return;

        this.state = state;

        switch (this.state) {
            case NOT_VISIBLE:
                setVisibility(GONE);
                setContentDescription("");
                break;
            case CHECKED:
            case UNCHECKED:
                setVisibility(VISIBLE);
                strokePaint.setColor(normalColor);
                setEnabled(true);
                // The content description is the enum constant's name.
                setContentDescription(this.state.name());
                break;
            case DISABLED:
                setVisibility(VISIBLE);
                strokePaint.setColor(disabledColor);
                setEnabled(false);
                setContentDescription(this.state.name());
                break;
        }

        invalidate();
    }
}
