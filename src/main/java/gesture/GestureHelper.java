package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a GestureDetector built around the given listener. Without a listener
 * there is no detector and no event is consumed.
 */
public class GestureHelper {

    private final GestureDetector detector;

    public GestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        this.detector = listener != null ? new GestureDetector(context, listener) : null;
    }

    /**
     * Returns true when the detector consumed the event.
     */
    public boolean handleEvent(MotionEvent event) {
        return detector != null && detector.onTouchEvent(event);
    }
}
