/*
 * Builds the fingerprint login dialog view and updates it as the LoginView presenter reports
 * progress. The constructor inflates the layout without attaching it and caches its child views,
 * and the retry button asks the presenter to show loading. An error title switches the status line
 * to an error icon and colour, then restores the fingerprint hint two seconds later. runWhenReady
 * shows the welcome message and plays a pulse, a hold and a fade-out, holding an ActionQueue lock
 * until the animation ends. onDismiss shows the failed-login message.
 */
package app.dialogs;

import animation.Interpolators;
import app.config.ConfigHolder;
import app.widget.SlantedDrawable;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.login.base.LoginView;

import java.util.ArrayList;

import resources.ResourceUtils;

public class FingerprintLoginView implements LoginView.LoginNavigationCallback {
    public final View rootView;
    public final ImageView statusImage;
    public final View progressView;
    public final View retryButton;
    public final View contentView;
    public final View iconView;
    public final View errorView;
    public final View successView;
    public final TextView statusText;
    public final TextView messageText;
    public LoginView presenter;

    /**
     * Restores the status line to the hint colour, hint text and fingerprint icon. It is one
     * shared instance so showTitle can cancel a pending run before it posts a new one.
     */
    public Runnable resetStatusRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(statusText.getResources().getColor(R.color.fingerprint_hint_color));
            statusText.setText(statusText.getResources().getString(R.string.Login_Set_a_Fingerprint));
            statusImage.setImageResource(R.drawable.ic_fingerprint_black_56dp);
        }
    };


    public FingerprintLoginView(LoginView presenter, ViewGroup contentView) {
        this.presenter = presenter;

        // attachToRoot is false, so the view is not added to the container here and the caller
        // must add rootView itself. The container only supplies layout parameters.
        rootView = LayoutInflater.from(contentView.getContext()).inflate(R.layout.fingerprint_login_dialog, contentView, false);
        iconView = rootView.findViewById(R.id.fingerprint_icon);
        this.contentView = rootView.findViewById(R.id.content);
        progressView = rootView.findViewById(R.id.progress);
        statusImage = rootView.findViewById(R.id.status_image);
        statusText = rootView.findViewById(R.id.status_text);
        retryButton = rootView.findViewById(R.id.retry_button);
        errorView = rootView.findViewById(R.id.error);
        successView = rootView.findViewById(R.id.success);
        messageText = rootView.findViewById(R.id.message_text);

        // Retry hands control back to the presenter, which starts loading again.
        retryButton.setOnClickListener(view -> presenter.showLoading());
    }

    @Override
    public void runWhenReady(Runnable onReady) {
        // Switches the message to the success colour and text and swaps the error panel for the
        // success panel before any animation starts.
        messageText.setTextColor(ResourceUtils.getColor(rootView.getContext(), R.color.fingerprint_message_login_success));
        messageText.setText(messageText.getResources().getString(R.string.Welcome_Back));

        errorView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet pulseSetAnimation = new AnimatorSet();
        ArrayList<Animator> listAnim = new ArrayList<>();
        // Pulse animators for the success panel and the message are collected into one list so
        // both pulse at the same time.
        LoginFragment.addPulseAnimators(listAnim, successView, 1.2f, 1.4f);
        LoginFragment.addPulseAnimators(listAnim, messageText, 1.0f, 1.06f);
        pulseSetAnimation.playTogether(listAnim);

        AnimatorSet fadeSetAnimation = new AnimatorSet();

        // The cast needs the icon background to be a SlantedDrawable or null. Any other drawable
        // type throws ClassCastException here.
        SlantedDrawable drawable = (SlantedDrawable) iconView.getBackground();
        // With slide enabled, the drawable's progress runs from 1 to 0 while the content slides
        // left by its own width, both over 400 ms. Otherwise the whole root fades out over 200 ms.
        if (ConfigHolder.getTheme().isSlideAnimationEnabled()) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(400L);
            if (drawable != null) {
                animator.addUpdateListener(animation -> drawable.setProgress((Float) animation.getAnimatedValue()));
            }
            animator.setInterpolator(Interpolators.standard());

            // The width is read now, when the animator is built. If the content has not been laid
            // out yet, the width is 0 and the content does not move.
            Animator contentAlphaAnimation = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X,
                    0f, -contentView.getWidth()).setDuration(400L);
            contentAlphaAnimation.setInterpolator(Interpolators.standard());
            fadeSetAnimation.playTogether(animator, contentAlphaAnimation);
        } else {
            fadeSetAnimation.playTogether(ObjectAnimator.ofFloat(rootView, View.ALPHA,
                    1f, 0f).setDuration(200L));
        }

        // showNetworkError fires when the fade begins, which is after the pulse and the hold, not
        // when the success view first appears.
        fadeSetAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                presenter.showNetworkError();
            }
        });

        // The same locker object is passed to both lock and unlock, so the release matches this
        // lock.
        ActionQueue.LockAction locker = new ActionQueue.LockAction("fingerprint_startup_success", 2);

        // pulse, then hold for the same duration, then fade out
        animatorSet.playSequentially(pulseSetAnimation,
                ValueAnimator.ofFloat(1f, 1f).setDuration(400L),
                fadeSetAnimation);
        // When the whole sequence ends, onReady runs first. The unlock is then posted through the
        // presenter, so it happens in a later step after onReady.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onReady.run();
                presenter.post2(() -> ActionQueue.getInstance().unlock(locker));
            }
        });
        animatorSet.start();

        // The lock is taken only after the sequence has started. Its release waits for the
        // sequence's end listener.
        ActionQueue.getInstance().lock(locker);
    }

    @Override
    public void showTitle(String message) {
        // A null message falls back to the generic fingerprint error string.
        statusImage.setImageResource(R.drawable.ic_fingerprint_error_56dp);

        statusText.setText(message != null ? message : statusText.getResources().getString(R.string.B0B7__Fingerprint_error));
        statusText.setTextColor(statusText.getResources().getColor(R.color.fingerprint_error_color));
        // Any pending reset is cancelled before a new one is posted, so repeated errors restart
        // the timer. Example: errors at 0 ms and 1500 ms give a single reset at 3500 ms.
        statusText.removeCallbacks(resetStatusRunnable);
        statusText.postDelayed(resetStatusRunnable, 2000);
    }

    @Override
    public void onDismiss() {
        // Hides the progress view and shows the error panel with the failure text in the error
        // colour.
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setTextColor(ResourceUtils.getColor(rootView.getContext(), R.color.fingerprint_message_login_error));
        messageText.setText(rootView.getResources().getString(R.string.Login_Failed));
    }
}
