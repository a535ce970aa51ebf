package geometry;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Maps detected geometry through a transform matrix, in place.
 */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    /**
     * Replaces rect with the bounds of its mapped corners, truncated to whole pixels.
     */
    public static void transformRect(Rect rect, Matrix matrix) {
        RectF mapped = new RectF(rect);
        matrix.mapRect(mapped);
        rect.set((int) mapped.left, (int) mapped.top, (int) mapped.right, (int) mapped.bottom);
    }

    /**
     * Maps every point of the array, truncated to whole pixels.
     */
    public static void transformPoints(Point[] points, Matrix matrix) {
        float[] coordinates = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            coordinates[i * 2] = points[i].x;
            coordinates[i * 2 + 1] = points[i].y;
        }
        matrix.mapPoints(coordinates);
        for (int i = 0; i < points.length; i++) {
            points[i].set((int) coordinates[i * 2], (int) coordinates[i * 2 + 1]);
        }
    }
}
