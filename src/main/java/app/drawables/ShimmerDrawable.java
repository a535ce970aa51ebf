/*
 * Draws a padded rounded card with an optional border. While active, it also draws a header icon,
 * a corner badge and a looping highlight on the border. Three animators play in sequence: the
 * badge fades out over 800 ms, fades back in over 200 ms, and then a 2 s progress value drives two
 * highlight segments around the border. When the set ends without being cancelled, it restarts.
 * The static lastStartTime is shared by every instance, and startAnimation seeks to the elapsed
 * time modulo the cycle, so all cards stay in phase.
 */
package app.drawables;

import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;

import java.util.concurrent.TimeUnit;

import resources.ResourceUtils;

import androidx.core.graphics.ColorUtils;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ShimmerDrawable extends BubbleDrawable {

	/**
	 * This value is shared by all instances; 0 means no cycle has started yet.
	 */
	public static long lastStartTime;

	public boolean active;

	public final int cornerRadius;
	public final int fillColor;
	public final int strokeColor;
	public final int horizontalPadding;
	public final int verticalPadding;
	public final boolean showStroke;
	public final RectF innerBounds;
	public final int strokeWidth;
	public final Drawable badge;
	public final Drawable icon;
	public final int badgeSize;
	public final int iconSize;
	public final int highlightColor;
	public LinearGradient gradient;
	public final Path outerPath;
	public final Path innerPath;
	public final Path segmentPath;
	public final PathMeasure pathMeasure;

	public ObjectAnimator showAnimator;
	public ObjectAnimator progressAnimator;
	public ObjectAnimator hideAnimator;
	public AnimatorSet animatorSet = new AnimatorSet();

	public ShimmerDrawable(Context context, int arrowWidth, int arrowHeight, boolean showStroke) {
		super(context, arrowWidth, arrowHeight);
		cornerRadius = DensityUtils.dpToPx(context, 8.f);
		fillColor = ResourceUtils.getColor(context, ResourceIds2.cardBackground);
		strokeColor = ResourceUtils.getColor(context, ResourceIds2.cardStroke);
		verticalPadding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.cardVerticalPadding);
		horizontalPadding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.cardHorizontalPadding);
		this.showStroke = showStroke;
		innerBounds = new RectF();
		strokeWidth = DensityUtils.dpToPx(context, 1.f);
		badge = new CheckBadgeDrawable(context, cornerRadius).mutate();
		icon = ResourceUtils.getDrawable(context, ResourceIdsSecondary.cardHeader);
		badgeSize = DensityUtils.dpToPx(context, 24.f);
		iconSize = DensityUtils.dpToPx(context, 130.f);
		highlightColor = ResourceUtils.getColor(context, ResourceIds2.highlight);
		// This must run after badge is assigned, because the hide and show animators target its
		// alpha.
		setupAnimators();
		outerPath = new Path();
		innerPath = new Path();
		segmentPath = new Path();
		pathMeasure = new PathMeasure();
	}

	public static void setLastStartTime(long time) {
		lastStartTime = time;
	}

	@Override
	public void drawBackground(@NonNull Canvas canvas) {
		super.drawBackground(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, paint);
		if (active) {
			icon.draw(canvas);
			badge.draw(canvas);
		}
	}

	@Override
	public void drawForeground(@NonNull Canvas canvas) {
		super.drawForeground(canvas);
		if (showStroke) {
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, paint);
		}
		if (active) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			// While the badge fades back in, no highlight is drawn on the border.
			if (!showAnimator.isRunning()) {
				if (progressAnimator.isRunning()) {
					paint.setColor(highlightColor);
					// Length of one quarter of a corner's circumference.
					float segmentLength = (float) (2 * Math.PI * cornerRadius) / 4.0F;
					float halfSegment = (segmentLength / 2);
					float progress = (float) progressAnimator.getAnimatedValue();
					pathMeasure.setPath(outerPath, false);
					// The outer segment starts half a quarter-arc before the middle of the path.
					// With cornerRadius 16 the arc is about 25.1, so on a path 400 long the start
					// is about 187.4.
					drawSegment(canvas, (pathMeasure.getLength() / 2) - halfSegment, progress);
					pathMeasure.setPath(innerPath, false);
					// The inner path runs the other way, so its start is set back from the end by
					// one quarter-arc, one straight horizontal edge (width minus two radii) and
					// half a quarter-arc. Length 400, width 100 and radius 16 give about 294.3.
					drawSegment(canvas, pathMeasure.getLength() - segmentLength - (innerBounds.width() - (2 * cornerRadius)) - halfSegment, progress);
				} else if (hideAnimator.isRunning()) {
					paint.setColor(highlightColor);
					// The border alpha follows the badge's fade-out through the same animated
					// value. It is reset to 255 afterwards because the paint is shared.
					paint.setAlpha((int) hideAnimator.getAnimatedValue());
					canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, paint);
					paint.setAlpha(255);
				} else {
					// When no animator is running, the border is drawn with the gradient, bright
					// at the right and transparent at the left.
					paint.setShader(gradient);
					paint.setColor(strokeColor);
					canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, paint);
				}
			}
			// This clears the shader so that later draws with this shared paint, such as the
			// arrow, use a plain color.
			paint.setShader(null);
		}
	}

	// Draws a piece of the measured path, wrapping around to its start when it runs past the end.
	public final void drawSegment(Canvas canvas, float start, float length) {
		// A progress of 1 covers half the path length. A start of 190 on a path 400 long reaches
		// 290 at 0.5 and 390 at 1.
		float progress = (pathMeasure.getLength() / 2) * length;
		progress = start + progress;

		pathMeasure.getSegment(start, progress, segmentPath, true);
		canvas.drawPath(segmentPath, paint);

		// getSegment pins the stop to the path length, so the overflow is drawn again from
		// distance 0. An end of 494.3 on a path 400 long adds the piece from 0 to 94.3.
		if (progress > pathMeasure.getLength()) {
			float progress2 = progress - pathMeasure.getLength();
			pathMeasure.getSegment((float) 0, progress2, segmentPath, true);
			canvas.drawPath(segmentPath, paint);
		}
		segmentPath.reset();
	}

	@Override
	public int getArrowOffset() {
		return horizontalPadding;
	}

	public final long getTotalDuration() {
		long total = 0;
		// The children play back to back with no delays, so the cycle is 800 + 200 + 2000 = 3000
		// ms. startAnimation uses this sum as its modulus.
		for (Animator animator : animatorSet.getChildAnimations()) {
			total += animator.getDuration();
		}
		return total;
	}

	public final void onHideUpdate(ValueAnimator animator) {
		invalidateSelf();
	}

	public final void onShowUpdate(ValueAnimator animator) {
		invalidateSelf();
	}

	public final void onProgressUpdate(ValueAnimator animator) {
		invalidateSelf();
	}

	@Override
	public void onBoundsChange(@NonNull Rect bounds) {
		super.onBoundsChange(bounds);
		innerBounds.set((float) (bounds.left + horizontalPadding),
				(float) (bounds.top + verticalPadding),
				(float) (bounds.right - horizontalPadding),
				(float) (bounds.bottom - verticalPadding));

		// The badge is a badgeSize square in the top-right corner of the inner rect. The icon
		// spans the full inner width and reaches iconSize down from the top.
		badge.setBounds(
				(int) (innerBounds.right - badgeSize),
				(int) innerBounds.top,
				(int) innerBounds.right,
				(int) (innerBounds.top + badgeSize));

		icon.setBounds(((int) innerBounds.left),
				((int) innerBounds.top),
				((int) innerBounds.right),
				((int) innerBounds.top) + iconSize);

		gradient = new LinearGradient(innerBounds.right, innerBounds.centerY(),
				innerBounds.left, innerBounds.centerY(),
				highlightColor, ColorUtils.setAlphaComponent(highlightColor, 0), Shader.TileMode.CLAMP);

		outerPath.reset();
		// The two paths are clockwise and counter-clockwise copies of one shape, so the two
		// highlight segments travel in opposite directions.
		outerPath.addRoundRect(innerBounds, cornerRadius, cornerRadius, Path.Direction.CW);

		innerPath.reset();
		innerPath.addRoundRect(innerBounds, cornerRadius, cornerRadius, Path.Direction.CCW);
	}

	public final void setupAnimators() {
		hideAnimator = ObjectAnimator.ofInt(badge, "alpha", 255, 0);
		hideAnimator.setDuration(800L);
		hideAnimator.setInterpolator(new DecelerateInterpolator());
		hideAnimator.addUpdateListener(animation -> onHideUpdate(animation));

		showAnimator = ObjectAnimator.ofInt(badge, "alpha", 0, 255);
		showAnimator.setDuration(200L);
		showAnimator.setInterpolator(new AccelerateInterpolator());
		showAnimator.addUpdateListener(animation -> onShowUpdate(animation));

		// This animator has no target object. It only supplies a value from 0.05 to 1, which
		// drawForeground reads through getAnimatedValue, and its listener triggers the redraws.
		progressAnimator = ObjectAnimator.ofFloat(null, "", 0.05f, 1.f);
		progressAnimator.setDuration(TimeUnit.SECONDS.toMillis(2));
		progressAnimator.setInterpolator(new FastOutSlowInInterpolator());
		progressAnimator.addUpdateListener(animation -> onProgressUpdate(animation));

		animatorSet = new AnimatorSet();
		animatorSet.playSequentially(hideAnimator, showAnimator, progressAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter() {

			// This flag is set on cancel, which still fires onAnimationEnd afterwards, so
			// stopAnimation does not restart the loop. It is cleared for the next run.
			public boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				if (!cancelled) {
					setLastStartTime(System.currentTimeMillis());
					startAnimation();
				} else {
					cancelled = false;
				}
			}
		});
	}

	@Override
	public void getOutline(@NonNull Outline outline) {
		// The outline grows by half the stroke width on each side, since the stroke straddles the
		// rect edge.
		float halfStroke = strokeWidth / 2.f;
		outline.setRoundRect((int) (innerBounds.left - halfStroke), (int) (innerBounds.top - halfStroke), (int) (innerBounds.right + halfStroke), (int) (innerBounds.bottom + halfStroke), cornerRadius);
		outline.setAlpha(0);
	}

	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;

			if (active) {
				startAnimation();
			} else {
				stopAnimation();
			}

			invalidateSelf();
		}
	}

	// Resumes the cycle at the point it would have reached since the shared start time.
	public void startAnimation() {
		if (lastStartTime == 0) {
			lastStartTime = System.currentTimeMillis();
		}
		long start = System.currentTimeMillis() - lastStartTime;
		// For example, 10000 ms since the shared start gives 10000 % 3000 = 1000. That is the end
		// of the fade-in and the start of the progress sweep.
		long mod = start % getTotalDuration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			animatorSet.setCurrentPlayTime(mod);
		} else {
			// AnimatorSet cannot seek before Android O, so the offset is spread across the
			// children in order. An offset of 1000 gives 800, 200 and 0, and 2500 gives 800, 200
			// and 1500.
			long remaining = mod;
			for (Animator animation : animatorSet.getChildAnimations()) {
				long playTime = Math.min(Math.max(0L, remaining), animation.getDuration());
				((ObjectAnimator) animation).setCurrentPlayTime(playTime);
				remaining -= playTime;
			}
		}

		if (!animatorSet.isRunning()) {
			animatorSet.start();
		}
	}

	public void stopAnimation() {
		animatorSet.cancel();
	}
}
