/*
 * Runs the login screen: the constructor picks manual or a fingerprint mode, and the presenter
 * sends form submissions, automatic login and fingerprint results to the login manager. It listens
 * to the login manager (start, success, error, cancel), the fingerprint authenticator (cipher
 * ready, error, failure, help) and the navigator, and turns each event into a view action. That
 * action runs at once, is posted while the view is locked, or waits in mLoginResponseViewAction
 * until the next onViewBound. Most handlers switch on the shared mMode field, which falls back to
 * MANUAL after fingerprint errors and failures. Post-login page requests parsed from JSON become
 * login-manager post-login steps before a login starts, and onLoginSuccess discards them.
 */
package velnedex.corp.velderio.core.login.base;

import app.analytics.AnalyticsEventHub;

import com.google.gson.Gson;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.LoginTrigger;
import velnedex.corp.velderio.core.login.base.post_login.KycUploadAction;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.login.base.post_login.PortalPostLoginAction;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginBetAction;
import velnedex.corp.velderio.core.login.base.post_login.OpenPageAction;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebLoader;
import velnedex.corp.velderio.core.web.WebPage2;
import nav.deeplink.OpenDeepLinkAction;
import nav.deeplink.OpenGameAction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * Presentation logic for login screen
 */
public class LoginPresenter extends BasePresenter<LoginView> implements FingerprintAuthenticator.FingerprintCallback, LoginManager.LoginListener,
        Navigator.NavigationListener {
    /**
     * Argument key for the ordinal of the failed login error type.
     */
    public static final String FAILED_AUTHORIZATION_ERROR_TYPE = "failed_login_error_type";
    /**
     * Argument key for the exception of a failed login.
     */
    public static final String FAILED_AUTHORIZATION_ERROR = "failed_login_error";
    /**
     * Argument key for the ordinal of the login mode that failed.
     */
    public static final String FAILED_AUTHORIZATION_MODE = "failed_login_mode";
    /**
     * Argument key for the serialized LoginFormState of a failed login, read back by
     * restoreFailedLoginState.
     */
    public static final String FAILED_AUTHORIZATION_INPUT_DATA = "failed_login_input_data";
    /**
     * Argument key for the post login data as JSON.
     */
    public static final String POST_LOGIN_DATA = "post_login_data";
    /**
     * Argument flag to start in the fingerprint startup mode.
     */
    public static final String FINGERPRINT_STARTUP = "fingerprint_startup";
    public static final int PASSWORD_MIN_CHARACTERS_COUNT = 6;
    /**
     * Placeholder put in the password field after a failed autologin or fingerprint login, where
     * applyLoginFailure does not show the form's own password.
     */
    private static final String FAKE_PASSWORD = "********";
    /**
     * Authenticator taken from the client context once, in the constructor; it is enabled, started
     * and cancelled according to mMode.
     */
    private final FingerprintAuthenticator mFingerprint;
    /**
     * Set by prepareViewAction when the page will close without a fingerprint confirmation step;
     * isClosing() combines it with the base flag, so onLoginError then ignores late errors.
     */
    private boolean isClosing;
    /**
     * Set when the screen restores a login that is already running.
     */
    private boolean mLoginInProgressWhenOpened;
    /**
     * Set by beginLogin and performLogin and cleared only by onLoginError; onViewBound reads it so
     * that a login this presenter already started is not restored a second time.
     */
    private boolean mLoginInProgress;
    /**
     * View action postponed until the view is bound.
     */
    private ViewAction<LoginView> mLoginResponseViewAction;
    /**
     * Error of the last failed login, shown when the view is bound.
     */
    private LoginErrors.LoginErrorType mFailedLoginErrorType;
    /**
     * Login mode of the last failed login.
     */
    private LoginManager.LoginMode mFailedLoginMode;
    /**
     * Form data collected from the view.
     */
    private LoginFormState mLoginInputData = new LoginFormState();
    /**
     * Mode of authentication
     */
    protected Mode mMode = Mode.MANUAL;
    /**
     * Requests from the POST_LOGIN_DATA argument or appendPostLoginData; each login path turns
     * them into post-login steps, and onLoginSuccess sets this to null.
     */
    private PageRequest[] mPostLoginData;
    /**
     * A value that hints that we need to restore checked state of the fingerprint checkbox
     */
    private boolean updateFingerprintCheckboxOnResume;
    /**
     * False until the view has been bound once.
     */
    private boolean wasViewBound;

    /**
     * Mode is decided here, before any view is bound: only when the login manager is in
     * FINGERPRINT mode, no failed-login argument is present and canAuthenticate(false) succeeds
     * does the screen start in a fingerprint mode; otherwise it stays MANUAL.
     */
    public LoginPresenter(final ClientContext clientContext, final LoginView view) {
        super(clientContext);
        mFingerprint = clientContext.getLoginState();
        // Any stored error type other than the -1 default means the screen was reopened after a
        // failed login, so fingerprint mode is not entered again.
        boolean failedFingerprint = view.getIntArgument(FAILED_AUTHORIZATION_ERROR_TYPE, -1) != -1;
        if (clientContext.getLoginManager().getMode() == LoginManager.LoginMode.FINGERPRINT && !failedFingerprint) {
            mFingerprint.setEnabled(false);
            if (mFingerprint.canAuthenticate(false)) {
                // The FINGERPRINT_STARTUP argument only chooses between the two fingerprint modes;
                // on its own it does not turn fingerprint login on.
                mMode = view.getBooleanArgument(FINGERPRINT_STARTUP, false) ? Mode.FINGERPRINT_STARTUP : Mode.FINGERPRINT;
            }
        }

        parsePostLoginData(view.getStringArgument(POST_LOGIN_DATA));
    }

    /**
     * Static entry to postViewLockedAction, used by the anonymous load listener in onPagePopped;
     * returns whatever postViewLockedAction returns.
     */
    public static boolean postLockedView(final LoginPresenter presenter, final ViewAction<LoginView> action) {
        return presenter.postViewLockedAction(action);
    }

    @Override
    public void onViewBound(final LoginView view) {
        // The HANDLE phase is started before any other bind work, and the method ends with
        // stopPerformanceTrace.
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        super.onViewBound(view);
        // Removing first means a repeated bind registers this presenter again instead of adding a
        // second registration.
        mClientContext.getLoginManager().removeListener(this);
        mClientContext.getLoginManager().addListener(this);
        view.getNavigation().addListener(this);
        // An action stored while no view could take it (by onLoginError, prepareViewAction or
        // handleFingerprintConfirmation) runs once here and is then dropped.
        if (mLoginResponseViewAction != null) {
            mLoginResponseViewAction.apply(view);
            mLoginResponseViewAction = null;
        }

        // Verify that the screen was opened in an error state
        restoreFailedLoginState(view);
        // Set initial value of Remember username checkbox to last saved state
        mLoginInputData.setRememberUsernameChecked(mClientContext.getLocalSettings().isRememberUsername());
        // Sets up the view for the current mode; steps guarded by wasViewBound run only on the
        // first bind, so a rebind keeps what the user has typed.
        switch (mMode) {
            case MANUAL:
                // The authenticator is enabled again through the task queue unless the last
                // failure was itself a fingerprint login.
                if (mFailedLoginMode == null || mFailedLoginMode != LoginManager.LoginMode.FINGERPRINT) {
                    mClientContext.getTaskQueue().post(this::retryFingerprintAuth);
                }

                final LoginView.LoginViewListener listener = view.getFingerprintAuthenticator(!wasViewBound);
                // This is first cycle of the view
                if (!wasViewBound) {

                    final boolean fingerprintEnabled = mFingerprint.isEnabled();
                    listener.setFingerprintState(fingerprintEnabled, false);
                    listener.showLoadingState(mClientContext.getBrandConfig().getFeatures().isRegistrationEnabled(), false);
                    listener.setProgress(mLoginInputData.isRememberUsernameChecked());
                    if (mLoginInputData.isRememberUsernameChecked()) {
                        // With remember-username checked, the stored value from getDeviceId is
                        // placed in the username field.
                        listener.showUsernameError(mClientContext.getLocalSettings().getDeviceId());
                    }
                    final AppConfig.BetCodeFeature login = mClientContext.getAppConfigManager().getAppConfig().features.convergence.login;
                    // A null login feature in the app config hides the captcha; otherwise its
                    // isEnabled check for this context decides.
                    final boolean isCaptchaEnabled = login != null && login.isEnabled(mClientContext);
                    listener.setCaptchaVisible(isCaptchaEnabled);
                }
                break;
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                // With the system prompt the authenticator brings its own UI, so only the in-app
                // variant switches the view layout, and only on the first bind.
                if (!wasViewBound && !mFingerprint.usesSystemPrompt()) {
                    view.setMode(mMode == Mode.FINGERPRINT_STARTUP ? LoginView.LoginNavigationCallback.LoginMode.STARTUP
                                                                   : LoginView.LoginNavigationCallback.LoginMode.DEFAULT, true);
                }
                break;
            case FINGERPRINT_CONFIRMATION:
                // Confirmation mode enables the authenticator through the task queue and, for the
                // in-app prompt, shows the DEFAULT layout on every bind, animated only on the
                // first.
                mClientContext.getTaskQueue().post(this::retryFingerprintConfirmation);
                view.getFingerprintAuthenticator(!wasViewBound);
                if (!mFingerprint.usesSystemPrompt()) {
                    view.setMode(LoginView.LoginNavigationCallback.LoginMode.DEFAULT, !wasViewBound);
                }
                break;
        }
        // Fingerprint modes start the authentication
        switch (mMode) {
            case MANUAL:
                break;
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
            case FINGERPRINT_CONFIRMATION:
                // All three fingerprint modes start authentication from a posted view action;
                // bindFingerprintMode asks for confirmation only when the mode is
                // FINGERPRINT_CONFIRMATION.
                postViewAction(this::bindFingerprintMode);
                break;
        }
        // Set by enableFingerprintOnResume after enrollment was requested, so the checkbox is
        // refreshed from the enrollment state when the user returns.
        if (updateFingerprintCheckboxOnResume) {
            view.setFingerprintListener(this::applyFingerprintCheckbox);
        }

        // Check error state and dispatch login errors to view
        if (!wasViewBound && mFailedLoginErrorType != null) {
            // Read only on the first bind; mFailedLoginErrorType is non-null here when
            // restoreFailedLoginState found an error type argument or a login error was already
            // recorded.
            final Exception exception = (Exception) view.getSerializableArgument(FAILED_AUTHORIZATION_ERROR);
            view.setFingerprintListener(l -> showLoginError(exception, l));
        }

        // Automatic login starts here only when no error is pending, the manager is LOGGED_OUT and
        // its mode is AUTOLOGIN, and only on the first bind.
        if (mFailedLoginErrorType == null && mClientContext.getLoginManager().getState() == LoginManager.LoginState.LOGGED_OUT
                && mClientContext.getLoginManager().getMode() == LoginManager.LoginMode.AUTOLOGIN) {

            if (!wasViewBound) {
                restoreLoginSession(view);
                mClientContext.getLoginManager().isActive();
            }
        }

        // The screen may open while the manager is already logging in; isLoginInProgress() is
        // false only if this presenter has not started a login. After the branch above, beginLogin
        // has already set the flag, so one bind does not restore twice.
        final boolean inProgress = mClientContext.getLoginManager().getState() == LoginManager.LoginState.LOGIN_IN_PROGRESS;
        // in case of opening the screen during login process
        if (!isLoginInProgress() && inProgress) {
            restoreLoginSession(view);
        }

        if (!wasViewBound && mClientContext.getLoginManager().isBusy()) {
            // On the first bind, a manager that is already busy leads straight to isVisible2 on
            // the view.
            view.isVisible2();
        }

        // The source message is a one-shot argument: it is removed as soon as it is read, so a
        // later bind does not show it again.
        final String source = view.getStringArgument("source");
        view.removeArgument("source");
        if (!StringUtils.isEmpty(source)) {
            view.setFingerprintListener(l -> l.showMessage(source));
        }
        // From here on, the first-bind-only steps above are skipped.
        wasViewBound = true;
        AnalyticsEventHub.IMPL.setLoginManager(getLoginManager());
        AnalyticsEventHub.IMPL.onCashoutViewed(getLoginManager());
        stopPerformanceTrace();
    }

    /**
     * Registers with the login manager without the removal step that onViewBound performs first.
     */
    public void attachListener() {
        mClientContext.getLoginManager().addListener(this);
    }

    /**
     * In FINGERPRINT and FINGERPRINT_STARTUP, records fingerprint as the login trigger and posts
     * enabling the authenticator; in any mode it then posts a view action, a STARTUP layout switch
     * that ends with isVisible2 for FINGERPRINT_STARTUP, or isVisible2 alone otherwise.
     */
    public void beginFingerprintLogin() {
        switch (mMode) {
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                mClientContext.getLoginManager().setLoginTrigger(LoginTrigger.Source.FINGERPRINT);
                mClientContext.getTaskQueue().post(this::startFingerprintAuth);
                break;
            default:
        }
        if (mMode == Mode.FINGERPRINT_STARTUP) {
            postViewLockedAction(view -> view.switchMode(LoginView.LoginNavigationCallback.LoginMode.STARTUP, true, view::isVisible2));
        } else {
            postViewLockedAction(ScreenHost::isVisible2);
        }
    }

    /**
     * Clears any failed-login UI first; when the box is checked but no fingerprint is enrolled,
     * asks for enrollment and flags the checkbox for a refresh on the next bind.
     */
    public void enableFingerprintOnResume(final LoginView.LoginViewListener l, final boolean checked) {
        clearFailedLoginUi(l);
        if (checked && !mFingerprint.isEnrolled()) {
            updateFingerprintCheckboxOnResume = true;
            mFingerprint.requestEnrollment();
        }
    }

    /**
     * Clears recorded failure state before the listener's onLoginFailed runs; the message is not
     * passed on.
     */
    public void onPasswordRecovered(LoginView.LoginViewListener listener, String message) {
        clearFailedLoginUi(listener);
        listener.onLoginFailed();
    }

    public void hidePasswordError(final LoginView.LoginViewListener l, final String username) {
        l.showRetry();
    }

    /**
     * Authenticator error: ignored in MANUAL; in the two fingerprint login modes, switches to the
     * manual form without an error to show; during confirmation, posts isVisible2 so the page can
     * go on.
     */
    @Override
    public void onError(final int reason) {
        switch (mMode) {
            case MANUAL:
                break;
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                fallbackToManual(null, null);
                break;
            case FINGERPRINT_CONFIRMATION:
                postViewLockedAction(ScreenHost::isVisible2);
                break;
            default:
        }
    }

    @Override
    public void onFailed() {
        // A failed fingerprint read only clears the title through the login callback; mMode and
        // the running authentication are left as they are.
        postViewLockedAction(view -> view.setLoginCallback(c -> c.showTitle(null)));
    }

    public void dismissFailedLogin(final LoginView.LoginViewListener l) {
        clearFailedLoginUi(l);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry page) {
        NavigationListenerCommands.onPagePushed(this, navigator, page);
    }

    /**
     * Returns true when at least one required field is missing, not when the form is valid.
     * Example: captcha shown but empty, username filled, password empty gives {EMPTY_WEB_CAPTCHA,
     * EMPTY_PASSWORD}, both shown together, and the result is true.
     */
    public boolean validateCredentials(final LoginView.LoginViewListener l, final String username, final String password, final boolean isCaptchaPresent, final String captcha) {

        final Set<LoginErrors.LoginErrorType> errors = new HashSet<>();
        if (isCaptchaPresent && StringUtils.isEmpty(captcha)) {
            errors.add(LoginErrors.LoginErrorType.EMPTY_WEB_CAPTCHA);
        }
        if (StringUtils.isEmpty(username)) {
            errors.add(LoginErrors.LoginErrorType.EMPTY_USERNAME);
        }
        if (StringUtils.isEmpty(password)) {
            errors.add(LoginErrors.LoginErrorType.EMPTY_PASSWORD);
        }
        if (!errors.isEmpty()) {
            // The errors go to the listener passed in, inside a locked view action; the action's
            // own view argument is not used.
            postViewLockedAction(view -> l.showErrors(errors, null));
        }
        return !errors.isEmpty();
    }

    /**
     * Parses only when data is non-null and either nothing is stored yet or the stored array is
     * empty and data is not "[]". A non-empty stored array is never replaced, so later arguments
     * cannot overwrite requests already known.
     */
    public void parsePostLoginData(final String data) {

        if (data != null) {
            if (mPostLoginData == null || (mPostLoginData.length == 0) && !data.equals("[]")) {
                final Gson gson = new Gson();
                mPostLoginData = gson.fromJson(data, PageRequest[].class);
            }
        }
    }

    @Override
    public void onPagePopped(final Navigator navigator, final NavigationEntry newPage) {
        // After any pop, the form's onResume runs through a locked view action.
        postViewLockedAction(view -> view.setFingerprintListener(LoginView.LoginViewListener::onResume));

        // A terms page that comes back to the top is treated as a WebLoader; when it finishes
        // loading, the form is reset and TAC_DECLINED is shown.
        if (newPage.getType() == PageType.TERMS_AND_CONDITIONS) {
            ((WebLoader) newPage).setLoadListener(new WebLoader.LoadListener() {

                @Override
                public void onLoadStarted() {
                }

                @Override
                public void onLoadFinished() {
                    postLockedView(LoginPresenter.this, view -> view.setFingerprintListener(l -> {
                        l.setLoading(false);
                        l.setAutoLogin(true);
                        l.setOptions(true, false);
                        l.clearFields();
                        l.onLoginSuccess();
                        l.showErrors(Collections.singleton(LoginErrors.LoginErrorType.TAC_DECLINED), null);
                    }));
                }
            });
        }
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry page) {}

    @Override
    public void onPageClosed(final Navigator navigator, final NavigationEntry page) {
        // When the login page closes, the first request with a backtodeeplink parameter wins and
        // its value is opened as a URL; once onLoginSuccess has cleared mPostLoginData nothing is
        // opened here.
        NavigationListenerCommands.onPageClosed(this, navigator, page);
        if (page.getType() == PageType.LOGIN) {
            // Extract deeplink from post login requests if present
            if (mPostLoginData != null) {
                String deeplink = null;
                for (PageRequest request : mPostLoginData) {
                    if (request.getPageParameters().containsKey("backtodeeplink")) {
                        deeplink = request.getPageParameters().get("backtodeeplink");
                        break;
                    }
                }
                if (deeplink != null) {
                    navigator.openUrl(deeplink);
                }
            }
        }
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldPage, NavigationEntry newPage) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldPage, newPage);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry page) {
        Navigator.NavigationListener.super.onPageResumed(navigator, page);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onVisibilityChanged(boolean removed) {
        NavigationListenerCommands.onVisibilityChanged(this, removed);
    }

    /**
     * Marks the login as one already running when the screen opened. onLoginSuccess uses that flag
     * to skip a second dispatch for SESSION_RESTORE and to keep the username; this method also
     * pre-fills the username, shows progress and registers post-login steps.
     */
    public final void restoreLoginSession(LoginView view) {
        mLoginInProgressWhenOpened = true;
        mLoginInputData.setUsername(mClientContext.getLocalSettings().getDeviceId());
        view.setFingerprintListener(LoginView.LoginViewListener::onNetworkError);
        beginLogin();
        dispatchPostLoginActions(view, mPostLoginData);
    }

    /**
     * The login itself runs inside a locked view action; see performLogin for the busy check and
     * retry handling.
     */
    public void submitLogin(final String username, final String password, final String captcha, final boolean rememberMe,
            final boolean enableFingerprint, final boolean autoLogin) {
        postViewLockedAction(view -> {
            performLogin(username, password, captcha, rememberMe, enableFingerprint, autoLogin, view);
        });
    }

    @Override
    public void onHelp(final int type, final CharSequence url) {
        postViewLockedAction(view -> view.setLoginCallback(c -> c.showTitle(url.toString())));
    }

    public void runPostLoginNavigation() {
        postViewLockedAction(this::openPostLoginNavigation);
    }

    public void showForgotPassword() {
        postViewLockedAction(view -> view.getNavigation().openWebPage(WebPage2.FORGOT_PASSWORD));
    }

    /**
     * The form's second footer link: the help (contact us) page.
     */
    public void onLoginSuccessShown() {
        postViewLockedAction(view -> view.getNavigation().openContactUs());
    }

    /**
     * The login has been handled (the post-login step that closes the page): the page closes, after
     * the fingerprint confirmation when the user asked for it.
     */
    public void dismissLogin() {
        prepareViewAction();
    }

    @Override
    public void onCipherReady(final Cipher cipher) {
        // The cipher is handled inside a locked view action, because handleCipherResult needs the
        // view to register post-login steps.
        postViewLockedAction(view -> {
            handleCipherResult(cipher, view);
        });
    }

    public Mode getMode() {
        return mMode;
    }

    @Override
    public void onLoginStarted(final LoginSession session, final LoginManager.LoginReason type,
            final LoginManager.GatewayErrorCode source) {}

    @Override
    public void onAuthError(final LoginErrors.LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onLoginCancelled() {
        // A cancelled login shows the progress state again: restartLogin ignores its view argument
        // and calls beginLogin.
        postViewLockedAction(this::restartLogin);
    }

    @Override
    public void onLoginError(final LoginManager.LoginMode mode, final LoginFormState data, final LoginErrors.LoginErrorType error,
            final Exception trace) {
        // Errors that arrive once the screen is closing are dropped, so the recorded failure state
        // below stays unchanged.
        if (isClosing()) {
            return;
        }
        mLoginInProgress = false;
        mLoginInProgressWhenOpened = false;
        // Error type, mode and form data are recorded so that handleLoginFailure, a later retry in
        // performLogin and clearFailedLoginUi can use them; the form state is replaced by the data
        // the manager reports.
        mFailedLoginErrorType = error;
        mFailedLoginMode = mode;
        mLoginInputData = data;
        final ViewAction<LoginView> action = view -> handleLoginFailure(error, trace, mode, view);

        // When showEmptyState() is true the failure is handled now at navigation priority;
        // otherwise it waits in mLoginResponseViewAction for the next onViewBound, and a newer
        // error replaces an older waiting action.
        if (showEmptyState()) {
            runViewLockedAction("AbstractLoginPresenter.onFinishLoginWithError", ScreenHost.ACTION_PRIORITY_NAVIGATION, action);
        } else {
            mLoginResponseViewAction = action;
        }
    }

    @Override
    public String getTag() {
        return "login";
    }

    @Override
    public void onViewUnbound(LoginView view) {
        // In every fingerprint mode the running authentication is cancelled on unbind, after the
        // navigation listener is removed; onViewBound starts it again.
        super.onViewUnbound(view);
        view.getNavigation().removeListener(this);
        switch (mMode) {
            case MANUAL:
                break;
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
            case FINGERPRINT_CONFIRMATION:
                mFingerprint.cancelAuthentication();
                break;
        }
    }

    public final void restoreFailedLoginState(final LoginView view) {
        // The arguments hold enum ordinals: the error type is required, with -1 meaning no
        // failure, and the mode defaults to MANUAL's ordinal. For example, an error type of 3
        // becomes LoginErrorType.values()[3]; an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        final int errorType = view.getIntArgument(FAILED_AUTHORIZATION_ERROR_TYPE, -1);
        if (errorType == -1) {
            return;
        }
        mFailedLoginErrorType = LoginErrors.LoginErrorType.values()[errorType];
        mFailedLoginMode = LoginManager.LoginMode.values()[view.getIntArgument(FAILED_AUTHORIZATION_MODE,
                LoginManager.LoginMode.MANUAL.ordinal())];
        mLoginInputData = (LoginFormState) view.getSerializableArgument(FAILED_AUTHORIZATION_INPUT_DATA);
    }

    public void appendPostLoginData(PageRequest[] additionalRequests) {
        // Appends to a non-empty stored array. Example: 2 stored plus 1 extra gives a new
        // 3-element array with the extra request last. With null or empty stored data, the given
        // array itself is stored.
        if(mPostLoginData != null && (mPostLoginData.length > 0)) {
            final PageRequest[] requests = new PageRequest[mPostLoginData.length + additionalRequests.length];
            System.arraycopy(mPostLoginData, 0, requests, 0, mPostLoginData.length);
            System.arraycopy(additionalRequests, 0, requests, mPostLoginData.length, additionalRequests.length);
            mPostLoginData = requests;
        } else {
            mPostLoginData = additionalRequests;
        }
    }

    public final void handleLoginFailure(LoginErrors.LoginErrorType failedType, Exception failedDetails, LoginManager.LoginMode failedMode,
            LoginView view) {

        // TAC_INTERCEPTOR failures are left entirely to other handling: no mode change and no
        // error display.
        if (failedType == LoginErrors.LoginErrorType.TAC_INTERCEPTOR) {
            return;
        }

        switch (mMode) {
            case MANUAL:
                break;
            case REGISTRATION:
                // Registration failures are shown on the form, the registration portal page (if
                // open) gets isVisible2, and the mode returns to MANUAL.
                view.setFingerprintListener(l -> l.showErrors(Collections.singleton(failedType), failedDetails));
                final ScreenHost page = PortalPostLoginAction.findPortalBrowserPage(view.getNavigation().getPages(), WebPage2.REGISTRATION);
                if (page != null) {
                    page.isVisible2();
                }
                mMode = Mode.MANUAL;
                break;
            case FINGERPRINT_CONFIRMATION:
                // No break: after cancelling, confirmation also goes through the fingerprint
                // cases, switching to the DEFAULT layout, checking the fingerprint box and
                // returning to MANUAL.
                mFingerprint.cancelAuthentication();
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                view.switchMode(mMode == Mode.FINGERPRINT_STARTUP ? LoginView.LoginNavigationCallback.LoginMode.STARTUP
                                                                  : LoginView.LoginNavigationCallback.LoginMode.DEFAULT, true, null);
                view.getFingerprintAuthenticator(false).setFingerprintState(true, true);
                mMode = Mode.MANUAL;
                break;
        }

        // Every failure except TAC_INTERCEPTOR ends here, with the form updated from the failed
        // mode, type and details.
        view.setFingerprintListener(l -> showLoginFailure(failedMode, failedType, failedDetails, l));
    }

    public final void showLoginFailure(final LoginManager.LoginMode mode, final LoginErrors.LoginErrorType errorType,
            final Exception exception, final LoginView.LoginViewListener l) {
        // After the form is filled with the failure, a last-attempt error also clears the recorded
        // failure and resets the fields.
        applyLoginFailure(l, mode, errorType, exception);
        if (LoginErrors.isLastAttemptError(errorType, exception)) {
            clearFailedLoginUi(l);
        }
    }

    public final void showLoginError(final Exception exception, final LoginView.LoginViewListener l) {
        // Same as showLoginFailure, but it takes mode and type from the recorded failure; it is
        // used for an error passed in the screen arguments.
        applyLoginFailure(l, mFailedLoginMode, mFailedLoginErrorType, exception);
        if (LoginErrors.isLastAttemptError(mFailedLoginErrorType, exception)) {
            clearFailedLoginUi(l);
        }
    }

    /**
     * Each request registers one or more post-login steps. SLIDER_GAME gets only OpenGameAction.
     * NONE with backtodeeplink gets OpenDeepLinkAction, plus KycUploadAction if registration is
     * present, and no page step. Any other request, including NONE without a deeplink, falls out
     * of the switch to OpenPageAction. Example: NONE with unsubscribe_bet and a bet id gives
     * PostLoginBetAction and then OpenPageAction.
     */
    public final void dispatchPostLoginActions(LoginView view, PageRequest... data) {
        if (data != null) {
            final Navigator navigator = view.getNavigation();
            for(final PageRequest request : data) {
                switch(request.getPageType()) {
                    case SLIDER_GAME:
                        mClientContext.getLoginManager().setPostLoginStep(new OpenGameAction(navigator, request.getPageParameters().get("gameID")));
                        // continue skips the OpenPageAction registered after the switch.
                        continue;
                    case NONE:
                        if (request.getPageParameters().containsKey("registration")) {
                            mClientContext.getLoginManager().setPostLoginStep(new KycUploadAction(mClientContext, navigator, request.getPageParameters()));
                        }
                        if (request.getPageParameters().containsKey("backtodeeplink")) {
                            mClientContext.getLoginManager().setPostLoginStep(
                                    new OpenDeepLinkAction(navigator, request.getPageParameters().get("backtodeeplink")));
                            continue;
                        } else if (request.getPageParameters().containsKey("unsubscribe_bet")) {
                            final String betId = request.getPageParameters().get("param_jalvedor_id");
                            // An empty or missing bet id registers no bet step, but the request
                            // still reaches OpenPageAction.
                            if(!StringUtils.isEmpty(betId)) {
                                mClientContext.getLoginManager().setPostLoginStep(new PostLoginBetAction(navigator, mClientContext, betId));
                            }
                        }
                        break;
                }
                mClientContext.getLoginManager().setPostLoginStep(new OpenPageAction(mClientContext, navigator, request));
            }

        }

    }

    /**
     * In the fingerprint login modes, a null cipher or a false canEncrypt result falls back to the
     * manual form; a usable cipher first fills the username and registers post-login steps. In
     * confirmation mode, a non-null cipher goes to canDecrypt, and isVisible2 is posted either
     * way. MANUAL and REGISTRATION ignore the cipher.
     */
    public final void handleCipherResult(final Cipher cipher, final LoginView view) {
        switch (mMode) {
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                if (cipher == null) {
                    fallbackToManual(null, null);
                } else {
                    mLoginInputData.setUsername(mClientContext.getLocalSettings().getDeviceId());
                    dispatchPostLoginActions(view, mPostLoginData);
                    if (!mClientContext.getLoginManager().canEncrypt(cipher)) {
                        fallbackToManual(null, null);
                    }
                }
                break;
            case FINGERPRINT_CONFIRMATION:
                if (cipher != null) {
                    mClientContext.getLoginManager().canDecrypt(cipher);
                }
                postViewLockedAction(ScreenHost::isVisible2);
                break;
        }
    }

    /**
     * Acts only while a failure is recorded: resets the form fields and forgets the error type and
     * mode together, so a later submit is treated as a fresh login.
     */
    public final void clearFailedLoginUi(final LoginView.LoginViewListener l) {
        if (mFailedLoginErrorType != null) {
            l.clearFields();
            l.setAutoLogin(true);
            l.setRememberMe(true);
            mFailedLoginErrorType = null;
            mFailedLoginMode = null;
        }
    }

    public final void fallbackToManual(final LoginErrors.LoginErrorType errorType, final Exception exception) {
        mClientContext.getLoginManager().setLoginTrigger(LoginTrigger.Source.FINGERPRINT);
        mClientContext.getTaskQueue().post(this::resumeFingerprintAuth);
        // The old mode is captured before the reset so restoreViewState can still choose the
        // STARTUP layout for FINGERPRINT_STARTUP.
        final Mode mode = mMode;
        mMode = Mode.MANUAL;
        postViewLockedAction(view -> {
            restoreViewState(mode, errorType, exception, view);
        });
    }

    @Override
    public boolean isClosing() {
        // Closing when either the base presenter is closing or prepareViewAction has marked the
        // page to close.
        return super.isClosing() || isClosing;
    }

    @Override
    public void onLoginSuccess(final LoginManager.LoginMode loginMode, final LoginSession success) {
        final LoginView view = getView();
        // SESSION_RESTORE dispatches post-login steps here only when restoreLoginSession has not
        // already done so and a view is bound; the requests are then discarded in every mode.
        if (loginMode == LoginManager.LoginMode.SESSION_RESTORE && !mLoginInProgressWhenOpened && view != null) {
            dispatchPostLoginActions(view, mPostLoginData);
        }
        mPostLoginData = null;

        switch (loginMode) {
            case MANUAL:
                final LoginFormState inputData = mLoginInputData;

                // For MANUAL, the remember flag goes to setFirstLogin, and the username goes to
                // setAppVersion when the login was restored or any of remember, fingerprint or
                // autologin is checked, else an empty string. Example: remember off, fingerprint
                // on keeps the username.
                mClientContext.getLocalSettings().setFirstLogin(inputData.isRememberUsernameChecked());
                mClientContext.getLocalSettings().setAppVersion(mLoginInProgressWhenOpened || inputData.isRememberUsernameChecked()
                        || inputData.isFingerprintChecked() || inputData.isAutoLoginChecked() ? inputData.getUsername() : "");
                break;
            case AUTOLOGIN:
            case FINGERPRINT:
                // Autologin and fingerprint successes take their values from the session's input
                // data, not the form, and always store the username; other login modes store
                // nothing.
                final LoginFormState data = success.getAuthorizationInputData();
                mClientContext.getLocalSettings().setFirstLogin(data.isRememberUsernameChecked());
                mClientContext.getLocalSettings().setAppVersion(data.getUsername());
                break;
        }
    }

    /**
     * The four enable methods only set the authenticator enabled; they are posted from different
     * paths (bind, confirmation, fallback, fingerprint login).
     */
    public final void retryFingerprintAuth() {
        mFingerprint.setEnabled(true);
    }

    public final void retryFingerprintConfirmation() {
        mFingerprint.setEnabled(true);
    }

    public final void resumeFingerprintAuth() {
        mFingerprint.setEnabled(true);
    }

    public final void bindFingerprintMode(final LoginView view) {
        // The view argument is not used; confirmation is requested only when mMode is
        // FINGERPRINT_CONFIRMATION.
        mFingerprint.startAuthentication(this, Mode.FINGERPRINT_CONFIRMATION == mMode);
    }

    public final void applyFingerprintCheckbox(final LoginView.LoginViewListener l) {
        // Shows the checkbox, checked only if a fingerprint is now enrolled.
        l.setFingerprintState(true, mFingerprint.isEnrolled());
    }

    public final void startFingerprintAuth() {
        mFingerprint.setEnabled(true);
    }

    /**
     * Rebuilds the manual form after leaving a fingerprint mode: the layout for the old mode, the
     * remember state and stored username, and the registration link. An error is shown only when
     * both errorType and exception are non-null, which the callers in this class never pass.
     */
    public final void restoreViewState(final Mode mode, final LoginErrors.LoginErrorType errorType, final Exception exception, final LoginView view) {
        view.switchMode(mode == Mode.FINGERPRINT_STARTUP ? LoginView.LoginNavigationCallback.LoginMode.STARTUP : LoginView.LoginNavigationCallback.LoginMode.DEFAULT,
                true,
                null);
        final LoginView.LoginViewListener listener = view.getFingerprintAuthenticator(false);
        final boolean rememberMe = mClientContext.getLocalSettings().isRememberUsername();
        listener.setProgress(rememberMe);
        if (rememberMe) {
            listener.showUsernameError(mClientContext.getLocalSettings().getDeviceId());
        }
        listener.showLoadingState(mClientContext.getBrandConfig().getFeatures().isRegistrationEnabled(), false);

        if (errorType != null && exception != null) {
            showErrorTypes(listener, errorType, exception);
        }
    }

    public final void showErrorTypes(final LoginView.LoginViewListener l, final LoginErrors.LoginErrorType errorType, final Exception exception) {
        l.showErrors(Collections.singleton(errorType), exception);
    }

    public final void applyLoginFailure(final LoginView.LoginViewListener l, final LoginManager.LoginMode mode, final LoginErrors.LoginErrorType errorType, final Exception exception) {
        l.setLoading(false);
        l.setAutoLogin(true);
        l.setOptions(true, mode == LoginManager.LoginMode.AUTOLOGIN);

        // Captcha counts as required only when the exception is a LoginException with
        // LOGIN_CAPTCHA_REQUIRED; that flag decides whether submit is enabled.
        final boolean captchaRequired = exception instanceof LoginErrors.LoginException && ((LoginErrors.LoginException) exception).errorType == LoginErrors.LoginErrorType.LOGIN_CAPTCHA_REQUIRED;
        l.showUsernameError(mLoginInputData.getUsername());
        // A last attempt or an account-upgrade interception clears the stored password and resets
        // the fields; otherwise the password field is refilled, with the placeholder for autologin
        // and fingerprint and the typed password for other modes.
        if (LoginErrors.isLastAttemptError(errorType, exception) || errorType == LoginErrors.LoginErrorType.UPGRADE_ACCOUNT_INTERCEPTOR) {
            mLoginInputData.setPassword("");
            l.setRememberMe(true);
            l.clearFields();
            l.setAutoLogin(true);
        } else {
            l.setRememberMe(false);
            if (mode == LoginManager.LoginMode.AUTOLOGIN || mode == LoginManager.LoginMode.FINGERPRINT) {
                l.showError(FAKE_PASSWORD);
            } else {
                l.showError(mLoginInputData.getPassword());
            }
        }
        l.setSubmitEnabled(captchaRequired);
        l.showLoadingState(mClientContext.getBrandConfig().getFeatures().isRegistrationEnabled(), mode == LoginManager.LoginMode.AUTOLOGIN || mLoginInputData.isAutoLoginChecked());
        if (mode == LoginManager.LoginMode.FINGERPRINT || mLoginInputData.isFingerprintChecked()) {
            l.setFingerprintState(true, true);
        }
        l.setProgress(mLoginInputData.isRememberUsernameChecked());
        // An account-upgrade interception is not shown as an error message; every other type is.
        if (errorType != LoginErrors.LoginErrorType.UPGRADE_ACCOUNT_INTERCEPTOR) {
            showErrorTypes(l, errorType, exception);
        }
        l.onBackPressed();
    }

    public final void beginLogin() {
        // Sets the in-progress flag at once; the UI change follows through a locked view action.
        mLoginInProgress = true;
        postViewLockedAction(this::showLoginProgress);
    }

    public final void showLoginProgress(final LoginView view) {
        // Fingerprint modes dismiss the login callback and registration hides the keyboard; every
        // mode then puts the form in its loading state.
        switch (mMode) {
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                view.setLoginCallback(LoginView.LoginNavigationCallback::onDismiss);
                break;
            case REGISTRATION:
                view.getFingerprintAuthenticator(false).hideKeyboard();
                break;
        }

        view.setFingerprintListener(l -> {
            l.setLoading(true);
            l.setOptions(false, true);
            l.onLoginSuccess();
            l.onResume();
        });
    }

    /**
     * true switches to FINGERPRINT_CONFIRMATION and starts a confirming authentication, with the
     * in-app prompt needing the DEFAULT layout. false posts isVisible2, or, if
     * postViewLockedAction returns false, stores it for the next bind.
     */
    public final void handleFingerprintConfirmation(final boolean showFingerprintConfirmationMode) {
        if (showFingerprintConfirmationMode) {
            mMode = Mode.FINGERPRINT_CONFIRMATION;
            mFingerprint.startAuthentication(this, true);
            if (!mFingerprint.usesSystemPrompt()) {
                postViewLockedAction(view -> view.setMode(LoginView.LoginNavigationCallback.LoginMode.DEFAULT, true));
            }
        } else {
            if (!postViewLockedAction(ScreenHost::isVisible2)) {
                mLoginResponseViewAction = ScreenHost::isVisible2;
            }
        }
    }

    public void prepareViewAction() {
        final boolean loginManagerComesFromFingerprint = mClientContext.getLoginManager().getMode() == LoginManager.LoginMode.FINGERPRINT;
        // Confirmation is offered only after a manual login where the user ticked fingerprint, the
        // manager is not already in FINGERPRINT mode and its state is anything but LOGGED_OUT.
        // Example: manual login with fingerprint ticked and the manager logged in offers
        // confirmation and leaves isClosing false; with the box unticked, isClosing becomes true.
        final boolean showFingerprintConfirmationMode = mMode == Mode.MANUAL && mLoginInputData.isFingerprintChecked() && !loginManagerComesFromFingerprint
                && mClientContext.getLoginManager().getState() != LoginManager.LoginState.LOGGED_OUT;
        isClosing = !showFingerprintConfirmationMode;
        final Runnable handleFingerprintConfirmation = () -> handleFingerprintConfirmation(showFingerprintConfirmationMode);

        final ViewAction<LoginView> action;
        switch (mMode) {
            case FINGERPRINT:
            case FINGERPRINT_STARTUP:
                // Fingerprint modes wait until the in-app prompt is ready, unless the system
                // prompt is used.
                action = view -> runIfFingerprintReady(handleFingerprintConfirmation, view);
                break;
            case MANUAL:
            default:
                // MANUAL, and any other mode, hand the step to the form listener's runOnUi.
                action = view -> view.setFingerprintListener(l -> l.runOnUi(handleFingerprintConfirmation));
                break;
        }

        // As in onLoginError, a false showEmptyState() keeps the action for the next onViewBound.
        if (showEmptyState()) {
            postViewLockedAction(action);
        } else {
            mLoginResponseViewAction = action;
        }
    }

    public final void restartLogin(final LoginView view) {
        beginLogin();
    }

    public final void runIfFingerprintReady(final Runnable action, final LoginView view) {
        // The system prompt needs no view readiness, so the action runs at once; otherwise the
        // login callback runs it when ready.
        if (mFingerprint.usesSystemPrompt()) {
            action.run();
        } else {
            view.setLoginCallback(c -> c.runWhenReady(action));
        }
    }

    public final void performLogin(final String username, final String password, final String captcha, final boolean rememberMe,
            final boolean enableFingerprint, final boolean autoLogin, final LoginView view) {
        // While the manager is busy, the submit only calls isVisible2 and changes no state.
        if (mClientContext.getLoginManager().isBusy()) {
            view.isVisible2();
            return;
        }

        mLoginInProgress = true;

        mLoginInputData.setUsername(username);
        mLoginInputData.setPassword(password);
        mLoginInputData.setCaptcha(captcha);
        mLoginInputData.setRememberUsernameChecked(rememberMe);
        mLoginInputData.setFingerprintChecked(enableFingerprint);
        mLoginInputData.setAutoLoginChecked(autoLogin);

        // Post-login steps are registered before the login request is sent.
        dispatchPostLoginActions(view, mPostLoginData);

        // A retry after a recorded failure reuses the failed mode: AUTOLOGIN and FINGERPRINT go
        // through loginWithMode with the new form data, anything else through onLoginRequested;
        // the recorded failure is then cleared.
        if (mFailedLoginErrorType != null) {
            switch (mFailedLoginMode) {
                case AUTOLOGIN:
                case FINGERPRINT:
                    mClientContext.getLoginManager().loginWithMode(mFailedLoginMode, mLoginInputData);
                    break;
                case MANUAL:
                default:
                    mClientContext.getLoginManager().onLoginRequested(mLoginInputData);
                    break;
            }
            view.setFingerprintListener(l -> l.setRememberMe(true));
            mFailedLoginErrorType = null;
            mFailedLoginMode = null;
        } else {
            mClientContext.getLoginManager().onLoginRequested(mLoginInputData);
        }
    }

    public boolean isLoginInProgress() {
        return mLoginInProgress;
    }

    public final void openPostLoginNavigation(final LoginView view) {
        // Hands the raw requests to the navigator, unlike dispatchPostLoginActions, which builds
        // steps on the login manager.
        view.getNavigation().addPostLoginSteps(mPostLoginData);
    }

    /**
     * REGISTRATION is not assigned anywhere in this class, but handleLoginFailure and
     * showLoginProgress handle it.
     */
    public enum Mode {
        MANUAL,
        FINGERPRINT,
        FINGERPRINT_STARTUP,
        FINGERPRINT_CONFIRMATION,
        REGISTRATION;

        /**
         * Returns a new array on every call, in declaration order, so callers may modify it.
         */
        public static Mode[] all() {
            return new Mode[]{
                    MANUAL,
                    FINGERPRINT,
                    FINGERPRINT_STARTUP,
                    FINGERPRINT_CONFIRMATION,
                    REGISTRATION
            };
        }

    }

}
