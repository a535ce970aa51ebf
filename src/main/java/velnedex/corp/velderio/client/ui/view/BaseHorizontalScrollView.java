package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BaseHorizontalScrollView extends HorizontalScrollView {

    /**
     * 0 until setCustomSolidColor, which keeps the framework's solid colour (none).
     */
    public int customSolidColor;

    public BaseHorizontalScrollView(Context context) {
        this(context, null);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The framework uses getSolidColor as the colour of the fading edges, so an opaque colour
     * makes them fade into the background instead of into transparency.
     */
    public void setCustomSolidColor(int color) {
        customSolidColor = color;
        invalidate();
    }

    @Override
    public int getSolidColor() {
        return customSolidColor != 0 ? customSolidColor : super.getSolidColor();
    }
}
