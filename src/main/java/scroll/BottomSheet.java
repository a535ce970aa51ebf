/*
 * Measuring takes child 0 as the main view and child 1 as the sheet, and records slideRange, the
 * sheet's height minus panelHeight. Layout places the sheet from slideOffset, and a ViewDragHelper
 * moves it. Each move reports the DRAGGING state and the new offset to the listeners; when a drag
 * or slide settles, the final top is mapped to EXPANDED, COLLAPSED, ANCHORED or HIDDEN. Until the
 * first layout after attaching, a requested state is only recorded and then applied by onLayout.
 * dispatchTouchEvent decides, move by move, whether a scrollable view inside the sheet or the drag
 * helper gets the gesture.
 */
package scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the first is the main content, the second a sheet that slides over it
 * from the bottom (or the top, with Gravity.TOP). Collapsed, only panelHeight of the sheet shows;
 * expanded, it covers the layout. The uncovered part of the main content is dimmed with the
 * covered fade colour as the sheet opens. Drags start on the drag view (the whole sheet when none
 * is set); a scrollable view inside the sheet keeps the drag while it can still scroll.
 */
public class BottomSheet extends ViewGroup {

    /**
     * Only onPanelDragged sets DRAGGING; setPanelState rejects it.
     */
    public enum SheetState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelListener {
        /**
         * slideOffset is 0 when collapsed and 1 when expanded.
         */
        void onPanelSlide(View panel, float slideOffset);

        /**
         * Called on every change, DRAGGING included, with the sheet view; a change to the same
         * state is not reported.
         */
        void onPanelStateChanged(View panel, SheetState previousState, SheetState newState);
    }

    private static final int DEFAULT_SHADOW_HEIGHT_DP = 4;
    /**
     * Black at alpha 0x99 (153 of 255), scaled by the slide offset when the fade is drawn.
     */
    private static final int DEFAULT_FADE_COLOR = 0x99000000;
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private final Paint coveredFadePaint = new Paint();
    private final Rect tmpRect = new Rect();
    /**
     * A copy-on-write list, so a listener may add or remove listeners during a callback without
     * breaking the loop that calls them.
     */
    private final List<PanelListener> panelListeners = new CopyOnWriteArrayList<>();
    private final ViewDragHelper dragHelper;

    private int panelHeight;
    private int shadowHeight;
    private int coveredFadeColor = DEFAULT_FADE_COLOR;
    private int coveredFadeMarginBottom;
    private boolean slidingUp = true;
    /**
     * The offset of the ANCHORED position; at 1.0 it is the same top as EXPANDED.
     */
    private float anchorPoint = 1.0f;

    private View mainView;
    private View slideableView;
    private View dragView;
    private View scrollableView;
    private ScrollMeasurer scrollableViewHelper = new ScrollMeasurer();

    /**
     * state may read DRAGGING; lastNotDraggingState keeps the last settled state before the drag
     * began.
     */
    private SheetState state = SheetState.COLLAPSED;
    private SheetState lastNotDraggingState = SheetState.COLLAPSED;
    /**
     * 0 when collapsed, 1 when expanded and negative once the sheet is below (or above) its
     * collapsed position, as when hidden.
     */
    private float slideOffset;
    private int slideRange;
    private boolean firstLayout = true;
    /**
     * True while a gesture is going to the scrollable view; onInterceptTouchEvent then stops the
     * drag helper and does not intercept.
     */
    private boolean scrollingInside;
    private float prevMotionY;
    /**
     * Set by onInterceptTouchEvent on ACTION_DOWN; dispatchTouchEvent reads them on later moves to
     * test where the gesture began.
     */
    private float initialMotionX;
    private float initialMotionY;

    public BottomSheet(Context context) {
        this(context, null);
    }

    public BottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // The rounding adds 0.5 before truncating: at a density of 2.625, 4 dp is 10.5 px, which
        // becomes 11.
        shadowHeight = (int) (DEFAULT_SHADOW_HEIGHT_DP * density + 0.5f);
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
        // Lower release velocities count as no fling, so onViewReleased picks the nearest position
        // from the offset alone.
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * density);
    }

    public void setGravity(int gravity) {
        if (gravity != Gravity.TOP && gravity != Gravity.BOTTOM) {
            throw new IllegalArgumentException("gravity must be set to either top or bottom");
        }
        slidingUp = gravity == Gravity.BOTTOM;
        // Before the first layout there is nothing to redo; onLayout will use the new gravity when
        // it runs.
        if (!firstLayout) {
            requestLayout();
        }
    }

    public void setPanelHeight(int height) {
        if (panelHeight == height) {
            return;
        }
        panelHeight = height;
        if (!firstLayout) {
            requestLayout();
        }
        // A collapsed sheet slides to the collapsed top that goes with the new height.
        if (state == SheetState.COLLAPSED) {
            smoothToBottom();
            invalidate();
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public int getSlideRange() {
        return slideRange;
    }

    public void setShadowHeight(int height) {
        shadowHeight = height;
        if (!firstLayout) {
            invalidate();
        }
    }

    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        requestLayout();
    }

    /**
     * Shifts the bottom of the dimmed area; a negative value lets it reach under the sheet.
     */
    public void setCoveredFadeMarginBottom(int margin) {
        coveredFadeMarginBottom = margin;
        invalidate();
    }

    public void addPanelListener(PanelListener listener) {
        panelListeners.add(listener);
    }

    public void removePanelListener(PanelListener listener) {
        panelListeners.remove(listener);
    }

    public void setDragView(View view) {
        // Clears the listener of the view that stops being the drag view.
        if (dragView != null) {
            dragView.setOnClickListener(null);
        }
        dragView = view;
        if (dragView != null) {
            dragView.setClickable(true);
            dragView.setFocusable(false);
            dragView.setFocusableInTouchMode(false);
        }
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    public void setScrollableViewHelper(ScrollMeasurer helper) {
        scrollableViewHelper = helper;
    }

    public SheetState getPanelState() {
        return state;
    }

    public void setPanelState(SheetState newState) {
        if (newState == null || newState == SheetState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        // Requests are ignored while disabled, while a drag is in progress, when the state is
        // already current, or when the layout has been laid out and has no sheet.
        if (!isEnabled() || (!firstLayout && slideableView == null) || newState == state || state == SheetState.DRAGGING) {
            return;
        }
        if (firstLayout) {
            // Applied by onLayout, once the sizes are known.
            setPanelStateInternal(newState);
            return;
        }
        // A hidden sheet is invisible, so it is shown and laid out again before it slides back.
        if (state == SheetState.HIDDEN) {
            slideableView.setVisibility(View.VISIBLE);
            requestLayout();
        }
        // The state itself changes only when the slide settles, in onViewDragStateChanged.
        switch (newState) {
            case ANCHORED:
                smoothSlideTo(anchorPoint);
                break;
            case COLLAPSED:
                smoothSlideTo(0);
                break;
            case EXPANDED:
                smoothSlideTo(1.0f);
                break;
            case HIDDEN:
                // One panelHeight past the collapsed top, so even the collapsed strip is off the
                // edge; the matching offset is negative.
                int newTop = computePanelTopPosition(0.0f) + (slidingUp ? panelHeight : -panelHeight);
                smoothSlideTo(computeSlideOffset(newTop));
                break;
            default:
                break;
        }
    }

    private void setPanelStateInternal(SheetState newState) {
        if (state == newState) {
            return;
        }
        SheetState oldState = state;
        // A repeat of the current state returns above, so listeners never hear the same state
        // twice in a row.
        state = newState;
        if (newState != SheetState.DRAGGING) {
            lastNotDraggingState = newState;
        }
        for (PanelListener listener : panelListeners) {
            listener.onPanelStateChanged(slideableView, oldState, newState);
        }
    }

    private void smoothToBottom() {
        smoothSlideTo(0);
    }

    private boolean smoothSlideTo(float offset) {
        if (!isEnabled() || slideableView == null) {
            return false;
        }
        int panelTop = computePanelTopPosition(offset);
        // smoothSlideViewTo returns false when the sheet is already at panelTop; the settling
        // itself runs frame by frame in computeScroll.
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), panelTop)) {
            setAllChildrenVisible();
            postInvalidateOnAnimation();
            return true;
        }
        return false;
    }

    private void setAllChildrenVisible() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A sheet made INVISIBLE on hiding is shown again before it moves; GONE children are
            // left as they are.
            if (child.getVisibility() == View.INVISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    private int computePanelTopPosition(float offset) {
        int slidingViewHeight = slideableView != null ? slideableView.getMeasuredHeight() : 0;
        // Sliding up, with a layout 1000 px high, no padding, panelHeight 100 and a sheet 800 px
        // high, slideRange is 700: offset 0 gives top 900, offset 1 gives 200. Sliding down, the
        // same values give -700 and 0.
        int slidePixelOffset = (int) (offset * slideRange);
        return slidingUp
                ? getMeasuredHeight() - getPaddingBottom() - panelHeight - slidePixelOffset
                : getPaddingTop() - slidingViewHeight + panelHeight + slidePixelOffset;
    }

    private float computeSlideOffset(int topPosition) {
        int topBoundCollapsed = computePanelTopPosition(0);
        // A sheet no taller than panelHeight has no range; 0 is returned to avoid dividing by
        // zero.
        if (slideRange == 0) {
            return 0;
        }
        // The inverse of computePanelTopPosition: with the numbers above, top 550 gives (900 -
        // 550) / 700 = 0.5, and the hidden top 1000 gives about -0.14.
        return slidingUp
                ? (float) (topBoundCollapsed - topPosition) / slideRange
                : (float) (topPosition - topBoundCollapsed) / slideRange;
    }

    private void onPanelDragged(int newTop) {
        // Saved only on the first move of a drag, so the state from before the drag is kept
        // through it.
        if (state != SheetState.DRAGGING) {
            lastNotDraggingState = state;
        }
        setPanelStateInternal(SheetState.DRAGGING);
        slideOffset = computeSlideOffset(newTop);
        for (PanelListener listener : panelListeners) {
            listener.onPanelSlide(slideableView, slideOffset);
        }
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, when the sheet exists as child 1, so XML layouts get the whole
        // sheet as their drag view.
        if (dragView == null && getChildCount() > 1) {
            setDragView(getChildAt(1));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached layout recomputes slideOffset from state at its next layout instead of
        // keeping the old position.
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int childCount = getChildCount();
        // Children are read again on every measure, so child 0 and child 1 always decide which
        // view is which.
        mainView = childCount > 0 ? getChildAt(0) : null;
        slideableView = childCount > 1 ? getChildAt(1) : null;
        if (dragView == null) {
            setDragView(slideableView);
        }
        if (slideableView != null && slideableView.getVisibility() != View.VISIBLE) {
            // Set directly, without listeners, so that a sheet that is not visible starts out
            // HIDDEN.
            state = SheetState.HIDDEN;
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A GONE main view is not measured; a GONE sheet still is, so slideRange is known.
            if (child.getVisibility() == View.GONE && i == 0) {
                continue;
            }
            int height = layoutHeight;
            int width = layoutWidth;
            if (child == mainView) {
                // The main view's width leaves room for its side margins; the sheet's height
                // leaves room for its top margin.
                width -= lp.leftMargin + lp.rightMargin;
            } else {
                height -= lp.topMargin;
            }
            int childWidthSpec;
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }
            int childHeightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == slideableView) {
                // Depends on panelHeight, so a new panel height needs a new measure, which is why
                // setPanelHeight requests layout.
                slideRange = slideableView.getMeasuredHeight() - panelHeight;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Only the first layout derives slideOffset from state; later layouts keep the offset
        // reached by dragging or settling.
        if (firstLayout) {
            switch (state) {
                case EXPANDED:
                    slideOffset = 1.0f;
                    break;
                case ANCHORED:
                    slideOffset = anchorPoint;
                    break;
                case HIDDEN:
                    int newTop = computePanelTopPosition(0.0f) + (slidingUp ? panelHeight : -panelHeight);
                    slideOffset = computeSlideOffset(newTop);
                    break;
                default:
                    slideOffset = 0.f;
                    break;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == View.GONE && (i == 0 || firstLayout)) {
                continue;
            }
            int childHeight = child.getMeasuredHeight();
            int childTop = paddingTop;
            if (child == slideableView) {
                // The sheet's top comes from slideOffset, while every other child starts at the
                // top padding.
                childTop = computePanelTopPosition(slideOffset);
            }
            if (!slidingUp && child == mainView) {
                childTop = paddingTop;
            }
            // Only the left margin moves a child; the top margin only shortens the sheet during
            // measuring.
            int childLeft = paddingLeft + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + childHeight);
        }
        // From now on setPanelState slides the sheet instead of only recording the state.
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollingInside || !isEnabled()) {
            dragHelper.abort();
            // Either a scrollable view owns the gesture or the layout is disabled; the helper is
            // stopped so it does not hold a half-started drag.
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        float x = ev.getX();
        float y = ev.getY();
        float adx = Math.abs(x - initialMotionX);
        float ady = Math.abs(y - initialMotionY);
        int dragSlop = dragHelper.getTouchSlop();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = x;
                initialMotionY = y;
                // Gestures that do not start on the drag view are never intercepted; with no drag
                // view, isViewUnder is false and nothing is.
                if (!isViewUnder(dragView, (int) x, (int) y)) {
                    dragHelper.cancel();
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past the touch slop that is more sideways than vertical is left to the
                // children.
                if (ady > dragSlop && adx > ady) {
                    dragHelper.cancel();
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                    // The helper must see the UP to release the sheet, which runs onViewReleased
                    // and starts settling.
                    dragHelper.processTouchEvent(ev);
                    return true;
                }
                // A tap on the dimmed area outside the sheet goes to the layout's own click
                // listener.
                if (ady <= dragSlop && adx <= dragSlop && slideOffset > 0 && !isViewUnder(slideableView, (int) initialMotionX, (int) initialMotionY) && hasOnClickListeners()) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        // From here the helper decides, intercepting once a vertical move on the sheet passes its
        // slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        try {
            dragHelper.processTouchEvent(ev);
            return true;
        } catch (Exception ex) {
            // A pointer the helper did not see go down.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A cancelled gesture stops any drag or settle the helper had begun.
        if (!isEnabled() || (action == MotionEvent.ACTION_CANCEL)) {
            dragHelper.abort();
            return super.dispatchTouchEvent(ev);
        }
        if (scrollableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            scrollingInside = false;
            prevMotionY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = y - prevMotionY;
            prevMotionY = y;
            // initialMotionX and Y are the ACTION_DOWN position, set by onInterceptTouchEvent,
            // which runs inside super.dispatchTouchEvent for that DOWN.
            if (!isViewUnder(scrollableView, (int) initialMotionX, (int) initialMotionY)) {
                return super.dispatchTouchEvent(ev);
            }
            // Sliding up, a positive dy is the finger moving down, towards collapsing; the sign is
            // flipped for a sheet sliding down.
            if (dy * (slidingUp ? 1 : -1) > 0) {
                // Dragging towards collapse: the list scrolls back to its edge first.
                if (scrollableViewHelper.scrollOffset(scrollableView, slidingUp) > 0) {
                    scrollingInside = true;
                    return super.dispatchTouchEvent(ev);
                }
                scrollingInside = false;
                // Goes straight to the helper, skipping the children, so the sheet moves instead
                // of the list.
                return onTouchEvent(ev);
            } else if (dy * (slidingUp ? 1 : -1) < 0) {
                // Dragging towards expand: the sheet opens fully before the list scrolls.
                if (slideOffset < 1.0f) {
                    scrollingInside = false;
                    return onTouchEvent(ev);
                }
                scrollingInside = true;
                return super.dispatchTouchEvent(ev);
            }
        } else if (action == MotionEvent.ACTION_UP && scrollingInside) {
            // The gesture ended in the list, so any drag the helper had begun is dropped.
            dragHelper.cancel();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isViewUnder(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        // x and y are relative to this layout; both views' screen positions put them in one frame.
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    public void computeScroll() {
        // Moves the sheet one frame towards its target; true means it has not arrived, and
        // postInvalidateOnAnimation brings another frame.
        if (dragHelper.continueSettling(true)) {
            if (!isEnabled()) {
                dragHelper.abort();
                return;
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        // The shadow above (or below) the sheet's edge.
        if (slideableView != null && shadowHeight > 0 && slideableView.getVisibility() == View.VISIBLE) {
            int right = slideableView.getRight();
            int left = slideableView.getLeft();
            int top;
            int bottom;
            if (slidingUp) {
                top = slideableView.getTop() - shadowHeight;
                bottom = slideableView.getTop();
            } else {
                top = slideableView.getBottom();
                bottom = slideableView.getBottom() + shadowHeight;
            }
            // The paint is shared with the fade; the fade sets its own colour before every use, so
            // nothing carries over.
            coveredFadePaint.setColor(0x20000000);
            c.drawRect(left, top, right, bottom, coveredFadePaint);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result;
        int save = canvas.save();
        if (slideableView != null && slideableView != child) {
            // The fade covers the part of the main view that the sheet leaves uncovered.
            canvas.getClipBounds(tmpRect);
            // The fade rectangle runs from the child's clip bounds to the sheet's near edge, minus
            // the margin for a sheet sliding up.
            if (slidingUp) {
                tmpRect.bottom = Math.min(tmpRect.bottom, slideableView.getTop() - coveredFadeMarginBottom);
            } else {
                tmpRect.top = Math.max(tmpRect.top, slideableView.getBottom());
            }
            result = super.drawChild(canvas, child, drawingTime);
            if (coveredFadeColor != 0 && slideOffset > 0) {
                int baseAlpha = (coveredFadeColor & 0xff000000) >>> 24;
                int imag = (int) (baseAlpha * Math.min(1f, slideOffset));
                // With the default colour, baseAlpha is 153; at offset 0.5 that gives alpha 76,
                // and the colour bits stay black.
                int color = imag << 24 | (coveredFadeColor & 0xffffff);
                coveredFadePaint.setColor(color);
                canvas.drawRect(tmpRect, coveredFadePaint);
            }
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }
        canvas.restoreToCount(save);
        return result;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps the margins when the source already has them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast every child's params to this class, which this check lets
        // them do.
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the sheet can be dragged; the main view is never captured.
            return child == slideableView;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only a drag or slide that has come to rest sets the final state.
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE || slideableView == null) {
                return;
            }
            slideOffset = computeSlideOffset(slideableView.getTop());
            // A settle lands exactly on a top from computePanelTopPosition, so the offsets 1 and 0
            // come out exact.
            if (slideOffset == 1) {
                setPanelStateInternal(SheetState.EXPANDED);
            } else if (slideOffset == 0) {
                setPanelStateInternal(SheetState.COLLAPSED);
            } else if (slideOffset < 0) {
                setPanelStateInternal(SheetState.HIDDEN);
                // Made invisible so the hidden sheet does not draw; setPanelState and
                // setAllChildrenVisible show it again.
                slideableView.setVisibility(View.INVISIBLE);
            } else {
                setPanelStateInternal(SheetState.ANCHORED);
            }
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            setAllChildrenVisible();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            onPanelDragged(top);
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int target;
            // Positive velocity is towards expanding.
            float direction = slidingUp ? -yvel : yvel;
            // With the anchor point at 1.0, a fling towards expanding always targets the expanded
            // top, and a fling towards collapsing collapses unless the offset is already 1. With
            // no fling, an offset of 0.5 or more goes to the anchor (expanded) and less collapses:
            // 0.6 gives expanded, 0.4 collapsed.
            if (direction > 0 && slideOffset <= anchorPoint) {
                target = computePanelTopPosition(anchorPoint);
            } else if (direction > 0 && slideOffset > anchorPoint) {
                target = computePanelTopPosition(1.0f);
            } else if (direction < 0 && slideOffset >= anchorPoint) {
                target = computePanelTopPosition(anchorPoint);
            } else if (direction < 0 && slideOffset < anchorPoint) {
                target = computePanelTopPosition(0.0f);
            } else if (slideOffset >= (1.f + anchorPoint) / 2) {
                target = computePanelTopPosition(1.0f);
            } else if (slideOffset >= anchorPoint / 2) {
                target = computePanelTopPosition(anchorPoint);
            } else {
                target = computePanelTopPosition(0.0f);
            }
            // Starts the settle that computeScroll drives; onViewDragStateChanged then sets the
            // state.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            int collapsedTop = computePanelTopPosition(0.f);
            int expandedTop = computePanelTopPosition(1.0f);
            // Keeps a dragged sheet between its expanded and collapsed tops: sliding up with tops
            // 200 and 900, a top of 50 becomes 200, and 950 becomes 900. Only setPanelState can
            // move the sheet to the hidden position.
            return slidingUp
                    ? Math.min(Math.max(top, expandedTop), collapsedTop)
                    : Math.min(Math.max(top, collapsedTop), expandedTop);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams() {
            // Children added without params fill the layout.
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
