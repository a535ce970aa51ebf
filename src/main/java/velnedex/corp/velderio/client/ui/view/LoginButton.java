/*
 * Implements a text-switching button whose background is a rounded rectangle with fill and stroke
 * colors and a progress value. initView installs that background and 320 ms fade-in and fade-out
 * animations for the switcher. fadeIn sets the highlight stroke and, if allowed, animates the
 * drawable's progress from 0 to 1; animatorSet doubles as a guard so only one such animation runs,
 * and it is cleared when the animation ends or by resetToDefault. The text methods write to the
 * TextView at child index 0, so that child must already exist when they are called.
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
import velnedex.corp.velderio.client.StringRes;

import resources.ResourceUtils;

public class LoginButton extends TextSwitcher {

    public StrokedRoundRect backgroundDrawable;
    public AnimatorSet animatorSet;
    /**
     * Static and read only in initView, so changing it affects only buttons created afterwards.
     */
    public static int animationDuration = 320;
    /**
     * Off by default; fadeIn does not animate until setAnimationAllowed(true) is called.
     */
    public boolean animationEnabled = false;


    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        int radius = DensityUtils.dpToPx(getContext(), 4);
        backgroundDrawable = new StrokedRoundRect(getContext(), radius);
        backgroundDrawable.setFillAndStroke(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonPrimary),
                ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonSecondary));
        setBackground(backgroundDrawable);

        Animation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setInterpolator(Interpolators.standard());
        inAnimation.setDuration(animationDuration);
        Animation oAnimation = new AlphaAnimation(1f, 0f);
        oAnimation.setInterpolator(Interpolators.standard());
        oAnimation.setDuration(animationDuration);
        setInAnimation(inAnimation);
        setOutAnimation(oAnimation);
        // Clips the children to the background's outline, so content stays inside the rounded
        // corners.
        setClipToOutline(true);
    }

    public final void applyAnimationValue(ValueAnimator animation) {
        // Passes the animator's current 0..1 value straight to the drawable's progress.
        float animatedValue = (float) animation.getAnimatedValue();
        backgroundDrawable.setProgress(animatedValue);
    }

    public void fadeIn(long duration, Animator.AnimatorListener listener) {
        // While a fadeIn animation is running, further calls are ignored until it ends or
        // resetToDefault clears it.
        if (animatorSet != null) {
            return;
        }
        // A fill of 0 makes the inside transparent, leaving only the highlight stroke.
        backgroundDrawable.setFillAndStroke(0, ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonHighlight));
        backgroundDrawable.setFillColor(0);
        if (animationEnabled) {
            animatorSet = new AnimatorSet();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(this::applyAnimationValue);
            animator.setInterpolator(Interpolators.standard());
            animatorSet.playTogether(animator);
            // When the animation ends it clears the drawable, shows the default label and releases
            // the guard, so fadeIn can run again.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    backgroundDrawable.setClearColor(0);
                    showDefaultText();
                    animatorSet = null;
                }
            });
            if (listener != null) {
                animatorSet.addListener(listener);
            }
            animatorSet.start();
        }
        // Runs at once in both paths; while animating, animatorSet is already set, so
        // showDefaultText leaves the drawable's colors alone.
        showDefaultText();
    }

    public void resetToDefault() {
        if (animatorSet != null) {
            // Cancelling a running set also fires its end listener, which runs showDefaultText;
            // the steps below then overwrite those colors and that text with the reset ones.
            animatorSet.cancel();
            animatorSet = null;
        }
        setBackground(backgroundDrawable);
        backgroundDrawable.setProgress(0f);
        backgroundDrawable.setFillAndStroke(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonPrimary),
                ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonSecondary));
        ((TextView) getChildAt(0)).setTextColor(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonText));
        ((TextView) getChildAt(0)).setText(getResources().getString(StringRes.loginButtonResetLabel));
    }

    public void showAlternateText() {
        // Shortens both fades to 160 ms; the Animation objects keep this value for later switches,
        // since nothing in this class sets them back to 320.
        getInAnimation().setDuration(160);
        getOutAnimation().setDuration(160);
        ((TextView) getChildAt(0)).setText(getResources().getString(StringRes.loginButtonAlternateLabel));
        ((TextView) getChildAt(0)).setTextColor(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonAlternateText));
    }

    public void showDefaultText() {
        // The stroke is only reset when no fadeIn animation owns the drawable.
        if (animatorSet == null) {
            backgroundDrawable.setFillAndStroke(0, ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonHighlight));
        }
        ((TextView) getChildAt(0)).setText(getResources().getString(StringRes.loginButtonDefaultLabel));
        ((TextView) getChildAt(0)).setTextColor(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonPrimary));
    }

    public void resetBackgroundColor() {
        // Changes only the fill; the stroke and progress keep their current values.
        backgroundDrawable.setFillColor(ResourceUtils.getColor(getContext(), ResourceIds2.loginButtonHighlight));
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
        super.setEnabled(enabled);
        // Enabled state is passed to every child so the text views also show it.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
