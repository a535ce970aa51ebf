/*
 * Provides the handler page of the slider: a frame that inflates a layout holding a
 * ContentClickableView and decides, on each press, whether it fell on a non-transparent pixel of
 * that image. The pager calls dispatchTouch for every event, which runs onTouchEvent to refresh
 * that decision and feed the GestureHelper built from the constructor's listener, then reports 1
 * or 0 for the whole gesture. The static animator fades and slides a view in or out, keeping the
 * running animation in the view's tag so a later call can cancel it.
 */
package com.velnedex.slidergamelib.ui;

import gesture.GestureHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.velnedex.slidergamelib.GameResources;
import com.velnedex.slidergamelib.SliderGames;

class HandlerLayout extends FrameLayout implements TouchDelegate{

    /**
     * Decided only on ACTION_DOWN and kept for the rest of the gesture: true when the press
     * started on a visible pixel of the handler image.
     */
    private boolean isArea;
    /**
     * Raw screen coordinates of the latest event, which isImageArea compares against the handler's
     * screen rectangle.
     */
    private float lastX;
    private float lastY;
    private GestureHelper mDetector;
    private ContentClickableView handler;

    public HandlerLayout(@NonNull Context context, GestureDetector.SimpleOnGestureListener listener) {
        super(context);
        init(listener);
    }

    public HandlerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public HandlerLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    public HandlerLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(null);
    }

    private void init(GestureDetector.SimpleOnGestureListener listener) {
        // Inflating must come first, since the handler lookup below searches the inflated
        // children; the three XML constructors pass a null listener to the gesture helper.
        inflate(getContext(), GameResources.layout.slider_game_handler_frag, this);
        handler = findViewById(GameResources.GameIds.slider_handler_view);
        mDetector = new GestureHelper(getContext(), listener);
    }

    private boolean isImageArea() {
        Rect handlerFrame = new Rect();
        handler.getGlobalVisibleRect(handlerFrame);
        int[] onScreen = new int[2];
        int[] inWindow = new int[2];
        handler.getLocationOnScreen(onScreen);
        handler.getLocationInWindow(inWindow);
        // getGlobalVisibleRect gives window-relative coordinates; adding the screen-minus-window
        // offset moves the rectangle into screen space so it matches the raw event coordinates.
        handlerFrame.offset(onScreen[0] - inWindow[0], onScreen[1] - inWindow[1]);
        boolean inArea = (lastX > handlerFrame.left) && (lastX < handlerFrame.right) && (lastY > handlerFrame.top) && (lastY < handlerFrame.bottom);

        if (inArea) {
            // Converts to handler-local pixels; for example, a press at raw x 500 over a frame
            // whose left is 420 reads column 80 of the view.
            int px = (int) (lastX - handlerFrame.left);
            int py = (int) (lastY - handlerFrame.top);
            float alpha = handler.getImageAlphaFromPixel(px, py);
            return alpha > 0;
        }

        return inArea;
    }

    @Override
    public int dispatchTouch(MotionEvent event) {
        // Called for its side effects only (updating isArea on a press and feeding the gesture
        // helper); its boolean result is not used here.
        onTouchEvent(event); // soft change state

        // SliderPager lets the ViewPager page on 1 and ignores the event on 0.
        if (isArea) {
            return 1;
        }

        return 0;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        final float eventRawX = event.getRawX();
        final float eventRawY = event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Position must be stored before isImageArea, which reads lastX and lastY.
            lastX = eventRawX;
            lastY = eventRawY;
            isArea = isImageArea();
        }

        lastX = eventRawX;
        lastY = eventRawY;

        return mDetector.handleEvent(event);
    }

    public void updateHandlerLook(String actualGame) {
        if (SliderGames.GameType.BLACK_JACK.getId().equals(actualGame)) {
            handler.setImageResource(GameResources.drawable.slider_handler_bj);
        } else if (SliderGames.GameType.EUROROULETTE.getId().equals(actualGame)) {
            handler.setImageResource(GameResources.drawable.slider_handler_euroroulette);
        }
    }

    public void updateHandlerVisibility(boolean visible) {
        animateHandlerVisibilityAnimator(handler, visible, 0, handler.getWidth());
    }

    /**
     * Does nothing when no animation is running and the view already shows the target state;
     * otherwise any running animation is cancelled and a new 200 ms one replaces it.
     */
    public static void animateHandlerVisibilityAnimator(final View v, boolean visible, int min, int max) {
        Object running = v.getTag(GameResources.GameIds.slider_handler_view);
        boolean animating = running instanceof Animator && ((Animator) running).isRunning();
        if (!animating && (visible && v.getVisibility() == VISIBLE || !visible && v.getVisibility() == GONE)) {
            return;
        }
        if (running instanceof Animator) {
            ((Animator) running).cancel();
        }

        // Must follow the cancel: cancelling a running hide animation fires its end listener,
        // which sets the view GONE.
        v.setVisibility(VISIBLE);

        AnimatorSet animation = new AnimatorSet();
        float[] alphaValues = new float[]{visible ? 0 : 1, visible ? 1 : 0};
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, alphaValues);

        // Showing slides translationX from max to min while alpha goes from 0 to 1; hiding
        // reverses both. updateHandlerVisibility passes 0 and the handler's width, so the handler
        // slides in from one width to the right.
        float[] animationValues = new float[]{visible ? max : min, visible ? min : max};
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, animationValues);
        animation.playTogether(alphaAnimator, translationAnimator);
        if (!visible) {
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(GONE);
                }
            });
        }
        animation.setDuration(200);
        v.setTag(GameResources.GameIds.slider_handler_view, animation);
        animation.start();
    }

    public static class ContentClickableView extends ImageView {

        public static final float TRANSPARENT_FACTOR = 0f;

        public ContentClickableView(Context context) {
            super(context);
        }

        public ContentClickableView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ContentClickableView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ContentClickableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Returns the alpha of the bitmap pixel under a view point, from 0 to 1, treating the
         * bitmap as stretched over the whole view: a 200x100 bitmap in a 400x200 view gives scale
         * 0.5, so point (100, 50) reads pixel (50, 25). A missing drawable or unmeasured view
         * yields 0, and the drawable is expected to be a BitmapDrawable.
         */
        public float getImageAlphaFromPixel(int x, int y) {
            Drawable drawable = getDrawable();

            if (drawable == null || getWidth() == 0 || getHeight() == 0) {
                return TRANSPARENT_FACTOR;
            }

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            float scaleX = bitmap.getWidth() / (float) getWidth();
            float scaleY = bitmap.getHeight() / (float) getHeight();

            int bitmapX = (int) ((float) x * scaleX);
            int bitmapY = (int) ((float) y * scaleY);

            int color;

            try {
                color = bitmap.getPixel(bitmapX, bitmapY);
            } catch (Exception e) {
                color = Color.TRANSPARENT;
            }

            int alpha = Color.alpha(color);
            return alpha / 255f;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returns false for touches on fully transparent pixels, so only touches on opaque
            // parts of the image are consumed by this view.
            float alpha = getImageAlphaFromPixel((int) event.getX(), (int) event.getY());

            return alpha > 0;
        }
    }
}
