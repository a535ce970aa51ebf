/*
 * An earlier variant with the same background and switcher setup, where the enabled state drives
 * the look. setEnabled passes the flag to the children and, when the state actually changes,
 * animateState moves the drawable's progress toward 1 for enabled or 0 for disabled and recolors
 * the text. Without animation permission, or when the state does not change, the progress jumps
 * straight to its end value. Only one progress animation runs at a time, because a new one cancels
 * the previous.
 */
package velnedex.corp.velderio.client.ui.view;

import app.widget.StrokedRoundRect;

import app.lobby.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import animation.Interpolators;

import velnedex.corp.velderio.client.ResourceIds2;

import resources.ResourceUtils;

public class LoginButtonOld extends TextSwitcher {

    public StrokedRoundRect backgroundDrawable;
    public AnimatorSet animatorSet;
    public static int animationDuration = 320;
    public boolean animationEnabled = false;


    public LoginButtonOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void animateState(final boolean enabled) {
        if (animatorSet != null) {
            // Cancelling fires the old set's end listener, which resets the fill and nulls the
            // field before the new set is assigned below.
            animatorSet.cancel();
        }
        if (animationEnabled) {
            animatorSet = new AnimatorSet();
            ValueAnimator animator;
            if (enabled) {
                // Enabling animates the progress from 0 to 1; disabling runs it back from 1 to 0.
                animator = ValueAnimator.ofFloat(0, 1f);
            } else {
                animator = ValueAnimator.ofFloat(1f, 0);
            }
            animator.setDuration(animationDuration);
            animator.addUpdateListener(this::applyAnimationValue);
            animator.setInterpolator(Interpolators.standard());
            animatorSet.playTogether(animator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After either direction finishes, the fill is set to the same fill color.
                    resetBackgroundColor();
                    animatorSet = null;
                }
            });
            animatorSet.start();
        } else {
            // Without animation the progress jumps to the end value directly.
            backgroundDrawable.setProgress(enabled ? 1f : 0f);
        }
        ((TextView) getChildAt(0)).setTextColor(ResourceUtils.getColor(getContext(), enabled ? ResourceIds2.loginButtonOldEnabledText : ResourceIds2.loginButtonOldDisabledText));
    }

    public final void initView() {
        int radius = DensityUtils.dpToPx(getContext(), 4);
        backgroundDrawable = new StrokedRoundRect(getContext(), radius);
        backgroundDrawable.setFillAndStroke(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonOldPrimary),
                ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonOldSecondary));
        setBackground(backgroundDrawable);

        Animation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setInterpolator(Interpolators.standard());
        inAnimation.setDuration(animationDuration);
        Animation oAnimation = new AlphaAnimation(1f, 0f);
        oAnimation.setInterpolator(Interpolators.standard());
        oAnimation.setDuration(animationDuration);
        setInAnimation(inAnimation);
        setOutAnimation(oAnimation);
        setClipToOutline(true);
    }

    /**
     * Passes the animator's current 0..1 value straight to the drawable's progress.
     */
    public final void applyAnimationValue(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        backgroundDrawable.setProgress(animatedValue);
    }

    public void resetBackgroundColor() {
        backgroundDrawable.setFillColor(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonOldFill));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAnimationAllowed(boolean allowed) {
        animationEnabled = allowed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Read before super.setEnabled changes it; otherwise the comparison below would always
        // find the states equal.
        boolean wasEnabled = isEnabled();
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
        // Only a real change animates; a call with the same state reapplies the end progress and
        // text color at once.
        if (wasEnabled != enabled) {
            animateState(enabled);
        } else {
            backgroundDrawable.setProgress(enabled ? 1f : 0f);
            ((TextView) getChildAt(0)).setTextColor(ResourceUtils.getColor(getContext(), enabled ? ResourceIds2.loginButtonOldEnabledText : ResourceIds2.loginButtonOldDisabledText));
        }
    }
}
