/*
 * Builds the login screen and keeps it in step with a presenter. The constructor inflates the
 * layout, looks up every view, wires the listeners and applies the theme and window insets. The
 * presenter drives the screen through the listener methods: checkbox states, field text, error
 * messages, the loading overlay, the enable/disable fade and the success transition. User input
 * goes back through the text watchers, focus listeners, the editor action and onClick, either to
 * the presenter or to the dialog callbacks. Field text set from code is written with its watcher
 * detached, so it is not reported back. The keyboard layout listener is added by show() and must
 * be removed with unregisterLayoutListener().
 */
package login;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.ApiBridge;
import app.config.ConfigHolder;
import app.config.DefaultTheme;
import app.lobby.ActionQueue;
import app.widget.SlantedDrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import animation.Interpolators;
import app.dialogs.LoginFragment;

import com.google.android.material.textfield.TextInputLayout;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.LayoutResources;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.CheckBoxContainer;
import velnedex.corp.velderio.client.ui.view.LoginButton;
import velnedex.corp.velderio.client.web.CaptchaWebView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpException;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the presenter's listener interface for the presenter's calls and OnClickListener for
 * the form's buttons and root tap. All views are final and bound once in the constructor, so the
 * layout is never re-inflated.
 */
public class LoginView implements velnedex.corp.velderio.core.login.base.LoginView.LoginViewListener, View.OnClickListener {
    public final LinearLayout footerLayout;
    public final ConstraintLayout rootLayout;
    public final View rootView;
    public final CheckBoxContainer autoLoginBox;
    public final EditText usernameField;
    public final TextView helpLink;
    public final ImageView logoView;
    public final LoginButton loginButton;
    public final TextView errorText;
    public final TextView usernameError;
    public final CheckBoxContainer rememberMeBox;
    public final CheckBoxContainer keepSignedInBox;
    public final View progressView;
    public final EditText passwordField;
    public final NestedScrollView scrollView;
    public final TextInputLayout passwordLayout;
    public final CaptchaWebView captchaView;
    public final LinearLayout errorContainer;
    public final View overlayView;
    /**
     * Receives the dialog-level actions from onClick: the credentials dialog, dismissDialog and
     * showLoginSuccess.
     */
    public final velnedex.corp.velderio.core.login.base.LoginView.LoginDialogs callbacks;
    public final View backgroundView;
    public final TextView forgotPasswordLink;
    public final TextView passwordError;
    public final View supportButton;
    public final View separatorLeft;
    public final View separatorRight;
    public final ImageView errorIcon;
    public final View infoPanel;
    public final View infoPanelExtra;
    public final LinearLayout formContainer;
    /**
     * Receives user input through the watchers and focus listeners, and supplies the
     * post/postDelayed helpers used to run work later.
     */
    public final velnedex.corp.velderio.core.login.base.LoginView presenter;
    /**
     * Built once in the constructor and added and removed as the same instance, because
     * removeOnGlobalLayoutListener needs the exact object that was added.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Holds the fade started by the last setOptions call. That call cancels it first, so two fades
     * never animate the same views at once.
     */
    public AnimatorSet loginAnimator;
    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Acts only while presenter.isLoading() is true and the button is enabled. In that
            // state the event is consumed even when the key is neither Enter nor Done. Otherwise
            // it returns false and the field handles the action itself.
            if (presenter.isLoading() && loginButton.isEnabled()) {
                // The KeyEvent is null for IME actions, so the null check comes first. A hardware
                // Enter or a soft-keyboard Done both trigger the same click as tapping
                // loginButton.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Keeps rememberMeBox and keepSignedInBox mutually exclusive: checking this one clears the
     * other, and then the new state is reported to the presenter.
     */
    public final CompoundButton.OnCheckedChangeListener firstCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked)
        {
            // Unchecking the other box runs secondCheckListener, which also calls the presenter,
            // so checking this box sends two presenter calls.
            if (isChecked && keepSignedInBox.isChecked()) {
                keepSignedInBox.setChecked(false);
            }
            presenter.showFingerprintSetup(LoginView.this, isChecked);
        }
    };
    /**
     * Mirror of firstCheckListener: checking keepSignedInBox clears rememberMeBox, then reports
     * through presenter.showFingerprintLogin.
     */
    public final CompoundButton.OnCheckedChangeListener secondCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked)
        {
            if (isChecked && rememberMeBox.isChecked()) {
                rememberMeBox.setChecked(false);
            }
            presenter.showFingerprintLogin(LoginView.this, isChecked);
        }
    };
    /**
     * Both watchers are stored in fields so they can be removed and re-added around text set from
     * code in showUsernameError and showError.
     */
    public final TextWatcher usernameWatcher = new UsernameWatcher(this);
    public final TextWatcher passwordWatcher = new PasswordWatcher(this);

    /**
     * Removes the listener before setChecked, so a state pushed by the presenter neither calls
     * presenter.showFingerprintSetup back nor clears keepSignedInBox. The listener is then
     * restored for later user taps.
     */
    @Override
    public void setFingerprintState(boolean visible, boolean isChecked) {
        rememberMeBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        rememberMeBox.setListener(null);
        rememberMeBox.setChecked(isChecked);
        rememberMeBox.setListener(firstCheckListener);
    }

    /**
     * Same detach, set, reattach pattern as setFingerprintState, applied to keepSignedInBox with
     * secondCheckListener.
     */
    @Override
    public void showLoadingState(boolean visible, boolean isChecked) {
        keepSignedInBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        keepSignedInBox.setListener(null);
        keepSignedInBox.setChecked(isChecked);
        keepSignedInBox.setListener(secondCheckListener);
    }

    /**
     * autoLoginBox has no check listener, so this needs no detach step.
     */
    @Override
    public void setProgress(boolean isChecked) {
        autoLoginBox.setChecked(isChecked);
    }

    @Override
    public void setAutoLogin(boolean visible) {
        separatorLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        separatorRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitEnabled(boolean visible) {
        captchaView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCaptchaVisible(boolean visible) {
        this.infoPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.infoPanelExtra.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onLoginSuccess() {
        rootView.scrollTo(0, 0);
    }

    @Override
    public void openPages(final PageRequest[] pages) {
        presenter.openPages(pages);
    }

    /**
     * The order matters: every view is looked up before any listener is wired. applyTheme and
     * applyInsets come last because they read logoView, progressView, infoPanel and the root
     * layout params.
     */
    public LoginView(final velnedex.corp.velderio.core.login.base.LoginView presenter, final ViewGroup container, final velnedex.corp.velderio.core.login.base.LoginView.LoginDialogs callbacks) {
        this.presenter = presenter;
        this.callbacks = callbacks;
        this.rootView = LayoutInflater.from(container.getContext()).inflate(ViewResources.loginLayout, container, false);
        this.backgroundView = rootView.findViewById(ResourceIds3.loginBackground);
        this.logoView = rootView.findViewById(ResourceIds3.loginLogo);
        this.usernameField = rootView.findViewById(ResourceIds3.loginUsername);
        this.passwordField = rootView.findViewById(ResourceIds3.loginPassword);
        this.passwordLayout = rootView.findViewById(ResourceIds3.loginPasswordLayout);
        this.errorText = rootView.findViewById(ResourceIds3.loginErrorText);
        this.errorContainer = rootView.findViewById(ResourceIds3.loginErrorContainer);
        this.errorIcon = rootView.findViewById(ResourceIds3.loginErrorIcon);
        this.usernameError = rootView.findViewById(ResourceIds3.loginUsernameError);
        this.passwordError = rootView.findViewById(ResourceIds3.loginPasswordError);
        this.loginButton = rootView.findViewById(ResourceIds3.loginButton);
        this.rememberMeBox = rootView.findViewById(ResourceIds3.loginRememberMe);
        // Each of the three checkboxes allows two lines of label text.
        rememberMeBox.setTextMaxLines(2);
        rememberMeBox.setText(rootView.getResources().getString(StringRes.rememberMe));
        this.keepSignedInBox = rootView.findViewById(ResourceIds3.loginKeepSignedIn);
        keepSignedInBox.setTextMaxLines(2);
        keepSignedInBox.setText(rootView.getResources().getString(StringRes.keepSignedIn));

        DefaultTheme.addPlaceholderView(rootView.findViewById(ResourceIds3.loginPlaceholders));

        this.helpLink = rootView.findViewById(ResourceIds3.loginHelp);
        this.forgotPasswordLink = rootView.findViewById(ResourceIds3.loginForgotPassword);
        this.overlayView = rootView.findViewById(ResourceIds3.loginOverlay);
        this.separatorLeft = rootView.findViewById(ResourceIds3.loginSeparatorLeft);
        this.separatorRight = rootView.findViewById(ResourceIds3.loginSeparatorRight);
        this.progressView = rootView.findViewById(ResourceIds3.loginProgress);
        this.formContainer = rootView.findViewById(ResourceIds3.loginForm);
        this.footerLayout = rootView.findViewById(ResourceIds3.loginFooter);
        this.autoLoginBox = rootView.findViewById(ResourceIds3.loginAutoLogin);
        autoLoginBox.setTextMaxLines(2);
        autoLoginBox.setText(rootView.getResources().getString(StringRes.autoLogin));
        this.captchaView = rootView.findViewById(ResourceIds3.loginCaptcha);
        captchaView.setCallback(new CaptchaWebView.Callback() {
            private void resetAfterVerify() {
                onBackPressed();
                hideErrorContainer();
            }

            @Override
            public void onError(final String endPoint, final String requestBody) {
                // A captcha error is forwarded to analytics as a request tagged with the CAPTCHA
                // endpoint. The screen state is left unchanged.
                AnalyticsEventHub.IMPL.sendRequest(endPoint, requestBody, ApiBridge.Endpoint.CAPTCHA);
            }

            @Override
            public void onHeightChanged(final int minHeight, final int actualHeight) {
                // Scrolls only when the captcha content grew past its minimum. The scroll amount
                // is the full actual height, not the difference: with minHeight 300 and
                // actualHeight 450, the view scrolls down by 450 after 500 ms, which lets the new
                // layout settle first.
                if (actualHeight > minHeight) {
                    presenter.postDelayed2(() -> scrollBy(actualHeight), 500L);
                }
            }

            @Override
            public void onVerified(@NonNull String token) {
                // Posted through the presenter so the reset runs on its handler rather than inside
                // the web view callback.
                presenter.post2(() -> resetAfterVerify());
            }

            private void scrollBy(final int height) {
                scrollView.scrollBy(0, height);
            }
        });
        this.supportButton = rootView.findViewById(ResourceIds3.loginSupport);
        this.scrollView = rootView.findViewById(ResourceIds3.loginScroll);
        this.rootLayout = rootView.findViewById(ResourceIds3.loginRoot);
        this.infoPanel = rootView.findViewById(ResourceIds3.loginInfoPanel);
        this.infoPanelExtra = rootView.findViewById(ResourceIds3.loginInfoPanelExtra);
        // ORs in the underline flag so the link keeps any paint flags it already had.
        helpLink.setPaintFlags(helpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rememberMeBox.setListener(firstCheckListener);
        keepSignedInBox.setListener(secondCheckListener);
        loginButton.setAnimationAllowed(true);
        usernameField.addTextChangedListener(usernameWatcher);
        passwordField.addTextChangedListener(passwordWatcher);
        passwordField.setOnEditorActionListener(editorActionListener);
        // Both focus listeners pass the presenter field explicitly. The username listener fires on
        // both gaining and losing focus.
        usernameField.setOnFocusChangeListener((view, hasFocus) -> onUsernameFocusChanged(presenter,view, hasFocus));
        passwordField.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocusChanged(presenter,view, hasFocus));
        // All five views share this instance as their click listener, and onClick tells them apart
        // by identity.
        rootLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        helpLink.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        supportButton.setOnClickListener(this);
        // Scrolls the form above the soft keyboard when the visible area shrinks.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass, so no Rect is allocated per callback.
            final Rect visibleFrame = new Rect();
            // Starts at 0, so the first layout pass always counts as a height change.
            int previousHeight;

            @Override
            public void onGlobalLayout() {
                rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                final int height = visibleFrame.height();
                // Runs only when the visible height changed, which skips the many layout passes
                // that do not resize the window.
                if (previousHeight != height) {
                    final int rootViewHeight = rootLayout.getRootView().getHeight();
                    final int heightDiff = rootViewHeight - height;
                    // A shortfall of more than 500 counts as the keyboard being open. Example: a
                    // root height of 2000 and a visible height of 1200 give 800, so the form is
                    // checked; a 100 shortfall from system bars is ignored.
                    if (heightDiff > 500) {
                        final int[] currentLocalCords = new int[2];
                        formContainer.getLocationInWindow(currentLocalCords);
                        final int y = currentLocalCords[1];
                        // Scrolls only when the form's top lies below the visible area. Example: y
                        // 1400 against height 1200 gives a compensation of 200, so the scroll
                        // target is 200 plus the form height.
                        if (y > height) {
                            final int keyboardCompensation = y - height;
                            scrollView.smoothScrollTo(0, keyboardCompensation + formContainer.getHeight());
                        }
                    }
                }
                // Stored on every pass, including passes that did not scroll, so the next call
                // compares against the latest height.
                previousHeight = height;
            }
        };

        applyTheme();
        applyInsets(rootView);
    }

    /**
     * Clears all three error spots: the general container, usernameError (through onLoginFailed)
     * and passwordError (through showRetry).
     */
    public final void resetErrors() {
        hideErrorContainer();
        onLoginFailed();
        showRetry();
    }

    public final void onUsernameFocusChanged(final velnedex.corp.velderio.core.login.base.LoginView presenter,final View view, final boolean hasFocus) {
        // Sends the field's current text, not a cached value, together with whether the field now
        // has focus.
        presenter.showUsername(usernameField.getText().toString(), hasFocus);
    }
    
    /**
     * The target comes from the current environment's help entry, resolved against the client
     * instance, and opens as a fullscreen layer. buildErrorText installs this as the error
     * container's click handler.
     */
    public final void openHelp(final View view) {
        final VelderioClient client = VelderioClient.getInstance();
        presenter.getNavigation().openUrl(client.getCurrentEnvironment().getHelp().resolveUrl(client), PageType.LayerType.FULLSCREEN);
    }

    public final void onPasswordFocusChanged(final velnedex.corp.velderio.core.login.base.LoginView presenter, final View v, final boolean hadFocus) {
        // Fires only when the password field gains focus. Losing focus does nothing.
        if (hadFocus) {
            presenter.bindFingerprint(this);
        }
    }

    @Override
    public void showUsernameError(String value) {
        // The watcher is detached while the text is replaced, so this programmatic change neither
        // calls presenter.showPasswordLogin nor hides the error container.
        usernameField.removeTextChangedListener(usernameWatcher);
        // A null value clears the field. Any other value is passed through the theme's
        // uppercaseText before it is shown.
        usernameField.setText(value == null ? "" : ConfigHolder.getTheme().uppercaseText(value));
        usernameField.addTextChangedListener(usernameWatcher);
        onBackPressed();
    }

    @Override
    public void clearFields() {
        // Delegates to showError with an empty string. That empties the password field and leaves
        // the button background untouched, because the text is empty.
        showError("");
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard for both fields' window tokens. If the service is unavailable,
        // nothing happens.
        InputMethodManager manager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
        }
    }

    @Override
    public void showErrors(Set<LoginErrors.LoginErrorType> errors, Exception e) {
        // Every error spot is cleared first, so errors from an earlier attempt are not left on
        // screen beside the new ones.
        resetErrors();
        for (LoginErrors.LoginErrorType errorType: errors) {
            final SpannableString errorString = buildErrorText(errorType, errorMessageFor(errorType, e));
            // The icon is hidden at the start of each pass. It therefore stays visible only if the
            // last type iterated is a general error and the set contains
            // PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS.
            errorIcon.setVisibility(View.GONE);
            if(errorType == LoginErrors.LoginErrorType.EMPTY_USERNAME) {
                usernameError.setVisibility(View.VISIBLE);
                usernameError.setText(errorString);
            } else if(errorType == LoginErrors.LoginErrorType.EMPTY_PASSWORD) {
                passwordError.setVisibility(View.VISIBLE);
                passwordError.setText(errorString);
            } else {
                // Every type other than the two empty-field types writes into the single
                // errorText. With several such types, the one iterated last is the one shown.
                errorContainer.setVisibility(View.VISIBLE);
                errorText.setText(errorString);
                if (errors.contains(LoginErrors.LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS)) {
                    errorIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // This fade runs on errorContainer whether or not a general error made it visible above.
        ObjectAnimator.ofFloat(errorContainer, View.ALPHA, 0F, 1F)
                .setDuration(200L)
                .start();
        
        presenter.onErrorsShown();
    }

    public final String errorMessageFor(final LoginErrors.LoginErrorType errorType, Exception e) {
        // A connection failure overrides the error type, so every type gets the same connection
        // message for it.
        if (e instanceof HttpException &&
                HttpException.ResultType.CONNECTION_ERROR == ((HttpException) e).resultType) {
            return rootView.getResources().getString(StringRes.connectionError);
        }
        switch (errorType) {
            case AUTHENTICATION_ERROR:
            case LOGIN_CAPTCHA_REQUIRED:
            case LOGIN_INVALID_USERNAME_OR_PASSWORD:
                // Only a LoginException carries a code and message. A code of -1 maps to the
                // generic string, any other code to the server message, and a null message to an
                // empty string.
                if (e instanceof LoginErrors.LoginException) {
                    final LoginErrors.LoginException exception = (LoginErrors.LoginException) e;
                    if (exception.code == -1) {
                        return rootView.getResources().getString(StringRes.loginErrorGeneric);
                    } else {
                        final String message = exception.message;
                        return message == null ? "" : message;
                    }
                }
                return VelderioClient.getInstance().getTextProvider().getEnumText(errorType);
            case LOGIN_TOO_MANY_ATTEMPTS:
                final String customerSupport = rootView.getResources().getString(StringRes.customerSupport);
                // Builds the message from the template by replacing the literal {customer_support}
                // placeholder with the localized customer-support string.
                return rootView.getResources().getString(StringRes.tooManyAttempts).replace("{customer_support}", customerSupport);
            case TAC_INTERCEPTOR:
                // The TAC interceptor type produces an empty message, so its error spot shows no
                // text.
                return "";
            default:
                return VelderioClient.getInstance().getTextProvider().getEnumText(errorType);
        }
    }

    @NonNull
    public final SpannableString buildErrorText(final LoginErrors.LoginErrorType errorType, final String base) {
        final SpannableString errorString = new SpannableString(base);

        final String errorText = base.toLowerCase();
        String match = rootView.getResources().getString(StringRes.errorLink);
        if (!errorText.contains(match.toLowerCase())) {
            match = rootView.getResources().getString(errorType == LoginErrors.LoginErrorType.LOGIN_TOO_MANY_ATTEMPTS ? StringRes.customerSupport : StringRes.helpLink);
            if (!errorText.contains(match.toLowerCase())) {
                match = "";
            }
        }
        // Only the first occurrence is styled. When a phrase is found, the whole error container
        // becomes clickable and opens help; otherwise its click listener is cleared. This happens
        // even when the text ends up in a field error view.
        if (!match.isEmpty()) {
            final int index = errorText.indexOf(match.toLowerCase());
            final int endIndex = index + match.length();
            errorString.setSpan(new StyleSpan(Typeface.BOLD), index, endIndex, 0);
            errorString.setSpan(new UnderlineSpan(), index, endIndex, 0);
            errorString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rootView.getContext(), ResourceIds2.linkColor)), index, endIndex, 0);
            errorContainer.setOnClickListener(this::openHelp);
        } else {
            errorContainer.setOnClickListener(null);
        }
        return errorString;
    }

    @Override
    public void onLoginFailed() {
        usernameError.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError() {
        loginButton.showDefaultText();
    }

    public void resetLoginButton() {
        loginButton.fadeIn(0L, null);
    }

    @Override
    public void showRetry() {
        passwordError.setVisibility(View.GONE);
    }

    public void hideErrorContainer() {
        errorContainer.setVisibility(View.GONE);
    }

    @Override
    public void setOptions(boolean isEnabled, boolean isFocused) {
        // Cancelling the previous set runs its end listeners, which pin the alpha and may mark
        // views INVISIBLE. The code below then restores their visibility.
        if (loginAnimator != null) {
            loginAnimator.cancel();
        }
        rootView.setEnabled(isEnabled);
        // These views are forced VISIBLE because createFadeAnimator animates only views that are
        // visible at that moment.
        footerLayout.setVisibility(View.VISIBLE);
        formContainer.setVisibility(View.VISIBLE);
        supportButton.setVisibility(View.VISIBLE);
        autoLoginBox.setVisibility(View.VISIBLE);
        forgotPasswordLink.setVisibility(View.VISIBLE);
        helpLink.setVisibility(View.VISIBLE);
        usernameField.setEnabled(isEnabled);
        passwordField.setEnabled(isEnabled);
        forgotPasswordLink.setEnabled(isEnabled);
        helpLink.setEnabled(isEnabled);
        supportButton.setEnabled(isEnabled);

        // While the form is disabled, the password visibility toggle is turned off as well.
        if (!isEnabled) {
            setRememberMe(false);
        }

        // Only INVISIBLE views are restored. That state comes from an earlier fade to 0; a view
        // set GONE by the presenter stays hidden.
        if (isEnabled && rememberMeBox.getVisibility() == View.INVISIBLE) {
            rememberMeBox.setVisibility(View.VISIBLE);
        }
        if (isEnabled && keepSignedInBox.getVisibility() == View.INVISIBLE) {
            keepSignedInBox.setVisibility(View.VISIBLE);
        }
        
        if (isEnabled && infoPanel.getVisibility() == View.INVISIBLE) {
            infoPanel.setVisibility(View.VISIBLE);
            infoPanelExtra.setVisibility(View.VISIBLE);
        }
        if (isEnabled && captchaView.getVisibility() == View.INVISIBLE) {
            captchaView.setVisibility(View.VISIBLE);
        }

        // When re-enabling, the progress view is hidden and the button returns to its default
        // look.
        if (isEnabled) {
            progressView.setVisibility(View.GONE);
            loginButton.resetToDefault();
            onBackPressed();
        }
        loginAnimator = new AnimatorSet();
        // Fade targets for the first group: enabled and focused goes 0→1, enabled and unfocused
        // .5→1, disabled and focused 1→0 (then INVISIBLE), disabled and unfocused 1→.5. The second
        // group fades 0→1 when enabled and 1→0 when disabled.
        loginAnimator.playTogether(
            createFadeAnimator(200, isEnabled ? (isFocused ? 0 : .5f) : 1, isEnabled ?  1 : (isFocused ? 0 : .5f), footerLayout, formContainer, supportButton, forgotPasswordLink, helpLink),
            createFadeAnimator(200, isEnabled ? 0 : 1, isEnabled ?  1 : 0, rememberMeBox, keepSignedInBox, autoLoginBox, infoPanel, infoPanelExtra, captchaView)
        );
        loginAnimator.start();
    }

    /**
     * Slides every given view left by the root view's current width, for example from 0 to -1080
     * on a 1080-pixel-wide root. Unlike the fade, it includes views whatever their visibility.
     */
    public final Animator createSlideOutAnimator(final int duration, View... views) {
        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        for (View v : views) {
            animators.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0, -rootView.getWidth()).setDuration(duration));
        }
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(Interpolators.defaultInterpolator());
        return animatorSet;
    }

    /**
     * Only views visible when this is called get an animator. If none are visible, the set is
     * empty. After a fade to 0, a view becomes INVISIBLE rather than GONE, so it keeps its layout
     * space, and setOptions looks for exactly that state.
     */
    public final Animator createFadeAnimator(final int duration, final float from, float to, View... views) {
        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        for (final View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                final Animator animator = ObjectAnimator.ofFloat(v, View.ALPHA, from, to).setDuration(duration);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        // Pins the final alpha, so a cancelled fade still leaves the view at its
                        // target value.
                        v.setAlpha(to);
                        if (to == 0) {
                            v.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                animators.add(animator);
            }
        }
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(Interpolators.defaultInterpolator());
        return animatorSet;
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // The overlay is made visible before both fades, so a fade-in is seen. A fade-out removes
        // it with GONE only when the animation ends.
        overlayView.setVisibility(View.VISIBLE);
        final ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayView, View.ALPHA, isLoading ? 0 : 1, isLoading ? 1 : 0)
                .setDuration(200L);
        if (!isLoading) {
            overlayAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    overlayView.setVisibility(View.GONE);
                }
            });
        }
        overlayAnimator.start();
        // Starting a load hides the general error. Ending a load leaves the error state as it is.
        if (isLoading) {
            hideErrorContainer();
        }
    }

    @Override
    public void onResume() {
        // Called both on a root tap and at the start of a logged-out login button tap.
        presenter.onResume4();
    }

    public static class UsernameWatcher extends TextWatcherAdapter {
        private final LoginView loginView;

        public UsernameWatcher(final LoginView loginView) {
            // The adapter is a non-static inner class, so it is constructed against the given
            // LoginView.
            loginView.super();
            this.loginView = loginView;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // The base call runs first and hides the error container, then the new username text
            // goes to presenter.showPasswordLogin.
            super.afterTextChanged(editable);
            loginView.presenter.showPasswordLogin(loginView, editable.toString());
        }
    }

    public static class PasswordWatcher extends TextWatcherAdapter {
        private final LoginView loginView;

        public PasswordWatcher(final LoginView loginView) {
            loginView.super();
            this.loginView = loginView;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            super.afterTextChanged(editable);
            // Sends the new password text to presenter.showStoredPassword, after the base call has
            // hidden the error container.
            loginView.presenter.showStoredPassword(loginView, editable.toString());
        }
    }

    /**
     * Base behaviour for both watchers: every edit to either field hides the general error
     * container.
     */
    public class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { }

        @Override
        public void afterTextChanged(final Editable editable) {
            hideErrorContainer();
            onBackPressed();
        }
    }
    
    public final String messageForKey(final String key) {
        // Only the pw_reset key has a message. Any other key yields an empty string, so
        // showMessage then shows an empty error container.
        switch (key) {
            case "pw_reset":
                return rootView.getResources().getString(StringRes.passwordReset);
            default:
                return "";
        }
    }

    public void registerLayoutListener() {
        // Each call adds the listener again. The screen relies on unregisterLayoutListener running
        // between successive show() calls.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregisterLayoutListener() {
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void showError(String s) {
        // Detaching the watcher keeps this programmatic change from calling
        // presenter.showStoredPassword. A null value clears the field.
        passwordField.removeTextChangedListener(passwordWatcher);
        passwordField.setText(s == null ? "" : s);
        passwordField.addTextChangedListener(passwordWatcher);
        // Only a non-empty password resets the login button background.
        if (!StringUtils.isEmpty(s)) {
            loginButton.resetBackgroundColor();
        }
        onBackPressed();
    }
    
    @Override
    public void setRememberMe(boolean isEnable) {
        // Turns the password field's visibility toggle on or off.
        passwordLayout.setPasswordVisibilityToggleEnabled(isEnable);
    }

    public void show(final boolean animate) {
        rootView.setVisibility(View.VISIBLE);
        // Re-runs applyTheme so the logo state, background and translations changed by the success
        // transition are restored before the screen is seen again.
        applyTheme();
        registerLayoutListener();
        if (animate) {
            // The slide waits for the next layout, so the view's height is known. The listener
            // removes itself first, so the slide runs only once, from the view's full height up to
            // 0.
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(@NonNull View view,
                    int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    rootView.removeOnLayoutChangeListener(this);
                    final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0.0F);
                    animator.setDuration(rootView.getResources().getInteger(LayoutResources.layoutDetail));
                    animator.start();
                }
            });
        }
    }

    public final void applyTheme() {
        // Resets everything runOnUi alters on success: the root background, the logo state, and
        // the translationX that createSlideOutAnimator moves for the logo, progress view and
        // button.
        rootView.setBackground(ContextCompat.getDrawable(rootView.getContext(), ResourceIdsSecondary.loginBackground));
        ConfigHolder.getTheme().applyImageState(logoView, false);
        logoView.setTranslationX(0);
        progressView.setTranslationX(0);
        loginButton.setTranslationX(0);
        ((ImageView) infoPanel.findViewById(ResourceIds3.infoIcon)).setImageResource(ConfigHolder.getTheme().getPaddingTop());
        ((ImageView) infoPanel.findViewById(ResourceIds3.infoIconSecondary)).setImageResource(ConfigHolder.getTheme().getTintColor());
    }

    // Sizes the bottom spacer to the keyboard or system bar inset and offsets the layout below the status bar.
    public final void applyInsets(final View view) {
        final View space = view.findViewById(ResourceIds3.bottomSpace);
        final View loginLayout = view.findViewById(ResourceIds3.loginRoot);
        final ViewGroup.MarginLayoutParams loginParams = (ViewGroup.MarginLayoutParams) loginLayout.getLayoutParams();
        // API 30 and later read IME and system-bar insets from the platform types. Older versions
        // fall back to the compat root insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                final int bottomIme = insets.getInsets(WindowInsets.Type.ime()).bottom;
                final Insets systemInsets = insets.getInsets(WindowInsets.Type.systemBars());
                // Uses the larger of keyboard and system-bar bottom insets. Example: IME 800 and
                // nav bar 48 give 800; with the keyboard closed, IME 0 gives 48; with both at 0
                // the spacer is GONE.
                final int bottom = Math.max(bottomIme, systemInsets.bottom);
                space.setVisibility(bottom == 0 ? View.GONE : View.VISIBLE);
                space.getLayoutParams().height = bottom;
                space.requestLayout();
                // The top margin follows the status bar inset, keeping the layout below it.
                loginParams.topMargin = systemInsets.top;
                loginLayout.requestLayout();
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insetsCompat) -> {
                final WindowInsetsCompat compat = ViewCompat.getRootWindowInsets(v);
                // The root insets are null while the view is detached. In that case nothing is
                // changed and the insets pass through.
                if (compat != null) {
                    final androidx.core.graphics.Insets bottomIme = compat.getInsets(WindowInsetsCompat.Type.ime());
                    final androidx.core.graphics.Insets systemInsets = insetsCompat.getSystemWindowInsets();
                    final int bottom = Math.max(bottomIme.bottom, systemInsets.bottom);
                    space.setVisibility(bottom == 0 ? View.GONE : View.VISIBLE);
                    space.getLayoutParams().height = bottom;
                    loginParams.topMargin = systemInsets.top;
                    loginLayout.requestLayout();
                }
                return insetsCompat;
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.rootLayout) {
            onResume();
        } else if (view == loginButton) {
            // A login tap is acted on only while the login manager is LOGGED_OUT. In every other
            // state the tap does nothing.
            if(VelderioClient.getInstance().getLoginManager().getState() == LoginManager.LoginState.LOGGED_OUT) {
                onResume();
                final String username = usernameField.getText().toString();
                final String password = passwordField.getText().toString();
                final String captchaToken = captchaView.getCaptchaToken();
                final boolean captchaShown = captchaView.isShown();
                // Field values, captcha token and checkbox states are read when the tap happens.
                // If validation fails, the credentials dialog opens only after the button's
                // fade-in animation ends.
                if (!presenter.validateLogin(this, username, password, captchaShown, captchaToken)) {
                    loginButton.fadeIn(LoginButton.animationDuration, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            callbacks.showCredentialsDialog(username, password, captchaToken, autoLoginBox.isChecked(), rememberMeBox.isChecked(), keepSignedInBox.isChecked());
                        }
                    });
                }
            }
        } else if (view == this.helpLink) {
            callbacks.dismissDialog();
        } else if (view == this.forgotPasswordLink) {
            callbacks.showLoginSuccess();
        } else if (view == this.supportButton) {
            presenter.showLoginForm();
        }
    }

    @Override
    public void showMessage(final String message) {
        errorContainer.setVisibility(View.VISIBLE);
        // The message is a key looked up through messageForKey, not text to show as is.
        errorText.setText(messageForKey(message));
        ObjectAnimator.ofFloat(errorContainer, View.ALPHA, 0F, 1F)
                .setDuration(200L)
                .start();
    }

    @Override
    public void runOnUi(final Runnable runnable) {
        // Runs the success transition and calls the runnable once it finishes. The overlay is
        // removed and the progress view shown straight away, and the form group fades out over 120
        // ms without waiting for the sequence below.
        overlayView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loginButton.setBackgroundColor(Color.TRANSPARENT);
        loginButton.showAlternateText();
        
        final SlantedDrawable bgDrawable = new SlantedDrawable(overlayView.getContext(),1F, ResourceIds2.successBackground);
        backgroundView.setBackground(bgDrawable);

        ConfigHolder.getTheme().applyImageState(logoView, true);
        final Animator leftAnimator = createFadeAnimator(120, 1, 0, footerLayout, formContainer, supportButton, forgotPasswordLink, helpLink);
        leftAnimator.start();
        final AnimatorSet backgroundFadeTransition = new AnimatorSet();
        final AnimatorSet showProgressSet = new AnimatorSet();
        final List<Animator> animators = new ArrayList<>();
        final Animator backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0, 1).setDuration(200L);
        backgroundAnimator.setInterpolator(Interpolators.defaultInterpolator());
        animators.add(backgroundAnimator);
        // The background fade and the progress pulse play together. When both end, the root
        // background is cleared so the slanted background shows through.
        LoginFragment.addPulseAnimators(animators, progressView, 1.2F, 1.4F);
        showProgressSet.playTogether(animators);
        showProgressSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        final AnimatorSet fadeOutAnimator = new AnimatorSet();
        // Themes that report isSelectable shrink the slanted drawable from 1 to 0 while sliding
        // out the logo, progress view and button over 400 ms. Other themes fade the whole root out
        // over 200 ms.
        if (ConfigHolder.getTheme().isSelectable()) {
            final ValueAnimator progressAnimator = ValueAnimator.ofFloat(1, 0).setDuration(400L);
            progressAnimator.addUpdateListener(animation -> bgDrawable.setProgress((Float) animation.getAnimatedValue()));
            progressAnimator.setInterpolator(Interpolators.defaultInterpolator());

            fadeOutAnimator.playTogether(progressAnimator, createSlideOutAnimator(400, logoView, progressView, loginButton));
        } else {
            fadeOutAnimator.playTogether(ObjectAnimator.ofFloat(rootView, View.ALPHA, 1, 0).setDuration(200L));
        }
        // Inside the sequential set, this delay adds 400 ms after showProgressSet ends before the
        // exit starts.
        fadeOutAnimator.setStartDelay(400L);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                velnedex.corp.velderio.core.login.base.LoginView loginBaseView = presenter;
                Objects.requireNonNull(loginBaseView);
                // When the exit starts, presenter.showNetworkError is scheduled for 400 ms later
                // through the presenter's delayed post.
                loginBaseView.postDelayed2(loginBaseView::showNetworkError, 400L);
            }
        });
        // The action queue is locked before the sequence starts. The lock is released only after
        // the whole sequence ends and the runnable has run, and the unlock is posted through the
        // presenter.
        final ActionQueue.LockAction lockAction = new ActionQueue.LockAction("showLoginSuccessView", 2);
        backgroundFadeTransition.playSequentially(showProgressSet, fadeOutAnimator);
        backgroundFadeTransition.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                runnable.run();
                presenter.post2(() -> ActionQueue.getInstance().unlock(lockAction));
            }
        });
        ActionQueue.getInstance().lock(lockAction);
        backgroundFadeTransition.start();
        
        // Menu items are told about the login success right away, while the transition is still
        // running.
        for (velnedex.corp.velderio.core.login.base.LoginView.LoginMenuItem menuItem: presenter.getMenuItems()) {
            menuItem.onLoginSuccess();
        }
    }
}
