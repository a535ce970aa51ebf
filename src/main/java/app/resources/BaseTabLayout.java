/*
 * Builds a sideways-scrolling tab row whose tab views sit, in tab order, in a horizontal
 * LinearLayout strip that is the scroll view's child. Each Tab's position is its index in the tabs
 * list and in the strip. Selection goes through selectTab, which stores selectedPosition, flips
 * the views' selected state, moves the underline and then tells the listeners. The underline is
 * drawn in dispatchDraw from indicatorLeft and indicatorRight, which moveIndicatorTo animates and
 * onLayout resets to the selected tab's bounds. The tab mode decides the layout params that each
 * tab view gets.
 */
package app.resources;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways, with a line under the selected tab. A tab shows its custom
 * view, or a plain text view when it has none, and carries a tag for its owner.
 */
public class BaseTabLayout extends HorizontalScrollView {

    /** Tabs keep their width and the row scrolls. */
    public static final int MODE_SCROLLABLE = 0;
    /** Tabs share the width of the layout. */
    public static final int MODE_FIXED = 1;

    /**
     * In milliseconds; moveIndicatorTo passes it to the ValueAnimator.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * Told of each selection; fromUser is true when the tab was clicked.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab, boolean fromUser);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * The key a tab stands for and the view that shows it.
     */
    public interface TabItem {
        Object getTabKey();

        View getTabView();
    }

    private final LinearLayout strip;
    /**
     * Index in this list equals each tab's position and its child index in the strip, since tabs
     * are only appended or all cleared.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    /**
     * Position of the selected tab, or -1 when none is selected.
     */
    private int selectedPosition = -1;
    private int tabMode = MODE_FIXED;
    /**
     * Only used in scrollable mode; applyTabLayoutParams sets 0 as the minimum in fixed mode.
     */
    private int scrollableTabMinWidth;
    /**
     * 0 means new tabs get no custom view and fall back to the default text view.
     */
    private int customTabViewRes;
    private int animationDuration = DEFAULT_ANIMATION_DURATION;
    /**
     * Edges of the underline, taken from tab view bounds in the strip; both 0 means nothing is
     * drawn.
     */
    private float indicatorLeft;
    private float indicatorRight;
    @Nullable
    private ValueAnimator indicatorAnimator;

    public BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the viewport width, which gives fixed-mode weights a
        // width to share.
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(strip, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, rounded; at density 3 this is 6 px.
        indicatorHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
        // Colour 0 has zero alpha, so no underline is visible until setSelectedTabIndicatorColor
        // is called.
        indicatorPaint.setColor(0);
        setWillNotDraw(false);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        // Inflated with the tab view as parent only for its layout params; setCustomView attaches
        // it.
        if (customTabViewRes != 0) {
            tab.setCustomView(LayoutInflater.from(getContext()).inflate(customTabViewRes, tab.view, false));
        }
        return tab;
    }

    public void addTab(Tab tab) {
        // The first tab added becomes selected, and the listeners hear it with fromUser false.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        // Set before adding, so the new tab's position is its index in tabs.
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, createTabLayoutParams());
        if (setSelected) {
            tab.select(false);
        }
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab tab : tabs) {
            // Detached tabs get -1, so select and markSelected on them do nothing and isSelected
            // is false.
            tab.position = -1;
        }
        tabs.clear();
        selectedPosition = -1;
        // Collapsing the range makes dispatchDraw skip the underline, and the next selection jumps
        // instead of animating.
        indicatorLeft = 0;
        indicatorRight = 0;
        invalidate();
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        // Any index out of range, including -1, gives null; getTabAt(selectedPosition) is
        // therefore null while nothing is selected.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    @Nullable
    public Tab getTab(int index) {
        return getTabAt(index);
    }

    /**
     * -1 while no tab is selected.
     */
    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener already added is not added again, so it hears each selection once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    /**
     * An unavailable tab is hidden from the row.
     */
    public void setTabAvailable(int index, boolean available) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            // GONE frees the tab's space, but the tab keeps its position and can still be selected
            // from code.
            tab.view.setVisibility(available ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * {@link #MODE_SCROLLABLE} (0) or {@link #MODE_FIXED} (1).
     */
    public void setTabMode(int mode) {
        if (tabMode != mode) {
            tabMode = mode;
            // Existing tabs get params for the new mode; tabs added later get them from
            // createTabLayoutParams.
            applyTabLayoutParams();
        }
    }

    /**
     * Centres the row of tabs in the layout when they don't fill it, or keeps them at the start.
     */
    public void setTabsCentered(boolean centered) {
        // Shows only when the tabs take less width than the strip, as wrapped tabs in scrollable
        // mode can.
        strip.setGravity(centered ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        strip.requestLayout();
    }

    public void setScrollableTabMinWidth(int minWidth) {
        scrollableTabMinWidth = minWidth;
        applyTabLayoutParams();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * How long the indicator takes to move to a newly selected tab; 0 moves it at once.
     */
    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    /**
     * The layout that new tabs inflate as their custom view; its android.R.id.text1 shows the
     * title.
     */
    public void setCustomTabViewRes(int layoutRes) {
        customTabViewRes = layoutRes;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Draws nothing with no selection or an empty range, for example before the first layout,
        // when both edges are still 0.
        if (selectedPosition >= 0 && indicatorRight > indicatorLeft) {
            canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(),
                    indicatorPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Tab selected = getTabAt(selectedPosition);
        // Skipped while the slide runs, so a layout pass does not snap the line to its end
        // mid-animation.
        if (selected != null && (indicatorAnimator == null || !indicatorAnimator.isRunning())) {
            // Tab bounds can change with a layout (mode, visibility, width), so the line follows
            // the selected tab.
            indicatorLeft = selected.view.getLeft();
            indicatorRight = selected.view.getRight();
        }
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams params;
        if (tabMode == MODE_FIXED) {
            // Width 0 with weight 1 splits the strip evenly among visible tabs; three tabs in 900
            // px get 300 px each.
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return params;
    }

    private void applyTabLayoutParams() {
        for (Tab tab : tabs) {
            tab.view.setMinimumWidth(tabMode == MODE_SCROLLABLE ? scrollableTabMinWidth : 0);
            tab.view.setLayoutParams(createTabLayoutParams());
        }
        strip.requestLayout();
    }

    private void selectTab(Tab tab, boolean fromUser, boolean notify) {
        Tab previous = getTabAt(selectedPosition);
        // Selecting the selected tab again changes nothing and only reports a reselection.
        if (previous == tab) {
            if (notify) {
                // Iterates over a copy so a listener may add or remove listeners during the
                // callback.
                for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        // Stored before the listeners run, so getSelectedTabPosition already returns the new tab
        // inside the callbacks.
        selectedPosition = tab.position;
        if (previous != null) {
            previous.view.setSelected(false);
        }
        tab.view.setSelected(true);
        moveIndicatorTo(tab);
        if (notify) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                // Each listener hears the old tab's unselection before the new tab's selection.
                if (previous != null) {
                    listener.onTabUnselected(previous);
                }
                listener.onTabSelected(tab, fromUser);
            }
        }
    }

    private void moveIndicatorTo(Tab tab) {
        if (indicatorAnimator != null) {
            // cancel leaves the edges at the last animated frame, so the next slide starts where
            // the line is now.
            indicatorAnimator.cancel();
        }
        final float startLeft = indicatorLeft;
        final float startRight = indicatorRight;
        final float endLeft = tab.view.getLeft();
        final float endRight = tab.view.getRight();
        // Jumps at once when the duration is 0 or less, the view is not yet laid out, or the line
        // has no width yet, such as on the first selection.
        if (animationDuration <= 0 || !isLaidOut() || startRight <= startLeft) {
            indicatorLeft = endLeft;
            indicatorRight = endRight;
            // Scrolls so the tab is centred; left 600, width 200 and view width 400 give 600 - 100
            // = 500, and tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
            invalidate();
            return;
        }
        // Both edges move linearly with the fraction; going from 0–100 to 200–300, fraction 0.5
        // gives 100–200.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            indicatorLeft = startLeft + (endLeft - startLeft) * fraction;
            indicatorRight = startRight + (endRight - startRight) * fraction;
            invalidate();
        });
        indicatorAnimator = animator;
        animator.start();
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
    }

    /**
     * One tab of the layout.
     */
    public class Tab implements TabItem {
        /**
         * Holds either the custom view or the default text view.
         */
        private final TabView view;
        @Nullable
        private View customView;
        @Nullable
        private TextView textView;
        @Nullable
        private CharSequence text;
        @Nullable
        private Object tag;
        /**
         * -1 before addTab and after removeAllTabs.
         */
        private int position = -1;
        /**
         * Read by TabView.performClick after the click listener has run.
         */
        private boolean selectAllowed = true;

        Tab() {
            view = new TabView(getContext(), this);
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(@Nullable View view) {
            // Drops the old custom view and any default text view; textView is nulled so
            // getTextView can build a fresh one if the new custom view is null.
            this.view.removeAllViews();
            customView = view;
            textView = null;
            if (view != null) {
                this.view.addView(view);
            }
            // Puts the stored text into the new view's title.
            if (text != null) {
                setText(text);
            }
            return this;
        }

        public View getView() {
            return view;
        }

        @Nullable
        public Object getTag() {
            return tag;
        }

        public Tab setTag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        @Nullable
        public CharSequence getText() {
            return text;
        }

        public Tab setText(@Nullable CharSequence text) {
            this.text = text;
            // May create and attach the default text view when there is no custom view.
            TextView title = getTextView();
            if (title != null) {
                title.setText(text);
            }
            return this;
        }

        public Tab setText(int resId) {
            return setText(getContext().getText(resId));
        }

        /**
         * Applies the text appearance to the title.
         */
        public Tab setStyle(int styleRes) {
            TextView title = getTextView();
            if (title != null) {
                TextViewCompat.setTextAppearance(title, styleRes);
            }
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            // The position check keeps a detached tab, at -1, from matching selectedPosition -1.
            return position >= 0 && position == selectedPosition;
        }

        /**
         * Selects the tab and tells the listeners.
         */
        public void select(boolean fromUser) {
            if (position >= 0) {
                selectTab(this, fromUser, true);
            }
        }

        /**
         * Shows the tab as selected without telling the listeners.
         */
        public void markSelected(boolean fromUser) {
            if (position >= 0) {
                selectTab(this, fromUser, false);
            }
        }

        /**
         * Shows the tab as selected without telling the listeners, as markSelected.
         */
        public void setSelected(boolean fromUser) {
            // The argument is passed on as fromUser; false does not unselect the tab.
            markSelected(fromUser);
        }

        /**
         * Whether a click on the tab may select it; a click listener of the tab's view can deny it
         * before the selection is made.
         */
        public void setSelectAllowed(boolean allowed) {
            selectAllowed = allowed;
        }

        @Override
        public Object getTabKey() {
            // The tag serves as the key, so a tab without a tag has a null key.
            return tag;
        }

        @Override
        public View getTabView() {
            return view;
        }

        @Nullable
        public TextView getTextView() {
            if (customView != null) {
                // Looks for a title inside the custom view; if there is none and the custom view
                // is not itself a TextView, setText only stores the text and setStyle does
                // nothing.
                View title = customView.findViewById(android.R.id.text1);
                if (title instanceof TextView) {
                    return (TextView) title;
                }
                return customView instanceof TextView ? (TextView) customView : null;
            }
            // Created on first use and cached, centred in the tab view.
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setId(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                view.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            return textView;
        }
    }

    /**
     * The view of a tab. A click runs the click listener first, which may deny the selection, then
     * selects the tab.
     */
    private static final class TabView extends FrameLayout {
        private final Tab tab;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setClickable(true);
        }

        @Override
        public boolean performClick() {
            // Runs the click listener first, which may call setSelectAllowed(false) to stop this
            // click from selecting the tab.
            super.performClick();
            if (tab.selectAllowed) {
                tab.select(true);
            }
            // Reports the click as handled whether or not the tab was selected.
            return true;
        }
    }
}
