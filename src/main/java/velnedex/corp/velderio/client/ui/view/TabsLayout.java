/*
 * Tab bar that takes an optional background color from its XML attributes. It can enable or
 * disable a single tab's view along with that view's direct children.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tabs.TabBarLayout;
import velnedex.corp.velderio.client.StyleableIds;

public class TabsLayout extends TabBarLayout {

    public TabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadStyle(context, attrs);
    }

    public void loadStyle(Context context, AttributeSet attrs) {
        // The TypedArray is recycled right after its one value is read. The default of 0 stands
        // for an absent attribute.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.tabsLayout);
        int backgroundColor = a.getColor(StyleableIds.tabsLayoutBackground, 0);
        a.recycle();

        // A color of 0 leaves the inherited background untouched. This also happens for an
        // explicitly set fully transparent color, which equals 0.
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An index with no tab, or a tab without a view, is ignored. Clickability changes along with
     * the enabled state.
     */
    public void setTabEnabled(int tabIndex, boolean enabled) {
        Tab tab = getTab(tabIndex);
        if (tab == null) {
            return;
        }

        View v = tab.getView();
        if (v == null) {
            return;
        }

        v.setEnabled(enabled);
        v.setClickable(enabled);
        // If the tab view is a group, its child views follow the same enabled state
        if (v instanceof ViewGroup) {
            int childCount = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((ViewGroup) v).getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
