/*
 * Custom FrameLayout that draws a rounded badge outline with a zigzag lower edge, sweeps coloured
 * fills across it with value animators, and shows one child view per state. A presenter created on
 * attach and dropped on detach drives it through the JalvedorBadgeView calls such as showEmpty,
 * showProgress, setBetCount, showCountOnly, showCountUpdate and showBetSuccess. Those calls and
 * the animator listeners share introProgress, fillProgress, pulseProgress and introDone, which
 * onDraw reads each frame, and currentAnimator, which each show call cancels first.
 * onFinishInflate must run before any show call, because it finds countView and builds the
 * animators.
 */
package velnedex.corp.velderio.client.ui.view.jalvedor;

import app.widget.SlantedDrawable;

import app.analytics.AnalyticsEventHub;

import app.lobby.DensityUtils;
import app.lobby.AnimatorFactory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import animation.Interpolators;

import velnedex.corp.velderio.client.ThemeAttrs;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.Strings;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.core.NavigationUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.float_menu.JalvedorBadgePresenter;
import velnedex.corp.velderio.core.float_menu.JalvedorBadgeView;
import velnedex.corp.velderio.core.navigation.UriNavigator;

import resources.ResourceUtils;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class JalvedorBadge extends FrameLayout implements JalvedorBadgeView, View.OnClickListener {

    private static final long pulseDelay = TimeUnit.SECONDS.toMillis(2);
    /**
     * Whatever remains of five seconds after pulseDelay: with a 2000 ms delay the pulse runs 3000
     * ms, so it ends 5 s after showBetSuccess posts it.
     */
    private static final long pulseDuration = TimeUnit.SECONDS.toMillis(5) - pulseDelay;
    /**
     * End value of every forward sweep and start value of every reverse one; onDraw treats
     * fillProgress at or above it as completely filled.
     */
    private static final float fullProgress = (float) (1.0 + SlantedDrawable.SLANT_RATIO);

    private ValueAnimator introAnimator;

    private ValueAnimator dismissAnimator;

    private ValueAnimator clearAnimator;

    private ValueAnimator updateAnimator;

    private ValueAnimator pulseAnimator;

    /**
     * Last animator that reported a start; cancelPendingAnimations cancels only this one, so any
     * other animator still running keeps going.
     */
    private Animator currentAnimator;

    /**
     * One shared BadgeStyle per state; the badge keeps the instance itself in state and compares
     * by identity, which holds because the map never changes after this block.
     */
    private static final Map<JalvedorBadgePresenter.BadgeState, BadgeStyle> stateStyles;

    static {
        Map<JalvedorBadgePresenter.BadgeState, BadgeStyle> styles = new EnumMap<>(JalvedorBadgePresenter.BadgeState.class);
        // EMPTY carries 0 rather than a child view id; applyState copes with a lookup that finds
        // nothing through its null checks.
        styles.put(JalvedorBadgePresenter.BadgeState.EMPTY, new BadgeStyle(0, Strings.jalvedor_badge_title));
        styles.put(JalvedorBadgePresenter.BadgeState.COUNT, new BadgeStyle(ViewIds.badge_state_count, Strings.jalvedor_badge_title));
        styles.put(JalvedorBadgePresenter.BadgeState.PROGRESS, new BadgeStyle(ViewIds.badge_state_progress, Strings.jalvedor_badge_progress));
        styles.put(JalvedorBadgePresenter.BadgeState.BET_SUCCESS, new BadgeStyle(ViewIds.badge_state_success, Strings.jalvedor_badge_bet_placed));
        stateStyles = Collections.unmodifiableMap(styles);
    }

    private static class BadgeStyle {

        private final int viewId;

        private final int textResId;

        public BadgeStyle(int viewId, int textResId) {
            this.viewId = viewId;
            this.textResId = textResId;
        }
    }

    /**
     * Null until the first applyState; compared with == against the values of stateStyles.
     */
    private BadgeStyle state;

    /**
     * Trace position of the outline drawn in colorProgress while introAnimator runs; set back to 0
     * when it ends.
     */
    private float introProgress = 0f;

    /**
     * Set when the intro finishes; it hides the two stripes and draws the outline in colorActive.
     * clearAnimator resets it only when the text is empty.
     */
    private boolean introDone;

    /**
     * Sweep position of the colorActive fill; below fullProgress onDraw also draws the partial
     * intro outline, at fullProgress it draws the success layer instead.
     */
    private float fillProgress = 0;

    /**
     * Sweep position of the colorSuccess layer, drawn only once fillProgress has reached
     * fullProgress.
     */
    private float pulseProgress = 0;

    private float strokeWidth;

    private float barHeight;

    private float topInset;

    private float spacing;

    private float cornerRadius;

    private float lineLength;

    private int colorIdle;

    private int colorProgress;

    private int colorActive;

    private int colorSuccess;


    private Paint strokePaint;

    private Paint fillPaint;

    private final RectF bounds = new RectF();

    private final RectF arcBounds = new RectF();

    private Path path;

    private JalvedorBadgePresenter presenter;

    private TextView titleView;

    private TextView countView;

    private String selectionText = "";

    /**
     * Delayed bet-success pulse, kept so cancelPendingAnimations can withdraw it; nulled once it
     * runs.
     */
    private Runnable pendingPulse;
    private Runnable attachRunnable;
    /**
     * Held in a final field so removeCallbacks gets the same instance that showProgress posted.
     */
    private final Runnable progressRunnable = this::showProgressState;

    public JalvedorBadge(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    /**
     * Used by PresenterNotifyListener; returns null while the badge is detached.
     */
    public static JalvedorBadgePresenter getPresenter(JalvedorBadge badge) {
        return badge.presenter;
    }

    /**
     * Runs from the constructor, so sizes, colours and paints exist before inflation finishes and
     * before the first draw.
     */
    protected void initDimensions() {
        Context context = getContext();
        strokeWidth = DensityUtils.dpToPx(context, 0.85f);
        barHeight = DensityUtils.dpToPx(context, 2.2f);
        topInset = DensityUtils.dpToPx(context, 4f);
        spacing = DensityUtils.dpToPx(context, 3f);
        cornerRadius = DensityUtils.dpToPx(context, 2f);
        lineLength = DensityUtils.dpToPx(context, 10f);

        path = new Path();
        colorIdle = ResourceUtils.resolveColor(context, ThemeAttrs.jalvedorBadgeColor);
        colorProgress = ResourceUtils.resolveColor(context, ThemeAttrs.jalvedorBadgeActiveColor);
        colorActive = ResourceUtils.resolveColor(context, ThemeAttrs.jalvedorBadgeActiveColor);
        colorSuccess = ResourceUtils.resolveColor(context, ThemeAttrs.jalvedorBadgeSuccessColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // CornerPathEffect rounds each path joint with a radius equal to the stroke width; both
        // paints use it so fill and outline corners match.
        strokePaint.setPathEffect(new CornerPathEffect(strokeWidth));
        strokePaint.setColor(colorIdle);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // FILL_AND_STROKE lets the fill reach half a stroke past its path, covering the same
        // pixels as the outline.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setPathEffect(new CornerPathEffect(strokeWidth));
        fillPaint.setColor(colorActive);

        attachRunnable = this::presentSelf;
    }

    private void presentSelf() {
        presenter.showSummaryIfNeeded(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter per attach; presenter is non-null only between attach and detach, so
        // onClick and presentSelf depend on the view being attached.
        presenter = new JalvedorBadgePresenter(VelderioClient.getInstance());
        presenter.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onViewDetached(this);
        presenter = null;
        // A bet-success animation still running is not cancelled here; when it ends,
        // PresenterNotifyListener finds the presenter null and does nothing.
        cancelPendingAnimations();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: updateText writes into countView, and createAnimators must finish before
        // any show call starts an animator.
        countView = findViewById(ViewIds.badge_state_count);
        updateText();
        createAnimators();
    }

    /**
     * Stops the tracked animator and withdraws each posted runnable, so a new show call starts
     * from a quiet view.
     */
    private void cancelPendingAnimations() {
        cancelCurrentAnimator();
        removeCallbacks(attachRunnable);
        removeCallbacks(progressRunnable);
        if (pendingPulse != null) {
            removeCallbacks(pendingPulse);
            pendingPulse = null;
        }
    }

    private void cancelCurrentAnimator() {
        if (currentAnimator != null) {
            // ValueAnimator.cancel also fires onAnimationEnd, so the end handlers in
            // createAnimators run on cancel too; cancelling the intro, for example, still starts
            // pulseAnimator and the count fade.
            currentAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Insets the drawing box by one stroke width on each side so strokes along the edges are
        // not clipped.
        bounds.set(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
    }

    @Override
    public void onClick(View v) {
        AnalyticsEventHub.IMPL.onJalveDorOpened();
        // In the success state a tap first withdraws the delayed pulse, so a pulse that has not
        // started yet never runs and never notifies the presenter.
        if (state == stateStyles.get(JalvedorBadgePresenter.BadgeState.BET_SUCCESS)) {
            cancelPendingAnimations();
            presenter.openBetPlacementSummary(this);
        } else {
            presenter.openJalvedor(this);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (state == stateStyles.get(JalvedorBadgePresenter.BadgeState.PROGRESS)
            || state == stateStyles.get(JalvedorBadgePresenter.BadgeState.BET_SUCCESS)) {
            // These states show their own child views instead of the drawn badge.
            return;
        }

        // Nine equal units across the inner width drive the zigzag: for a 92 px wide badge with a
        // 1 px stroke, unitWidth is 90 / 9 = 10 px.
        float unitWidth = (getWidth() - strokeWidth * 2f) / 9f;
        drawBadge(canvas, unitWidth);
        // While the fill is still sweeping, the partial intro outline is drawn under it; once
        // full, the success layer may be drawn on top.
        if (fillProgress < fullProgress) {
            drawProgressOutline(canvas, unitWidth);
            drawFill(canvas, unitWidth);
        } else {
            drawFill(canvas, unitWidth);
            if (drawPulse(canvas, unitWidth)) {
                // Redraw the outline on top of the pulse fill.
                drawBadge(canvas, unitWidth);
            }
        }
    }

    /**
     * Draws nothing while introProgress is 0, its value outside the intro animation.
     */
    private void drawProgressOutline(Canvas canvas, float unitWidth) {
        if (introProgress > 0) {
            path.reset();
            appendBadgeOutline(unitWidth, introProgress);
            appendZigzag(unitWidth, introProgress);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(colorProgress);
            canvas.drawPath(path, strokePaint);
        }
    }

    private void drawFill(Canvas canvas, float unitWidth) {
        if (fillProgress > 0) {
            drawFillShape(canvas, unitWidth, fillProgress, colorActive);
        }
    }

    /**
     * Reports whether the success layer was drawn so onDraw knows to redraw the outline over it.
     */
    private boolean drawPulse(Canvas canvas, float unitWidth) {
        if (pulseProgress > 0) {
            drawFillShape(canvas, unitWidth, pulseProgress, colorSuccess);
            return true;
        }
        return false;
    }

    /**
     * Each of the five stored animators runs 200 ms with the standard interpolator; their end
     * listeners chain them, intro into pulseAnimator and update into pulseAnimator.
     */
    private void createAnimators() {
        introAnimator = ValueAnimator.ofFloat(0, fullProgress).setDuration(200);
        introAnimator.addUpdateListener(this::onIntroUpdate);
        introAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets to an empty outline and hides the count, so the number only appears after
                // the trace completes.
                introProgress = 0f;
                fillProgress = 0f;
                introDone = false;
                currentAnimator = introAnimator;
                countView.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                introDone = true;
                introProgress = 0f;
                fillProgress = 0f;
                // After the trace, the active fill sweeps from 0 while the count fades in;
                // updateText at both ends of the fade picks up selectionText as set by the caller.
                pulseAnimator.start();
                ObjectAnimator fade = ObjectAnimator.ofFloat(countView, View.ALPHA,
                    0f, 1f).setDuration(200);
                fade.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator a) {
                        updateText();
                    }

                    @Override
                    public void onAnimationEnd(Animator a) {
                        countView.setAlpha(1f);
                        updateText();
                    }
                });
                fade.start();
            }
        });
        introAnimator.setInterpolator(Interpolators.standard());

        updateAnimator = ValueAnimator.ofFloat(0, fullProgress).setDuration(200);
        // Sweeps the success layer over a full fill; at its end the new text is shown and
        // pulseAnimator refills the active layer, during which fillProgress is below fullProgress
        // and onDraw skips the success layer.
        updateAnimator.addUpdateListener(this::onPulseUpdate);
        updateAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = animation;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pulseProgress = fullProgress;
                updateText();
                pulseAnimator.start();
            }
        });
        updateAnimator.setInterpolator(Interpolators.standard());

        dismissAnimator = ValueAnimator.ofFloat(fullProgress, 0).setDuration(200);
        // Drains the active fill from full to 0.
        dismissAnimator.addUpdateListener(this::onCountFadeUpdate);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the fill snaps back to full and the text updates, then the success
                // layer is swept back from full to 0 over it.
                fillProgress = fullProgress;
                pulseProgress = 0;
                updateText();

                // This sweep is local and never stored in currentAnimator, so
                // cancelPendingAnimations does not stop it.
                ValueAnimator clear = ValueAnimator.ofFloat(fullProgress, 0).setDuration(200);
                clear.setInterpolator(Interpolators.standard());
                clear.addUpdateListener(JalvedorBadge.this::onPulseUpdate);
                clear.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = animation;
            }
        });
        dismissAnimator.setInterpolator(Interpolators.standard());

        pulseAnimator = ValueAnimator.ofFloat(0, fullProgress).setDuration(200);
        pulseAnimator.addUpdateListener(this::onPulseFillUpdate);
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = animation;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If clearAnimator is draining the fill at the same time, fillProgress is left to
                // it instead of snapping back to full.
                if (!clearAnimator.isRunning()) {
                    fillProgress = fullProgress;
                }
                pulseProgress = 0;
            }
        });
        pulseAnimator.setInterpolator(Interpolators.standard());

        // Drains the active fill from full to 0; its start also drops any partial intro trace.
        clearAnimator = ValueAnimator.ofFloat(fullProgress, 0);
        clearAnimator.setDuration(200);
        clearAnimator.addUpdateListener(this::onClearUpdate);
        clearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentAnimator = animation;
                introProgress = 0f;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an empty selection returns the badge to its pre-intro look with stripes and
                // idle outline; non-empty text keeps introDone.
                if (selectionText.equals("")) {
                    introDone = false;
                }
            }
        });
        clearAnimator.setInterpolator(Interpolators.standard());
    }

    /**
     * Each update callback copies the animated value into one progress field and invalidates, so
     * onDraw picks it up on the next frame.
     */
    private void onIntroUpdate(ValueAnimator animator) {
        introProgress = (float) animator.getAnimatedValue();
        invalidate();
    }

    private void onPulseUpdate(ValueAnimator animator) {
        pulseProgress = (float) animator.getAnimatedValue();
        invalidate();
    }

    private void onCountFadeUpdate(ValueAnimator animator) {
        float progress = (float) animator.getAnimatedValue();
        fillProgress = progress;
        invalidate();
    }

    private void onClearUpdate(ValueAnimator animator) {
        fillProgress = (float) animator.getAnimatedValue();
        invalidate();
    }

    private void onPulseFillUpdate(ValueAnimator animator) {
        fillProgress = (float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Draws the stripes, which appear only before the intro, and then the complete outline at
     * fullProgress, in colorActive once introDone is set.
     */
    private void drawBadge(Canvas canvas, float unitWidth) {
        path.reset();
        strokePaint.setStrokeWidth(strokeWidth);

        drawStripes(canvas);

        // Reset again so the stripe segments are not stroked a second time as part of the outline.
        path.reset();
        float progress = fullProgress;
        appendBadgeOutline(unitWidth, progress);
        appendZigzag(unitWidth, progress);
        strokePaint.setColor(introDone ? colorActive : colorIdle);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Two horizontal lines of lineLength centred near the top; with topInset 4, stroke 1 and
     * spacing 3 px they sit at y = 5 and y = 9. They go into the shared path, which drawBadge
     * resets afterwards.
     */
    protected void drawStripes(Canvas canvas) {
        if (!introDone) {
            strokePaint.setColor(colorIdle);
            float cx = getWidth() / 2f;
            float x0 = cx - lineLength / 2f;
            float x1 = cx + lineLength / 2f;
            float y0 = topInset + strokeWidth;
            float y1 = y0 + spacing + strokeWidth;

            path.moveTo(x0, y0);
            path.lineTo(x1, y0);
            path.moveTo(x0, y1);
            path.lineTo(x1, y1);

            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Appends the left side, the top-left corner and a top edge whose end grows with progress;
     * ratioOffset reaches 1 at progress = 1 − SLANT_RATIO, after which the top-right corner is
     * added.
     */
    protected void appendBadgeOutline(float unitWidth, float progress) {
        float vertical = barHeight / 2f;
        float ratioOffset = Math.min(progress / (float) (1.0 - SlantedDrawable.SLANT_RATIO), 1.0f);

        path.moveTo(bounds.left, bounds.bottom - vertical);
        path.lineTo(bounds.left, bounds.top + cornerRadius);
        addArc(bounds.left, bounds.top, 180f, 90f);
        // The end of the top edge is clamped between the two corner arcs so it never runs back
        // past the left arc or into the right one.
        path.lineTo(Math.max(bounds.left + cornerRadius, Math.min(bounds.right * ratioOffset,
            bounds.right - cornerRadius)), bounds.top);
        if (ratioOffset >= 1.0) {
            addArc(bounds.right - cornerRadius * 2f, bounds.top, 270f, 90f);
        }

        float maxOffset = (float) (1f + SlantedDrawable.SLANT_RATIO);
        // Exact float comparison: the right side is added only when progress equals fullProgress,
        // as drawBadge passes, so the intro trace leaves it open until its final value.
        if (progress == maxOffset) {
            path.lineTo(bounds.right, bounds.bottom - vertical);
        }
    }

    /**
     * Arc inside a square of side 2 × cornerRadius whose top-left corner is (x, y); forceMoveTo
     * false joins it to the current point with a straight line.
     */
    private void addArc(float x, float y, float start, float sweepAngle) {
        float bound = cornerRadius * 2f;
        arcBounds.set(x, y, x + bound, y + bound);
        path.arcTo(arcBounds, start, sweepAngle, false);
    }

    /**
     * Appends the zigzag lower edge as its own contour, cut off at x = bounds.right × (progress −
     * SLANT_RATIO), so smaller progress gives a shorter zigzag.
     */
    protected void appendZigzag(float unitWidth, float progress) {
        float vStep = unitWidth / 2f;
        float vHeight = barHeight;
        float vHalfHeight = vHeight / 2f;

        float cLeft = bounds.left;
        double cWidth = bounds.right * (progress - SlantedDrawable.SLANT_RATIO);

        // A short vertical stub at the left, then a half-unit diagonal down to the bottom.
        path.moveTo(cLeft, bounds.bottom - vHeight);
        path.lineTo(bounds.left, bounds.bottom - vHalfHeight);
        float cOffset = cLeft + vStep;
        if (cOffset > cWidth) {
            return;
        }
        path.lineTo(bounds.left + vStep, bounds.bottom);

        // Four up-and-down pairs one unit apart; with bounds.left 1 and unitWidth 10 the vertices
        // fall at x = 16, 26, …, 86, and the path stops at the first vertex that would pass the
        // limit.
        for (int i = 0; i < 4; i++) {
            cOffset += unitWidth;
            if (cOffset > cWidth) {
                return;
            }
            path.lineTo(cOffset, bounds.bottom - barHeight);
            cOffset += unitWidth;
            if (cOffset >= cWidth) {
                return;
            }
            path.lineTo(cOffset, bounds.bottom);
        }
        // Closes at the right side only when the limit lies within the last unit; with
        // bounds.right 91 and unitWidth 10 that needs a limit above 81.
        if (bounds.right - unitWidth < cWidth) {
            path.lineTo(bounds.right, bounds.bottom - vHalfHeight);
            path.lineTo(bounds.right, bounds.bottom - barHeight);
        }
    }

    /**
     * Builds a filled shape whose top edge runs to (width + 2 × vOffset) × progress and whose
     * zigzag runs to −vOffset + (width + vOffset) × progress, with vOffset = SLANT_RATIO × height,
     * so the top leads and the leading edge slants.
     */
    private void drawFillShape(Canvas canvas, float unitWidth, float progress, int color) {
        path.reset();
        float vOffset = (float) SlantedDrawable.SLANT_RATIO * getHeight();
        // Clamped at 0 so the zigzag limit is not taken from a negative position early in the
        // sweep; at progress 0 vX is 0.
        float vX = Math.max(0f, -vOffset + (getWidth() + vOffset) * progress);
        appendZigzag(unitWidth, vX / bounds.right);
        float slantAmount = (getWidth() + vOffset + vOffset) * progress;
        float ratioOffset = Math.min(1.0f, slantAmount / bounds.right);
        // Once the top reaches the right edge the shape runs up the right side and rounds the
        // top-right corner; otherwise it stops at a point along the top edge.
        if (ratioOffset >= 1.0) {
            path.lineTo(bounds.right, bounds.top + cornerRadius);
            addArc(bounds.right - cornerRadius * 2f, bounds.top, 0f, -90f);
        } else {
            path.lineTo(Math.max(bounds.left + cornerRadius, bounds.left + (bounds.right - bounds.left) * ratioOffset),
                bounds.top);
        }
        // Returns along the top, rounds the top-left corner and runs down the left side; filling
        // closes the contour back to the zigzag start.
        path.lineTo(bounds.left + cornerRadius, bounds.top);
        addArc(bounds.left, bounds.top, 270f, -90f);
        path.lineTo(bounds.left, bounds.bottom - barHeight / 2f);

        fillPaint.setColor(color);
        canvas.drawPath(path, fillPaint);
    }

    /**
     * Optional label; applyState writes the state's text into it only when it is set.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // Swaps only the idle colour; the stripes and the idle outline use it on the next draw.
        colorIdle = ResourceUtils.resolveColor(getContext(), activated ? ThemeAttrs.jalvedorBadgeActivatedColor : ThemeAttrs.jalvedorBadgeColor);
        invalidate();
    }

    @Override
    public boolean isVisible2() {
        return false;
    }

    @Override
    public UriNavigator getNavigation() {
        return NavigationHolder.getInstance().getScreenTarget();
    }

    @Override
    public void showEmpty() {
        // hadState skips the clear sweep on the first call, before any state has been applied;
        // applyState returns false when already EMPTY, so a repeated call does not replay it.
        cancelPendingAnimations();
        boolean hadState = state != null;
        // Cleared before clearAnimator starts, so its end handler sees empty text and resets
        // introDone.
        selectionText = "";
        updateText();
        if (hadState && applyState(stateStyles.get(JalvedorBadgePresenter.BadgeState.EMPTY))) {
            clearAnimator.start();
        }
    }

    @Override
    public void showProgress() {
        cancelPendingAnimations();
        // This is deferred and tracked, so cancelPendingAnimations withdraws it if a later show
        // call arrives first.
        post(progressRunnable);
    }

    private void showProgressState() {
        applyState(stateStyles.get(JalvedorBadgePresenter.BadgeState.PROGRESS));
    }

    @Override
    public void setBetCount(String count, boolean animate) {
        cancelPendingAnimations();

        BadgeStyle countState = stateStyles.get(JalvedorBadgePresenter.BadgeState.COUNT);
        applyState(countState);
        // Set before the intro starts, so the fade handlers show the new count.
        selectionText = count;
        if (animate) {
            introAnimator.start();
        } else {
            // Without animation the fill jumps straight to full and the text appears at once;
            // introDone keeps its value.
            fillProgress = fullProgress;
            updateText();
            invalidate();
        }
    }

    @Override
    public void showCountOnly(String count) {
        cancelPendingAnimations();

        BadgeStyle countState = stateStyles.get(JalvedorBadgePresenter.BadgeState.COUNT);
        applyState(countState);

        // An empty count drains the fill; any other count plays dismissAnimator, whose end handler
        // shows the text assigned below.
        if (count.equals("")) {
            clearAnimator.start();
        } else {
            dismissAnimator.start();
        }

        selectionText = count;
    }

    @Override
    public void showCountUpdate(String count) {
        cancelPendingAnimations();

        // The first count after an empty selection plays the full intro; later changes play the
        // success sweep. The state is not changed here.
        if (selectionText.equals("")) {

            introAnimator.start();
        } else {
            updateAnimator.start();
        }
        selectionText = count;
    }

    @Override
    public void showBetSuccess() {
        cancelPendingAnimations();

        View successView = findViewById(ViewIds.badge_state_success);
        applyState(stateStyles.get(JalvedorBadgePresenter.BadgeState.BET_SUCCESS));

        AnimatorSet animSet = new AnimatorSet();
        // After a 160 ms delay the success view scales to 1.46, then 0.856, then back to 1 over
        // 160 + 160 + 120 ms, ending 600 ms after the call. This set is not stored in
        // currentAnimator.
        animSet.playSequentially(
            AnimatorFactory.createScaleAnimator(successView, 1.46f, 1.46f, 160,
                Interpolators.easeOut()),
            AnimatorFactory.createScaleAnimator(successView, 0.856f, 0.856f, 160,
                Interpolators.easeIn()),
            AnimatorFactory.createScaleAnimator(successView, 1f, 1f, 120,
                Interpolators.easeOut())
        );
        animSet.setStartDelay(160);

        animSet.start();

        // The later shrink pulse is tracked in pendingPulse so a new show call or a tap can
        // withdraw it before it runs.
        Runnable pulseRunnable = () -> animateViewPulse(successView);
        pendingPulse = pulseRunnable;
        postDelayed(pulseRunnable, pulseDelay);
    }

    /**
     * Shrinks the view to 0.77 over pulseDuration, after which the listener asks the presenter
     * whether to show the summary.
     */
    private void animateViewPulse(View v) {
        pendingPulse = null;

        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(
            AnimatorFactory.createScaleAnimator(v, 0.77f, 0.77f, pulseDuration,
                Interpolators.easeOut())
        );
        animSet.addListener(new PresenterNotifyListener(this));
        animSet.start();
    }

    /**
     * Returns false without changes when the style is already current; otherwise hides the
     * previous state's child, shows the new one and sets the title. From COUNT to PROGRESS,
     * badge_state_count goes GONE and badge_state_progress becomes VISIBLE.
     */
    private boolean applyState(BadgeStyle newState) {
        if (newState == state) {
            return false;
        }

        BadgeStyle oldState = state;
        state = newState;

        View newView = findViewById(newState.viewId);
        if (oldState == null) {
            if (newView != null) {
                newView.setVisibility(VISIBLE);
            }
        } else {
            View oldView = findViewById(oldState.viewId);
            if (oldView != null) {
                oldView.setVisibility(GONE);
            }
            if (newView != null) {
                newView.setVisibility(VISIBLE);
            }
        }

        if (titleView != null) {
            titleView.setText(newState.textResId);
        }
        return true;
    }

    private void updateText() {
        countView.setText(selectionText);
        // The count view is kept out of accessibility because the badge's content description
        // already carries the number; an empty selection is announced as 0.
        countView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        setContentDescription(getContext()
            .getString(Strings.jalvedor_badge_content_description)
            .replace("{numberOfSelections}", StringUtils.isEmpty(selectionText) ? String.valueOf(0) : selectionText));
    }

    /**
     * This and the methods below hand the presenter's scheduling and dialog requests to
     * NavigationUtils, with this view as the anchor.
     */
    @Override
    public boolean isResumed() {
        return NavigationUtils.isNavigationAvailable(this);
    }

    @Override
    public void runNow(Runnable action) {
        NavigationUtils.runWhenIdle(this, action);
    }

    @Override
    public void post2(Runnable action) {
        NavigationUtils.runAfterNavigation(this, action);
    }

    @Override
    public void runWhenResumed(Runnable action) {
        NavigationUtils.runOnNavigation(this, action);
    }

    @Override
    public void showDialogOrRun(String message,
                                int iconResource,
                                Runnable onOk) {
        NavigationUtils.showDialogThen(this, message, iconResource, onOk);
    }

    @Override
    public void postDelayed2(Runnable action, long delayMillis) {
        NavigationUtils.runDelayed(this, action, delayMillis);
    }

}
