/*
 * Hosts the login screen: an empty frame into which a credentials form and a fingerprint panel are
 * added on first use, with most view callbacks forwarded to LoginPresenter. The presenter drives
 * the screen through the LoginView and LoginDialogs methods. setMode builds and shows the
 * fingerprint panel and switchMode hides it, and both notify the registered menu items. The
 * panel's entry and exit animations hold an ActionQueue lock until they finish. Because form and
 * panel are created lazily and then reused, consumers passed to setFingerprintListener and
 * setLoginCallback run only once those views exist.
 */
package app.dialogs;

import animation.Interpolators;
import app.config.ConfigHolder;
import eventbus.EventBus;
import app.lobby.ActionQueue;
import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;
import app.widget.SlantedDrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.Dimens;
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.Strings;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.BasePresenter.ViewConsumer;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.base.LoginPresenter;
import velnedex.corp.velderio.core.login.base.LoginView;
import velnedex.corp.velderio.core.login.base.LoginView.LoginDialogs;
import velnedex.corp.velderio.core.login.base.LoginView.LoginMenuItem;
import velnedex.corp.velderio.core.login.base.LoginView.LoginNavigationCallback;
import velnedex.corp.velderio.core.login.base.LoginView.LoginNavigationCallback.LoginMode;
import velnedex.corp.velderio.core.login.base.LoginView.LoginViewListener;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BasePresenterFragment<LoginPresenter, LoginView> implements LoginView, LoginDialogs {
    /**
     * Created on the first getFingerprintAuthenticator call and kept for the fragment's life; null
     * until then.
     */
    public login.LoginView form;
    /**
     * Created on the first setMode call, added to rootView once and reused afterwards; null until
     * then.
     */
    public FingerprintLoginView fingerprintPanel;
    /**
     * getMenuItems returns this same list, so items callers add to it are notified on panel show,
     * panel hide and network errors.
     */
    public final List<LoginMenuItem> listeners = new ArrayList<>();

    /**
     * A connection-level HttpException wins over any error type. For the captcha, bad-credentials
     * and authentication types, a LoginException with code -1 yields the generic message and any
     * other code yields its own message. A different or null exception for those types falls out
     * of the switch to the enum text, as does every other type. errorType must not be null, since
     * switching on a null enum throws NullPointerException.
     */
    public static String getLoginErrorMessage(Context context, LoginErrors.LoginErrorType errorType, Exception exception) {
        if (exception instanceof HttpException && HttpException.ResultType.CONNECTION_ERROR == ((HttpException) exception).resultType) {
            return context.getResources().getString(Strings.connection_error);
        }
        switch (errorType) {
            case TAC_INTERCEPTOR:
                // This type deliberately produces no text at all.
                return "";
            case LOGIN_CAPTCHA_REQUIRED:
            case LOGIN_INVALID_USERNAME_OR_PASSWORD:
            case AUTHENTICATION_ERROR:
                if (exception instanceof LoginErrors.LoginException) {
                    LoginErrors.LoginException le = (LoginErrors.LoginException) exception;
                    if (le.code == -1) {
                        return context.getString(Strings.login_error_generic);
                    } else {
                        return le.message;
                    }
                }
        }
        return VelderioClient.getInstance().getTextProvider().getEnumText(errorType);
    }

    @Override
    public boolean onBackRequested() {
        // Back is always consumed by returning true, but it is passed to the base class only when
        // no login is running and the presenter is in manual mode; otherwise the press is ignored.
        if (!presenter.isLoginInProgress() && presenter.getMode() == LoginPresenter.Mode.MANUAL) {
            super.onBackRequested();
        }
        return true;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Registration happens each time the page becomes visible, not once at creation.
        EventBus.IMPL.register(this);
    }

    @NonNull
    @Override
    public LoginPresenter createPresenter(ClientContext context) {
        return new LoginPresenter(context, this);
    }

    @Override
    public void showCredentialsDialog(String errorText, String username, String password, boolean showForgotPassword, boolean showPasswordInfo, boolean isAutoSelectedStep) {
        // The error text is formatted through the current theme before it reaches the presenter;
        // the other values pass through unchanged.
        presenter.submitLogin(ConfigHolder.getTheme().formatMessage(errorText), username, password, showForgotPassword, showPasswordInfo, isAutoSelectedStep);
    }

    @Override
    public void dismissLogin() {
        presenter.dismissLogin();
    }

    @Override
    public void showLoginSuccess() {
        presenter.onLoginSuccessShown();
    }

    public boolean canRetryLogin() {
        // A missing argument reads as -1, so retry is allowed. Any positive error type blocks it:
        // -1 or 0 gives true, 3 gives false.
        final int errorType = this.getIntArgument("failed_login_error_type", -1);
        return !(errorType > 0);
    }

    @Override
    public boolean isClosing() {
        // The fragment counts as closing if either it or its presenter is closing.
        return super.isClosing() || presenter.isClosing();
    }

    @Override
    public PageType getType() {
        return PageType.LOGIN;
    }

    @Override
    public void onResume4() {
        // Assumes form has already been created, since both of its fields supply window tokens.
        // Hiding by each field's token covers whichever field held the keyboard.
        InputMethodManager manager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(form.passwordField.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(form.usernameField.getWindowToken(), 0);
        }
    }

    @Override
    public void openPages(PageRequest[] requests) {
        presenter.appendPostLoginData(requests);
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Bundle.getString returns null when the key is absent, and the presenter receives that
        // null as is.
        final String pageDataString = savedInstanceState.getString("post_login_data");
        presenter.parsePostLoginData(pageDataString);
    }

    @Override
    public void showLoading() {
        presenter.prepareViewAction();
    }

    @Override
    public void switchMode(LoginMode mode, boolean animate, @Nullable Runnable onEnd) {
        // Listeners are executed even when no panel exists. onEnd runs after the animation on the
        // animated path with a panel, and at once on the immediate and no-panel paths.
        if (fingerprintPanel != null && animate) {
            // On this path the listeners are notified inside hideFingerprintAnimated just before
            // the animation starts.
            hideFingerprintAnimated(mode, onEnd);
        } else {
            notifyListenersOnHide();
            if (fingerprintPanel != null) {
                // No animation ran here, so alpha and translation are still at their resting
                // values and only visibility needs changing.
                fingerprintPanel.rootView.setVisibility(View.GONE);
            }
            if (onEnd != null) {
                onEnd.run();
            }
        }
    }
    @Override
    public void setMode(LoginMode mode, boolean animate) {
        // The panel is built only once; later calls just make the existing panel visible again.
        if (fingerprintPanel == null) {
            fingerprintPanel = new FingerprintLoginView(this, rootView);
            rootView.addView(fingerprintPanel.rootView);
        }
        fingerprintPanel.rootView.setVisibility(View.VISIBLE);
        if (animate) {
            // The entry animation waits for the panel's next layout pass so it runs on a measured
            // view. The listener removes itself, so it fires once per animated setMode call.
            fingerprintPanel.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    fingerprintPanel.rootView.removeOnLayoutChangeListener(this);
                    showFingerprintStep(LoginFragment.this, mode);
                }
            });
        }
        // Listeners are told the panel is shown whether or not it animates in.
        for (LoginMenuItem item: listeners) {
            item.onFingerprintShown();
        }
    }

    @Override
    public boolean isLoading() {
        return isAdded();
    }

    @Override
    public void showNetworkError() {
        for (LoginMenuItem item : listeners) {
            item.onNetworkError();
        }
    }

    @Override
    public void dismissDialog() {
        presenter.showForgotPassword();
    }

    @NonNull
    @Override
    public LoginView getPresenterView() {
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus and the accessibility focus event are sent 600 ms after the view is created, not
        // immediately.
        view.postDelayed(() -> {
            view.requestFocus();
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }, 600);
    }

    @Override
    public void setFingerprintListener(@NonNull ViewConsumer<LoginViewListener> listener) {
        // When no form exists yet, the consumer is dropped without running.
        if (form != null) {
            listener.accept(form);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty full-size frame; the form and the fingerprint panel are added to the fragment's
        // rootView later, not here.
        final FrameLayout view = new FrameLayout(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void setLoginCallback(@NonNull ViewConsumer<LoginNavigationCallback> panelConsumer) {
        if (fingerprintPanel != null) {
            panelConsumer.accept(fingerprintPanel);
        }
    }

    @Override
    public Animator createEnterAnimator() {
        // Alpha runs from 1 to 1, so an animator exists for the enter transition but the view
        // shows no visible fade.
        return ObjectAnimator.ofFloat(rootView, "alpha", 1f, 1f);
    }

    @Override
    public Animator createExitAnimator() {
        // In manual mode, while the login manager is busy, the exit animator changes no property,
        // so the view is not faded out; otherwise the base exit animation runs. Non-manual modes
        // fade the root out over animationDuration.
        if (presenter.getMode() == LoginPresenter.Mode.MANUAL) {
            if (VelderioClient.getInstance().getLoginManager().isBusy()) {
                return ValueAnimator.ofFloat(0f, 0f);
            } else {
                return super.createExitAnimator();
            }
        } else {
            return ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f).setDuration(animationDuration);
        }
    }

    @Override
    public void onDestroyView() {
        // Tear-down order: detach the form's layout listener, hide the keyboard, let the presenter
        // attach its listener, then let the base class destroy the view.
        if (form != null) {
            form.unregisterLayoutListener();
        }
        DensityUtils.hideKeyboard(getActivity());
        presenter.attachListener();
        super.onDestroyView();
    }

    @Override
    public void showFingerprintLogin(LoginViewListener listener, boolean addToStack) {
        presenter.dismissFailedLogin(listener);
    }

    @Override
    public void showUsername(String username, boolean addToStack) {
        // The username error appears only when the form already exists, because
        // setFingerprintListener skips the consumer otherwise.
        setFingerprintListener(loginViewListener -> loginViewListener.showUsernameError(username));
    }

    @Override
    public void showPasswordLogin(LoginViewListener listener, String errorText) {
        presenter.onPasswordRecovered(listener, errorText);
    }

    @Override
    public LoginViewListener getFingerprintAuthenticator(boolean resetPassword) {
        // Every call shows the same form again with the given flag; only the first call creates
        // it.
        if (form == null) {
            form = createLoginForm(rootView);
        }
        form.show(resetPassword);
        return form;
    }

    @Override
    public void showStoredPassword(LoginViewListener listener, String password) {
        presenter.hidePasswordError(listener, password);
    }

    @Override
    public void showFingerprintSetup(LoginViewListener listener, boolean addToStack) {
        presenter.enableFingerprintOnResume(listener, addToStack);
    }

    @Override
    public List<LoginMenuItem> getMenuItems() {
        return listeners;
    }

    public login.LoginView createLoginForm(ViewGroup container) {
        final login.LoginView form = new login.LoginView(this, container, this);
        // Index 0 makes the form the first child, so it is drawn beneath children added later,
        // such as the fingerprint panel.
        container.addView(form.rootView, 0);
        return form;
    }

    @Override
    public void showLoginForm() {
        presenter.onViewReady(getPresenterView());
    }

    @Override
    public void bindFingerprint(LoginViewListener listener) {
        presenter.dismissFailedLogin(listener);
    }

    @Override
    public boolean validateLogin(LoginViewListener listener, String username, String password, boolean isChecked, String screenName) {
        return presenter.validateCredentials(listener, username, password, isChecked, screenName);
    }

    @Override
    public void onErrorsShown() {
        // The vibration lasts 300 ms. From API 26 a one-shot effect with amplitude 10 on the 1 to
        // 255 scale is used; older versions only accept a duration.
        final Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(300, 10));
            } else {
                vibrator.vibrate(300);
            }
        }
    }

    public final void notifyListenersOnHide() {
        for (LoginMenuItem item: listeners){
            item.execute();
        }
    }

    /**
     * Requires fingerprintPanel to exist, which setMode guarantees before it schedules this
     * method.
     */
    public final void animateFingerprintEntry(LoginMode mode) {
        fingerprintPanel.contentView.setBackground(null);
        SlantedDrawable slanted = new SlantedDrawable(getActivity(), 1f, Colors.fingerprint_slant);
        fingerprintPanel.iconView.setBackground(slanted);
        final View bgView = fingerprintPanel.rootView.findViewById(Ids.fingerprint_background);
        BitmapDrawable image = BitmapUtils.getBitmapDrawable(getActivity(), ConfigHolder.getTheme().getBackgroundResId());
        image.setGravity(Gravity.TOP);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{image});
        int inset = getResources().getDimensionPixelSize(Dimens.fingerprint_background_inset);
        // The image layer is pushed down by inset at the top, and the view starts shifted by
        // startY. For example, an inset of 48 px and an offset of 16 px give a startY of -32.
        drawable.setLayerInset(0, 0, inset, 0, 0);
        bgView.setBackground(drawable);
        bgView.setVisibility(View.VISIBLE);
        float startY = -inset + getResources().getDimensionPixelSize(Dimens.fingerprint_background_offset);
        bgView.setTranslationY(startY);
        final ActionQueue.LockAction lock = new ActionQueue.LockAction("Fingerprint", 2);
        // The animation runs from 0 to startY, so the background jumps to 0 and slides back to its
        // starting offset over 400 ms.
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(bgView, View.TRANSLATION_Y, 0, startY);
        bgAnim.setInterpolator(Interpolators.standard());
        bgAnim.setDuration(400);
        fingerprintPanel.progressView.setAlpha(0);
        ObjectAnimator progressAnim = ObjectAnimator.ofFloat(fingerprintPanel.progressView, View.ALPHA, 0, 1);
        progressAnim.setDuration(200);
        // The progress view fades in from 300 ms to 500 ms. In DEFAULT mode the whole panel also
        // fades in over animationDuration, and the set ends with the longest of these.
        progressAnim.setStartDelay(300);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(bgAnim);
        animatorList.add(progressAnim);
        if (mode == LoginMode.DEFAULT) {
            ObjectAnimator rootAnim = ObjectAnimator.ofFloat(fingerprintPanel.rootView, View.ALPHA, 0, 1).setDuration(animationDuration);
            animatorList.add(rootAnim);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The lock is released only when the whole set ends, which keeps queued actions
                // waiting during the entry animation.
                ActionQueue.getInstance().unlock(lock);
            }
        });
        set.start();
        ActionQueue.getInstance().lock(lock);
    }

    public final void hideFingerprintAnimated(LoginMode mode, @Nullable Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        final ActionQueue.LockAction lock = new ActionQueue.LockAction("fingerprint_startup_exit", 2);
        ObjectAnimator progressAnim = ObjectAnimator.ofFloat(fingerprintPanel.progressView, View.ALPHA, 1, 0).setDuration(300);
        if (ConfigHolder.getTheme().isSlanted()) {
            // The icon background must be a SlantedDrawable or null, as animateFingerprintEntry
            // leaves it; any other drawable throws ClassCastException.
            SlantedDrawable slant = (SlantedDrawable) fingerprintPanel.iconView.getBackground();
            ValueAnimator mainAnim = ValueAnimator.ofFloat(1, 0).setDuration(400);
            mainAnim.setStartDelay(300);
            if (slant != null) {
                mainAnim.addUpdateListener(animation -> {
                    Float val = (Float) animation.getAnimatedValue();
                    slant.setProgress(val);
                });
            }
            mainAnim.setInterpolator(Interpolators.standard());
            View content = fingerprintPanel.contentView;
            // With a slanted theme the progress view fades over the first 300 ms, then the slant
            // shrinks from 1 to 0 while the content slides left by its own width over 400 ms, so
            // the hide takes 700 ms. Other themes only fade the panel out over 200 ms.
            Animator shiftAnim = ObjectAnimator.ofFloat(content, View.TRANSLATION_X, 0, -content.getWidth()).setDuration(400);
            shiftAnim.setInterpolator(Interpolators.standard());
            shiftAnim.setStartDelay(300);
            set.playTogether(progressAnim, mainAnim, shiftAnim);
        } else {
            ObjectAnimator rootAnim = ObjectAnimator.ofFloat(fingerprintPanel.rootView, View.ALPHA, 1, 0).setDuration(200);
            set.playTogether(rootAnim);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ActionQueue.getInstance().unlock(lock);
                // Every property the hide animation touched is reset here, so a later setMode
                // shows the panel in its initial state.
                fingerprintPanel.rootView.setVisibility(View.GONE);
                fingerprintPanel.rootView.setAlpha(1);
                fingerprintPanel.progressView.setVisibility(View.VISIBLE);
                fingerprintPanel.progressView.setAlpha(1);
                fingerprintPanel.contentView.setTranslationX(0);
                fingerprintPanel.errorView.setVisibility(View.GONE);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        // The error and message views disappear at once, and listeners are notified before the
        // animation starts, not when it ends.
        fingerprintPanel.errorView.setVisibility(View.GONE);
        fingerprintPanel.messageText.setVisibility(View.GONE);
        notifyListenersOnHide();
        set.start();
        ActionQueue.getInstance().lock(lock);
    }

    public static FingerprintLoginView getFingerprintPanel(LoginFragment fragment) {
        return fragment.fingerprintPanel;
    }

    /**
     * Called from setMode's layout listener once the panel has been laid out.
     */
    public static void showFingerprintStep(LoginFragment fragment, LoginMode mode) {
        fragment.animateFingerprintEntry(mode);
    }

    /**
     * Only appends the animators; the caller must start them. Both axes share an 800 ms duration
     * and a 100 ms delay, and the overshoot tension of 4 carries the scale past toScale before it
     * settles.
     */
    public static void addPulseAnimators(List<Animator> list, View target, float fromScale, float toScale) {
        Animator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, fromScale, toScale).setDuration(800);
        scaleX.setStartDelay(100);
        scaleX.setInterpolator(new OvershootInterpolator(4f));
        list.add(scaleX);
        Animator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, fromScale, toScale).setDuration(800);
        scaleY.setInterpolator(new OvershootInterpolator(4f));
        scaleY.setStartDelay(100);
        list.add(scaleY);
    }
}
