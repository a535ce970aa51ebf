/*
 * Shows a promotion overlay that starts hidden: showPromotion decodes a down-sampled promotion
 * image for the given game and slides it halfway in from the right while the handler image slides
 * left by half the width. If nothing touches it, a bouncing animation slides both back and hides
 * the view. A touch on the revealed image or on the handler during that teaser cancels it and
 * plays an opening animation that brings the image fully in and the handler out, after which the
 * listener is told. The two animator fields form the state: mPromotionAnimator holds the teaser or
 * hide animation, and a non-null mPromotionOpeningAnimator marks that opening has begun.
 */
package com.velnedex.slidergamelib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.velnedex.slidergamelib.GameResources;
import com.velnedex.slidergamelib.SliderGames;

public class SliderPromotionView extends FrameLayout {
	
	private final static int ANIM_DURATION = 1000;
	private final Listener mListener;
	private AnimatorSet mPromotionAnimator;

	public interface Listener {

		void onSliderPromotionOpened();
	}

	private ImageView mBackgroundImage;
	private ImageView mHandlerImage;
	private AnimatorSet mPromotionOpeningAnimator;

	public SliderPromotionView(@NonNull Context context, Listener listener) {
		super(context);
		this.mListener = listener;

		mBackgroundImage = new ImageView(context);
		mBackgroundImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		addView(mBackgroundImage);

		mHandlerImage = new ImageView(context);
		// The handler sits bottom-right at a fixed height; with adjustViewBounds its wrapped width
		// follows the image's aspect ratio.
		int handlerHeight = getResources().getDimensionPixelSize(GameResources.dimen.slider_handler_height);
		LayoutParams handlerLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, handlerHeight);
		handlerLayoutParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		handlerLayoutParam.bottomMargin = getResources().getDimensionPixelSize(GameResources.dimen.slider_handler_margin_bottom);
		mHandlerImage.setLayoutParams(handlerLayoutParam);
		mHandlerImage.setAdjustViewBounds(true);
		mHandlerImage.setImageResource(GameResources.drawable.slider_handler_bj);

		addView(mHandlerImage);
		setVisibility(GONE);
	}



	private static Bitmap decodeBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
		final Resources res = context.getResources();
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Turns off density scaling, so the decoded size is the resource's pixel size divided by
		// inSampleSize.
		options.inScaled = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Returns the largest power of two that keeps both halved sizes above the request: a 2000x1000
	 * image with a 400x200 request goes 1, 2, 4 and stops because halfHeight 500 / 4 = 125 is not
	 * above 200, so it decodes at 500x250. An image no larger than the request gets 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are taken over only while the teaser or hide animation is set and no opening has
		// begun; otherwise normal dispatch runs.
		boolean isAnimatingFromBackground = mPromotionAnimator != null && mPromotionOpeningAnimator == null;
        if (!isAnimatingFromBackground) {
            return super.dispatchTouchEvent(ev);
        }

		float x = ev.getX();
		float y = ev.getY();
        //x and y related to promotion image
        float backgroundImageParentX = mBackgroundImage.getX();
        float handlersImageParentX = mHandlerImage.getX();

        int top = mHandlerImage.getTop();
        int bottom = mHandlerImage.getBottom();

        // The background fills the view, so its x is its translated left edge and a touch anywhere
        // right of it is on the revealed image; the handler test also checks its vertical bounds.
        boolean isInsideImage = x > backgroundImageParentX;
        boolean isPressingHandler = (x > handlersImageParentX) && (y > top) && (y < bottom);

        if (isInsideImage || isPressingHandler) {
            // Created first so it starts from the current translations, and assigned before the
            // cancel because cancelling fires the teaser's end listener, which then sees a
            // non-null opening animator and skips the hide.
            mPromotionOpeningAnimator = createOpeningAnimator();
            mPromotionAnimator.cancel();
            mPromotionAnimator = null; //we dont need this animator more

            mPromotionOpeningAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before notifying, so later touches go through normal dispatch.
                    mPromotionOpeningAnimator = null;
                    if (mListener != null) {
                    	mListener.onSliderPromotionOpened();
					}
                }
            });

            mPromotionOpeningAnimator.start();
            return true;
        }
        return super.dispatchTouchEvent(ev);
	}

    private AnimatorSet createOpeningAnimator() {
        // Ends with the handler one view width to the left and the background at translation 0,
        // covering the view.
        ObjectAnimator handlerAnimator = ObjectAnimator.ofFloat(mHandlerImage, View.TRANSLATION_X, mHandlerImage.getTranslationX(), -getWidth()	);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(mBackgroundImage, View.TRANSLATION_X, mBackgroundImage.getTranslationX(), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.playTogether(handlerAnimator, backgroundAnimator); //simmultaneously

        return animatorSet;
    }

    public void changeLook(String actualGame) {
		if (SliderGames.GameType.BLACK_JACK.getId().equals(actualGame)) {
			mHandlerImage.setImageResource(GameResources.drawable.slider_handler_bj);
		} else if (SliderGames.GameType.EUROROULETTE.getId().equals(actualGame)) {
			mHandlerImage.setImageResource(GameResources.drawable.slider_handler_euroroulette);
		}
	}

	public void hide() {
        setVisibility(View.GONE);
	}

	public void showPromotion(String lastGameType) {
        // A second call while visible is ignored, so a running promotion is not restarted.
        if (getVisibility() == View.VISIBLE) {
            return;
        }

		setVisibility(View.VISIBLE);

		// Hide while preparing
        mBackgroundImage.setVisibility(View.GONE);
        mHandlerImage.setVisibility(View.GONE);

		// Deferred with post so the work runs on a later turn of the UI thread, where the view's
		// sizes are read for decoding and for the animation targets.
		post(() -> {
            mBackgroundImage.setVisibility(View.VISIBLE);

            int resId = getPromotionImageRes(lastGameType);
            mBackgroundImage.setImageBitmap(decodeBitmapFromResource(getContext(), resId, getWidth(), getHeight()));

            mHandlerImage.setVisibility(View.VISIBLE);

            // With a width of 1080, the handler moves from 0 to -540 and the background from 1080
            // to 540, so the image's left half shows on the right of the view.
            ObjectAnimator handlerAnimator = ObjectAnimator.ofFloat(mHandlerImage, View.TRANSLATION_X, 0, -getWidth() / 2);
            ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(mBackgroundImage, View.TRANSLATION_X, getWidth(), getWidth() / 2);

            mPromotionAnimator = new AnimatorSet();
            mPromotionAnimator.setDuration(ANIM_DURATION);
            mPromotionAnimator.playTogether(handlerAnimator, backgroundAnimator); //simultaneously

            mPromotionAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a teaser that ends without a touch goes on to the hide animation.
                    if (mPromotionOpeningAnimator == null) {
                        startHideAnimator();
                    }
                }
            });
            mPromotionAnimator.start();
        });
	}

    private static int getPromotionImageRes(String lastGameType) {
        // Any id other than the roulette one, including unknown ids, gets the blackjack image;
        // lastGameType must not be null, since equals is called on it.
        if (lastGameType.equals(SliderGames.GameType.EUROROULETTE.getId())) {
            return GameResources.drawable.slider_promotion_euroroulette;
        } else {
            return GameResources.drawable.slider_promotion_bj;
        }
    }

    /**
     * Plays the teaser in reverse with a bounce, then hides the whole view unless an opening has
     * begun meanwhile.
     */
    private void startHideAnimator() {
        ObjectAnimator handlerAnimator = ObjectAnimator.ofFloat(mHandlerImage, View.TRANSLATION_X, -getWidth() / 2, 0);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(mBackgroundImage, View.TRANSLATION_X, getWidth() / 2, getWidth());

        mPromotionAnimator = new AnimatorSet();
        mPromotionAnimator.setInterpolator(new BounceInterpolator());
        mPromotionAnimator.setDuration(ANIM_DURATION);
        mPromotionAnimator.playTogether(handlerAnimator, backgroundAnimator); //simultaneously

        mPromotionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mPromotionOpeningAnimator == null) {
                    hide();
                }
            }
        });
        mPromotionAnimator.start();
    }
}
