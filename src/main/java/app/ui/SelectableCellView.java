/*
 * Abstract RelativeLayout cell that builds its own name, value and lock-icon children and draws
 * three passing visuals over them: a selection transition, a corner arrow for a value rise or
 * fall, and an optional gradient outline. initViews creates the children and reads colours.
 * setKeyAndSelected decides whether a selection change animates, and animateSelection swaps in a
 * progress-driven RoundedDrawable and fades the text colours before restoring the static styles.
 * showArrow and clearArrow control a timed arrowState that onDraw renders. Activation switches
 * between showing the value and the lock icon, and detaching drops pending callbacks and the
 * running animation.
 */
package app.ui;

import eventbus.EventBus;

import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.FontIconView;

import java.util.concurrent.TimeUnit;

import resources.ResourceUtils;

import app.animation.interpolation.Interpolators;

import androidx.core.content.ContextCompat;

import drawable.RoundedDrawable;

import androidx.core.graphics.ColorUtils;

import app.permission.ObjectUtils;

/**
 * Cell that supports displays name of event and current value (odd), it also supports states like selected, disabled and activated.
 */
public abstract class SelectableCellView extends RelativeLayout {

	/**
	 * How long an arrow stays visible before the hide posted by showArrow runs, which is 5000 ms.
	 */
	public static final long DEFAULT_DELAY = TimeUnit.SECONDS.toMillis(5);
	/**
	 * Shared by the arrow fills and the market-mover outline; initViews sets its stroke width and
	 * onDraw switches its style and shader.
	 */
	public final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public FontIconView iconView;
	/**
	 * Becomes the view background only while a selection animation runs; its clear colour follows
	 * backgroundColor.
	 */
	public RoundedDrawable roundedBackground;
	public TextView valueView;
	public int backgroundColor;
	/**
	 * The resting background, put back when a selection animation ends.
	 */
	public Drawable backgroundDrawable;
	@ColorRes
	public int valueColorSelected = R.color.lst_lobby_cell_value_text_selected;
	@ColorRes
	public int valueColorNormal = R.color.lst_lobby_cell_value_text_normal;
	@ColorRes
	public int valueBgSelected = R.color.lst_lobby_cell_value_bg_selected;
	@ColorRes
	public int nameColorNormal = R.color.lst_lobby_cell_name_text_normal;
	@ColorRes
	public int nameColorSelected = R.color.lst_lobby_cell_name_text_selected;
	@ColorRes
	public int nameBgSelected = R.color.lst_lobby_cell_name_bg_selected;
	@ColorRes
	public int iconColorNormal = R.color.lst_lobby_cell_icon_normal;
	@ColorRes
	public int iconColorSelected = R.color.lst_lobby_cell_icon_selected;
	public RelativeLayout.LayoutParams nameLP;
	public RelativeLayout.LayoutParams valueLP;
	public RelativeLayout.LayoutParams lockLP;
	public TextView nameView;
	public int colorUp;
	public int colorDown;
	public int colorSelected;
	public Path arrowPath;
	public int arrowLength;
	public int arrowInset;
	/**
	 * A positive value draws an up arrow at the top-right, a negative value draws a down arrow at
	 * the bottom-right, and zero draws none.
	 */
	public int arrowState;
	@Nullable
	public AnimatorSet selectionAnimator;
	/**
	 * The key that the current selection state belongs to. When the key changes, the next
	 * selection change is applied without animating.
	 */
	public String mCurrentKey;
	/**
	 * This flag defines whether market mover mode is enabled. If it's true, a gradient stroke is drawn around the cell.
	 */
	public boolean marketMoverMode;
	/**
	 * Rebuilt in onSizeChanged, because its endpoints depend on the view size.
	 */
	public LinearGradient gradient;
	public int gradientColor;
	/**
	 * The delayed hide that showArrow posts. It is kept so a later showArrow, clearArrow or detach
	 * can cancel it.
	 */
	@Nullable
	private Runnable pendingArrowRunnable;
	/**
	 * Hides the arrow at once and redraws; hideArrowThen calls it directly.
	 */
	public Runnable clearArrowRunnable = new Runnable() {
		@Override
		public void run() {
			arrowState = 0;
			invalidate();
		}
	};

	public SelectableCellView(Context context) {
		super(context);
		initViews(context, null);
		// The activated state starts out false, so this call does run updateSelectedVisibility,
		// which shows the value and hides the lock icon.
		setActivated(true);
	}

	public SelectableCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
		setActivated(true);
	}

	/**
	 * @param clearColor  background
	 * @param strokeColor color of the animated background
	 */
	public void setBackgroundStyle(@DrawableRes int clearColor, @ColorRes int strokeColor) {
		// Passing a null offset leaves the animated background's corner radius unchanged.
		applyStyle(clearColor, strokeColor, null);
	}

	/**
	 * The drawable resource is applied now and also stored, so it can be restored after each
	 * selection animation. The colour becomes the animated drawable's clear colour. This relies on
	 * initViews having created roundedBackground.
	 */
	public void applyStyle(@DrawableRes int clearColor, @ColorRes int strokeColor, @Nullable Float offset) {
		backgroundDrawable = ResourceUtils.getDrawable(getContext(), clearColor);
		setBackgroundResource(clearColor);
		backgroundColor = ResourceUtils.getColor(getContext(), strokeColor);
		roundedBackground.setClearColor(backgroundColor);
		if (offset != null) {
			roundedBackground.setCornerRadius(offset);
		}
	}

	/**
	 * Sets name style. uses color state list for normal state
	 *
	 * @param normal   normal text color
	 * @param selected selected text color
	 * @param color    second animated text color
	 */
	public void setNameStyle(@ColorRes int normal, @ColorRes int selected, @ColorRes int color) {
		// Only the normal colour list is applied straight away; the selected and animated colours
		// are read later by animateSelection.
		nameColorSelected = selected;
		nameBgSelected = color;
		this.nameColorNormal = normal;
		setTextColorList(ContextCompat.getColorStateList(getContext(), normal), this.nameView);
	}

	/**
	 * Sets value style. uses color state list for normal state
	 *
	 * @param normal   normal text color
	 * @param selected selected text color
	 * @param color    second animated text color
	 */
	public void setValueStyle(@ColorRes int normal, @ColorRes int selected, @ColorRes int color) {
		valueColorNormal = selected;
		valueBgSelected = color;
		this.valueColorSelected = normal;
		setTextColorList(ContextCompat.getColorStateList(getContext(), normal), this.valueView);
	}

	public void setIconColor(@ColorRes int resource) {
		iconView.setTextColor(ResourceUtils.getColor(getContext(), resource));
	}

	/**
	 * Sets name text size in SPs
	 */
	public void setNameTextSize(float dimension) {
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
	}

	/**
	 * Sets typeface for value text view
	 */
	public void setValueTypeface(Typeface typeface) {
		valueView.setTypeface(typeface);
	}

	/**
	 * Called from initViews during construction, so an override cannot rely on the subclass's own
	 * instance fields, which are not yet set.
	 */
	@DimenRes
	public int getAnimationRadius() {
		return R.dimen.lobby_event_corner_radius;
	}

	/**
	 * Fallback background used when the layout attributes supply no backgroundDrawable.
	 */
	@DrawableRes
	public int getDefaultBgDrawable() {
		return R.drawable.rnd_lst_lobby_cell_bg_corner;
	}

	public void alignTextView(TextView textView, int paddingEnd) {
		// Horizontal space taken away from the width: the left and right padding plus 4dp on each
		// side, then any margins. For example, padding 8+8, density 2 (8px per side) and no
		// margins give 32, so a 200px cell fits the text into 168px.
		int heightPadding = getPaddingLeft() + getPaddingRight() + DensityUtils.dpToPx(textView.getContext(), 4) * 2;
		int totalPadding = heightPadding;
		ViewGroup.LayoutParams params = textView.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			totalPadding += margins.leftMargin + margins.rightMargin;
		}
		DensityUtils.fitTextToWidth(textView, getWidth() - totalPadding, paddingEnd);
		final int l = totalPadding;
		final int t = paddingEnd;
		// The fit is repeated after posting because getWidth() may still be 0 or stale before
		// layout finishes.
		post(new Runnable() {
			@Override
			public void run() {
				alignTextRight(textView, l, t);
			}
		});
	}

	/**
	 * Cancels both the pending hide and any queued clear, then hides the arrow immediately; the
	 * cancelled hide's whenGone callback never runs.
	 */
	public void clearArrow() {
		removeCallbacks(clearArrowRunnable);
		removeCallbacks(pendingArrowRunnable);
		arrowState = 0;
		invalidate();
	}

	/**
	 * The body of the delayed hide from showArrow: it hides the arrow first, then runs the
	 * optional callback.
	 */
	public final void hideArrowThen(final Runnable runnable) {
		clearArrowRunnable.run();
		if (runnable != null) {
			runnable.run();
		}
	}

	public final void clearKey() {
		mCurrentKey = null;
	}

	@NonNull
	public final TextView createTextView(Context context, int id, @StyleRes int textStyle, ViewGroup.LayoutParams params) {
		// The style is applied by wrapping the context in it, so the new view's attributes come
		// from that style.
		BaseTextView baseTextView = new BaseTextView(new ContextThemeWrapper(context, textStyle), null, textStyle);
		baseTextView.setLayoutParams(params);
		baseTextView.setId(id);
		return baseTextView;
	}

	public RelativeLayout.LayoutParams createDefaultLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void animateSelection() {
		// Cancelling fires the old set's end listener, which restores the static background and
		// sets the field to null, before the new set is assigned.
		if (null != selectionAnimator) {
			selectionAnimator.cancel();
		}
		selectionAnimator = new AnimatorSet();

		// Background animator
		final float startValue;
		// isSelected() still holds the state from before the change, because setKeyAndSelected
		// calls this before setSelected. A selected cell therefore animates its progress from 1 to
		// 0, and an unselected one from 0 to 1.
		if (isSelected()) {
			startValue = 1f;
		} else {
			startValue = 0f;
		}
		final float endValue;
		if (isSelected()) {
			endValue = 0f;
		} else {
			endValue = 1f;
		}

		// Progress is set before the drawable is installed, so the first frame already shows the
		// start value.
		roundedBackground.setProgress(startValue);
		setBackground(roundedBackground);

		ValueAnimator bgAnimator = ValueAnimator.ofFloat(startValue, endValue);
		bgAnimator.addUpdateListener(this::onBackgroundAnimated);
		bgAnimator.setInterpolator(Interpolators.defaultInterpolator());

		// Value animator
		int startValueColor = ResourceUtils.getColor(getContext(),
				isSelected() ? valueBgSelected : valueColorNormal);
		int endValueColor = ResourceUtils.getColor(getContext(),
				isSelected() ? valueColorNormal : valueBgSelected);
		ValueAnimator valueAnimator =
				ValueAnimator.ofObject(new ArgbEvaluator(), startValueColor, endValueColor);
		valueAnimator.setInterpolator(Interpolators.defaultInterpolator());
		valueAnimator.addUpdateListener(this::onValueColorAnimated);

		// Name
		int nameBg = ResourceUtils.getColor(getContext(), isSelected() ? nameBgSelected : nameColorSelected);
		int nameFg = ResourceUtils.getColor(getContext(), isSelected() ? nameColorSelected : nameBgSelected);
		final ValueAnimator nameAnimator =
				ValueAnimator.ofObject(new ArgbEvaluator(),
						nameBg,
						nameFg
				);
		nameAnimator.setInterpolator(Interpolators.defaultInterpolator());
		nameAnimator.addUpdateListener(this::onNameColorAnimated);

		// Start
		selectionAnimator.setDuration(getResources().getInteger(R.integer.anim_smooth));
		selectionAnimator.playTogether(bgAnimator, valueAnimator, nameAnimator);
		// Also runs on cancel. It restores the static background, colour state lists and icon
		// colour, so the resting look never keeps the last animated colour.
		selectionAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);
				setBackground(backgroundDrawable);
				setTextColorList(ContextCompat.getColorStateList(getContext(), valueColorSelected), valueView);
				setTextColorList(ContextCompat.getColorStateList(getContext(), nameColorNormal), nameView);
				setIconColor(isSelected() ? iconColorSelected : iconColorNormal);
				selectionAnimator = null;
			}
		});
		selectionAnimator.start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Posted callbacks are removed so they cannot run on a detached view. Cancelling the
		// animation runs its end listener. Clearing the key makes the first selection after
		// reattaching apply without animating.
		super.onDetachedFromWindow();
		removeCallbacks(clearArrowRunnable);
		removeCallbacks(pendingArrowRunnable);
		arrowState = 0;
		if (null != selectionAnimator) {
			selectionAnimator.cancel();
		}
		clearKey();
	}

	@Override
	public void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		// In a non-activated (locked) cell, neither the arrows nor the outline are drawn.
		if (isInEditMode() || !isActivated()) {
			return;
		}
		int w = getWidth();
		int h = getHeight();

		if (arrowState > 0) {
			arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			arrowPaint.setColor(isSelected() ? colorSelected : colorUp);
			arrowPath.reset();
			// A right triangle in the top-right corner, with legs of arrowLength along the right
			// and top edges and set in by arrowInset. For example, width 100, inset 4 and length
			// 16 give the points (96,4), (96,20) and (80,4).
			arrowPath.moveTo(w - arrowInset, +arrowInset);
			arrowPath.lineTo(w - arrowInset, +arrowInset + arrowLength);
			arrowPath.lineTo(w - arrowInset - arrowLength, +arrowInset);
			arrowPath.lineTo(w - arrowInset, +arrowInset);
			canvas.drawPath(arrowPath, arrowPaint);
		} else if (arrowState < 0) {
			arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			arrowPaint.setColor(isSelected() ? colorSelected : colorDown);
			arrowPath.reset();
			// The same triangle mirrored into the bottom-right corner, pointing down.
			arrowPath.moveTo(w - arrowInset, h - arrowInset);
			arrowPath.lineTo(w - arrowInset, h - arrowLength - arrowInset);
			arrowPath.lineTo(w - arrowInset - arrowLength, h - arrowInset);
			arrowPath.lineTo(w - arrowInset, h - arrowInset);
			canvas.drawPath(arrowPath, arrowPaint);
		}

		if (marketMoverMode) {
			// The stroke runs along the view's edges, using the animated background's corner
			// radius. The shader is cleared afterwards so the next arrow fill uses its plain
			// colour.
			arrowPaint.setStyle(Paint.Style.STROKE);
			float radiusSize = roundedBackground.getCornerRadius();
			arrowPaint.setShader(gradient);
			canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radiusSize, radiusSize, arrowPaint);
			arrowPaint.setShader(null);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float r = roundedBackground.getCornerRadius();
		// The gradient runs from near the top-right corner towards the centre, from opaque
		// gradientColor to fully transparent. Because of CLAMP, everything past the centre is
		// transparent, so the outline only shows around the top-right. For example, w 200, h 80
		// and r 8 go from (192,16) to (100,40).
		gradient = new LinearGradient(w - r, r * 2, w / 2f, h / 2f, gradientColor, ColorUtils.setAlphaComponent(gradientColor, 0), Shader.TileMode.CLAMP);
	}

	public void initViews(Context context, AttributeSet attrs) {
		// In edit mode nothing is created, and the other entry points also return early or skip
		// drawing there.
		if (isInEditMode()) {
			return;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectableCellView);
		backgroundDrawable = ta.getDrawable(R.styleable.SelectableCellView_backgroundDrawable);
		if (null == backgroundDrawable) {
			backgroundDrawable = ResourceUtils.getDrawable(getContext(), getDefaultBgDrawable());
		}
		// Used as the animated drawable's clear colour; it falls back to the disabled cell colour.
		backgroundColor = ta.getColor(R.styleable.SelectableCellView_backgroundColor,
				ResourceUtils.getColor(context, R.color.lst_lobby_cell_event_bg_disabled));
		// The TypedArray must be recycled once, after the last read.
		ta.recycle();
		setBackground(backgroundDrawable);
		colorUp = ResourceUtils.getColor(context, R.color.odd_arrow_up);
		colorDown = ResourceUtils.getColor(context, R.color.odd_arrow_down);
		colorSelected = ResourceUtils.getColor(context, R.color.lst_lobby_arrow_selected);
		arrowPath = new Path();
		arrowLength = DensityUtils.dpToPx(context, 8);
		arrowInset = DensityUtils.dpToPx(context, 2);
		iconView = new FontIconView(context);
		iconView.setDuplicateParentStateEnabled(true);
		lockLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iconView.setLayoutParams(lockLP);
		iconView.setId(R.id.locked);
		iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		iconView.setTextColor(ResourceUtils.getColor(context, iconColorNormal));
		iconView.setText(R.string.icon_lock);
		iconView.setGravity(Gravity.CENTER);
		iconView.setIncludeFontPadding(false);
		iconView.setVisibility(GONE);

		valueLP = createDefaultLayoutParams();
		valueView = createTextView(context, R.id.value, R.style.Font_B1_WhiteSmoke, valueLP);
		valueView.setDuplicateParentStateEnabled(true);
		nameLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameView = createTextView(context, R.id.name, R.style.Font_B4_StrongGrey, nameLP);
		nameView.setDuplicateParentStateEnabled(true);

		// Created here because applyStyle, animateSelection, onDraw and onSizeChanged all use it.
		roundedBackground = new RoundedDrawable(context, 0, R.color.lst_lobby_cell_bg_selected);
		roundedBackground.setCornerRadius(context.getResources().getDimension(getAnimationRadius()));
		roundedBackground.setClearColor(backgroundColor);
		gradientColor = ResourceUtils.getColor(context, R.color.gradient_green);

		arrowPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.market_mover_stroke_width));
		setClipToOutline(true);
	}

	@Override
	public boolean performClick() {
		// Clicks are refused only when the cell is neither selected nor activated; a selected
		// locked cell can still be clicked.
		if (!isSelected() && !isActivated()) {
			return false;
		}
		return super.performClick();
	}

	/**
	 * @param endIndex horizontal space subtracted from the view width
	 */
	public final void alignTextRight(TextView textView, int endIndex, int paddingThrow) {
		DensityUtils.fitTextToWidth(textView, getWidth() - endIndex, paddingThrow);
	}

	public final void onBackgroundAnimated(final ValueAnimator animation) {
		final float progress = (float) animation.getAnimatedValue();
		roundedBackground.setProgress(progress);
	}

	public final void onNameColorAnimated(final ValueAnimator animation) {
		Integer value = (Integer) animation.getAnimatedValue();
		setTextColors(value, nameView);
	}

	public final void onValueColorAnimated(final ValueAnimator animation) {
		Integer value = (Integer) animation.getAnimatedValue();
		setTextColors(value, valueView);
	}

	@Override
	public final void setActivated(boolean activated) {
		// In edit mode even the superclass state change is skipped.
		if (isInEditMode()) {
			return;
		}
		boolean oldState = isActivated();
		super.setActivated(activated);
		// Child visibility is updated only when the activated state actually changes.
		if (oldState != activated) {
			updateSelectedVisibility(activated);
		}
	}

	public void setMarketMoverMode(boolean marketMoverMode) {
		this.marketMoverMode = marketMoverMode;
		invalidate();
	}

	public void setName(CharSequence name) {
		nameView.setVisibility(VISIBLE);
		nameView.setText(name);
	}

	@Override
	public void setOnClickListener(@Nullable View.OnClickListener l) {
		// Every click notifies the event bus before the caller's listener runs. Passing null still
		// installs a wrapper, so clicks are still reported to the bus.
		super.setOnClickListener((view) -> {
			EventBus.IMPL.notifyClick();
			if (l != null) {
				l.onClick(view);
			}
		});
	}

	public void setValue(CharSequence value) {
		valueView.setText(value);
	}

	public final void setKeyAndSelected(String key, boolean selected) {
		// Holds the selection state before this call, despite its name.
		boolean changed = isSelected();
		// Same key with a flipped state animates; a new key, such as the view being rebound to
		// another item, only records the key. For example, on key "a" unselected, ("a", true)
		// animates, but ("b", true) does not.
		if (ObjectUtils.equal(mCurrentKey, key)) {
			if (changed ^ selected) {
				animateSelection();
			}
		} else {
			mCurrentKey = key;
		}
		// Runs after animateSelection, which must read the old state.
		setSelected(selected);
	}

	public final RelativeLayout.LayoutParams getLockLP() {
		return lockLP;
	}

	public RelativeLayout.LayoutParams getNameLP() {
		return nameLP;
	}

	public final RelativeLayout.LayoutParams getValueLP() {
		return valueLP;
	}

	/**
	 * Sets one solid colour on every given view; the animators use it for each frame.
	 */
	public void setTextColors(@ColorInt int color, @NonNull TextView... textViews) {
		for (final TextView text : textViews) {
			text.setTextColor(color);
		}
	}

	/**
	 * Sets a state list, so colours then follow the view's state; it is used for the resting look.
	 */
	public void setTextColorList(ColorStateList color, @NonNull TextView... textViews) {
		for (final TextView text : textViews) {
			text.setTextColor(color);
		}
	}

	public void showArrow(final int arrowType, @Nullable final Runnable whenGone) {
		// A zero type returns without touching an arrow that is already showing; use clearArrow to
		// hide one.
		if (arrowType == 0) {
			return;
		}
		removeCallbacks(clearArrowRunnable);
		// Replacing the pending hide means the earlier whenGone callback is never run.
		removeCallbacks(pendingArrowRunnable);
		arrowState = arrowType;
		invalidate();
		pendingArrowRunnable = () -> hideArrowThen(whenGone);
		// After DEFAULT_DELAY the arrow hides and whenGone runs, unless the hide is cancelled
		// first.
		postDelayed(pendingArrowRunnable, DEFAULT_DELAY);
	}

	public void updateSelectedVisibility(boolean activated) {
		// A deactivated cell shows the lock icon in place of the value; the icon colour follows
		// the selection state.
		setIconColor(isSelected() ? iconColorSelected : iconColorNormal);
		iconView.setVisibility(activated ? GONE : VISIBLE);
		valueView.setVisibility(activated ? VISIBLE : GONE);
		valueView.setActivated(activated);
	}
}
