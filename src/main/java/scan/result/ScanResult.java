/*
 * Wraps a RenderInfo and exposes its bounds and points mapped through an optional Matrix, along
 * with its format, title and index under other names.
 */
package scan.result;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.display.model.RenderInfo;

import geometry.MatrixUtils;

public class ScanResult {

    public final Rect bounds;
    public final Point[] points;
    public final RenderInfo result;

    public ScanResult(@NonNull RenderInfo renderInfo,
                      Matrix matrix) {
        this.result = Objects.requireNonNull(renderInfo);
        Rect rect = renderInfo.getBounds();
        // A null matrix or null geometry keeps the value as RenderInfo returned it. Otherwise the
        // same object handed to MatrixUtils is what gets stored.
        if (rect != null && matrix != null) {
            MatrixUtils.transformRect(rect, matrix);
        }
        this.bounds = rect;
        Point[] points = renderInfo.getPoints();
        if (points != null && matrix != null) {
            MatrixUtils.transformPoints(points, matrix);
        }
        this.points = points;
    }

    public int getFormat() {
        int format = result.getFormat();
        // 0 and anything above 4096 map to -1. For example, 4096 stays 4096, 4097 gives -1, and
        // negatives pass through unchanged.
        if ( format > 4096 ) {
            return -1;
        }
        switch (format) {
            case 0:
                return -1;
            default:
                return format;
        }
    }

    public String getText() {
        return result.getTitle();
    }

    public int getRotation() {
        return result.getIndex();
    }

}
