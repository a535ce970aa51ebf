package app.dialogs.scrolling;

import android.view.View;

import scroll.ScrollMeasurer;

/**
 * Lets a BottomSheet measure its scrollable list through a ScrollHelper. Views the helper doesn't
 * follow go to the fallback measurer, or to the estimate of ScrollMeasurer when there is none.
 */
public class ScrollHelperAdapter extends ScrollMeasurer {

    private final ScrollMeasurer fallback;
    private final ScrollHelper helper;

    public ScrollHelperAdapter(ScrollMeasurer fallback, ScrollHelper helper) {
        this.fallback = fallback;
        this.helper = helper;
    }

    @Override
    public int scrollOffset(View view, boolean fromTop) {
        if (helper != null && helper.isHelperOf(view)) {
            return helper.getScrollOffset(fromTop);
        }
        return fallback != null ? fallback.scrollOffset(view, fromTop) : super.scrollOffset(view, fromTop);
    }
}
