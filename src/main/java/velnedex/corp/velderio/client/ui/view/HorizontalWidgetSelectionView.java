/*
 * Widget selection view that keeps every behaviour of its parent but reports a horizontal
 * orientation instead of vertical.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalWidgetSelectionView extends WidgetSelectionView {

    public HorizontalWidgetSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getOrientation() {
        return Orientation.HORIZONTAL;
    }
}
