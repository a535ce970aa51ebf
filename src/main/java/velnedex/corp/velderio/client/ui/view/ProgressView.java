/*
 * Shows an animated arc progress indicator drawn by an ArcProgressDrawable. The constructor builds
 * that drawable from the view's styled stroke width and colour, falling back to resource defaults.
 * Attaching to a window or changing visibility restarts the animation when the view is VISIBLE and
 * resets it otherwise, while a window becoming invisible only resets it. Size changes are passed
 * to the drawable, and every drawable invalidation redraws the whole view. In the layout editor no
 * drawable is built, so onDraw returns before touching it.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.drawables.ArcProgressDrawable;
import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StyleableIds;
import androidx.core.content.ContextCompat;

public class ProgressView extends View {

    /**
     * Stays null in edit mode; stopAnimation and startAnimation check for that, while setShown and
     * setColor do not.
     */
    public ArcProgressDrawable progressDrawable;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Returning here skips reading attributes and building the drawable, which is why onDraw
        // also checks edit mode.
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.progressViewAttrs);
        float progressDrawableWidth = array.getDimension(StyleableIds.progressViewWidth,
                context.getResources().getDimension(ResourceIdsPrimary.progressWidthDimen));
        int progressDrawableColor = array.getColor(StyleableIds.progressViewColor, ContextCompat.getColor(getContext(), ColorIds.progressColor));
        array.recycle();

        progressDrawable = createDrawable(progressDrawableColor, progressDrawableWidth);
    }

    public final void updateAnimationForVisibility(int visibility) {
        // Only VISIBLE starts the animation; INVISIBLE and GONE both reset it.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public ArcProgressDrawable createDrawable(int color, float stroke) {
        return new ArcProgressDrawable(this, color, stroke);
    }

    public void setShown(boolean shown) {
        progressDrawable.setRestartDelay(shown ? 500L : 0L);
    }

    public final void stopAnimation() {
        if (progressDrawable != null) {
            progressDrawable.reset();
        }
    }

    public void startAnimation() {
        if (progressDrawable != null) {
            progressDrawable.scheduleRestart();
            invalidate();
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // The super call only redraws for drawables the view recognises through verifyDrawable, so
        // invalidating unconditionally also redraws for this view's own drawable.
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimationForVisibility(getVisibility());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        progressDrawable.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forwards the size only when it differs from the previous one and a drawable exists.
        if ((w != oldw || h != oldh) && progressDrawable != null) {
            progressDrawable.updateSize(w, h);
        }

        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimationForVisibility(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only hiding is handled here; restarting when the window is visible is left to attachment
        // and view visibility changes.
        if (visibility != VISIBLE) {
            stopAnimation();
        }
    }

    public void setColor(int color) {
        progressDrawable.setArcColor(color);
    }

}
