/*
 * Builds a filled circle of a given pixel size, in a given color or in a color read from
 * resources.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

import velnedex.corp.velderio.client.ResourceIds2;
import resources.ResourceUtils;

public class CircleDrawable extends ShapeDrawable
{
    public CircleDrawable(final Context context, final int size)
    {
        this(context, size, ResourceUtils.getColor(context, ResourceIds2.default_circle_color));
    }

    public CircleDrawable(final Context context, final int size, int color)
    {
        super();
        // The shape, intrinsic size and bounds all get the same square, so the drawable can be
        // measured and drawn without a later setBounds call.
        final Shape circle = new OvalShape();
        circle.resize(size, size);
        setIntrinsicHeight(size);
        setIntrinsicWidth(size);
        getPaint().setColor(color);
        setBounds(0, 0, size, size);
        setShape(circle);
    }
}
