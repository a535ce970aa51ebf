/*
 * Float helpers for point distances, the farthest corner from a centre, linear interpolation and a
 * four-way maximum.
 */
package app.geometry;

import androidx.annotation.NonNull;

public final class GeometryUtils {

    public static boolean allEqual(@NonNull float[] array) {
        // Empty and single-element arrays count as equal; because the check uses !=, a NaN element
        // makes a longer array unequal.
        if (array.length <= 1) {
            return true;
        }
        final float first = array[0];
        // Start comparing second element
        for (int i = 1; i < array.length; i++) {
            if (array[i] != first) {
                return false;
            }
        }

        return true;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Measures from the centre to each corner of the box spanned by the start and end coordinates
     * and keeps the largest. With the centre at (0,0) and corners at (-3,-4) and (6,8), the result
     * is 10.
     */
    public static float maxCornerDistance(float centerX, float centerY, float startX, float startY, float endX, float endY) {
        final float topLeftAcc = distance(centerX, centerY, startX, startY);
        final float topRightAcc = distance(centerX, centerY, endX, startY);
        final float bottomLeftAcc = distance(centerX, centerY, endX, endY);
        final float bottomRightAcc = distance(centerX, centerY, startX, endY);
        return max4(topLeftAcc, topRightAcc, bottomLeftAcc, bottomRightAcc);
    }

    /**
     * A t of 0 gives a and a t of 1 gives b. t is not clamped: a=2, b=4, t=1.5 gives 5.
     */
    public static float lerp(float a, float b, float t) {
        return a * (1 - t) + b * t;
    }

    public static float max4(float a, float b, float c, float d) {
        if (a > b && a > c && a > d) {
            return a;
        } else if (b > c && b > d) {
            return b;
        } else if (c > d) {
            return c;
        } else {
            return d;
        }
    }
}
