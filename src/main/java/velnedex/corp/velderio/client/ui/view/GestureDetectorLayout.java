/*
 * A FrameLayout that passes its own touch events to a gesture detector and a scale detector
 * supplied through setDetectors.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class GestureDetectorLayout extends FrameLayout {
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public GestureDetectorLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any touch event reaches this view, because onTouchEvent uses both
     * detectors without checking them.
     */
    public void setDetectors(GestureDetector gestureDetector, ScaleGestureDetector scaleDetector) {
        this.gestureDetector = gestureDetector;
        this.scaleDetector = scaleDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The || short-circuits, so the scale detector only receives events the gesture detector
        // did not consume.
        return gestureDetector.onTouchEvent(ev) || scaleDetector.onTouchEvent(ev);
    }
}
