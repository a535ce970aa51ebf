/*
 * Manages the login lifecycle. It runs login attempts as background tasks and moves a shared state
 * between LOGGED_OUT, LOGIN_IN_PROGRESS and LOGGED_IN. It also stores and restores the gateway
 * session and keeps it alive with scheduled prolong requests. Credential logins enter through
 * runLoginTask, which claims the state under mStateLock, and finish in handleLoginSuccess or
 * handleLoginError; an interceptor error instead parks a WorkflowData that reportEvents or
 * onLoginStarted later resolves. A revision counter, bumped by every setState call, lets late
 * async results see that the state moved on and drop themselves. Listeners and the analytics hub
 * hear of successes, failures and logouts, and app startup enters through openNavigation.
 */
package velnedex.corp.velderio.core.login;

import app.analytics.AnalyticsEventHub;
import auth.AuthResult;
import app.milenia.MileNiaManager;
import app.json.JsonParseException;
import org.slf4j.LoggerFactory;
import model.BaseBean;
import records.RecordStrings;
import app.permission.Tuples;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper;
import velnedex.corp.velderio.core.login.LoginErrors.LoginErrorType;
import velnedex.corp.velderio.core.login.LoginErrors.LoginResultException;
import velnedex.corp.velderio.core.login.LoginErrors.SessionLoginException;
import velnedex.corp.velderio.core.login.LoginErrors.UpgradeAccountException;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.LoginView;
import velnedex.corp.velderio.core.login.base.post_login.OpenPageAction;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginAction;
import velnedex.corp.velderio.core.login.workflow.OtpView;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.http.HttpResponse;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskStatus;

import java.util.Objects;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Serves both as the login manager and as an HTTP client listener; the listener side lets a
 * gateway session-timeout error from any request expire the current session.
 */
public class AuthorizationImpl implements LoginManager, HttpClient.Listener {

    private final CredentialsStorage mCredentialsManager;
    private final LoginFlow mApiDelegate;
    private final ClientContext mClient;
    /**
     * Actions to run after the next successful login; handleLoginSuccess runs them last, while
     * onLoginFailed and a missing fingerprint password discard them.
     */
    private final TokenUtils.PostLoginActionQueue mPostLoginActionsManager;
    /**
     * Changed under mStateLock wherever a transition depends on the current value (tryStartLogin,
     * expireSession, restoreSession); volatile so unlocked readers such as isBusy see the latest
     * write.
     */
    private volatile LoginState mState = LoginManager.LoginState.LOGGED_OUT;
    // Incremented on every state change so that results of stale async tasks can be discarded
    private final AtomicInteger mStateRevision = new AtomicInteger(0);
    /**
     * Guards check-then-set transitions of mState and the stored-session changes that must not
     * interleave with them.
     */
    private final Object mStateLock = new Object();
    /**
     * Copy-on-write lists let listeners be added or removed while a notify loop is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<LoginListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<AuthorizationListener> mProlongListeners = new CopyOnWriteArrayList<>();
    /**
     * Current session, null while logged out; volatile because background prolong tasks read it
     * inside doInBackground.
     */
    private volatile LoginSession mAuthorizationData;
    /**
     * Set to the current time on each successful login, reset to 0 by resetSession, and returned
     * by getSessionTime.
     */
    private long mLoginTime;
    /**
     * Base point of the prolong schedule: set at login and after each applied prolong, so the next
     * delay is measured from the latest refresh.
     */
    private long mProlongSessionTime;
    /**
     * Handle of the scheduled prolong task, kept so cancelProlongTask can cancel a pending or
     * running request.
     */
    private Future<?> mProlongSessionTaskFuture;

    /**
     * Consecutive connection-error retries of the prolong request, compared with the configured
     * retry count and reset on success or when retrying stops.
     */
    private final AtomicInteger prolongFailedAttemptsCount = new AtomicInteger(0);

    /**
     * Set when auto-login has to wait for the app config to load; onConfigUpdated consumes it with
     * compareAndSet, and starting any login clears it.
     */
    private final AtomicBoolean performAutoLoginOnConfigUpdate = new AtomicBoolean(false);

    /**
     * Interceptor workflow of a login paused mid-way, or null when none is pending.
     */
    private WorkflowData workflowData;
    /**
     * Keeps startProlongSession from starting a second chain while a prolong request is actually
     * executing.
     */
    private volatile boolean isProlongSessionTaskRunning;

    /**
     * Copy of the local first-login setting; onLoginResponse clears both together.
     */
    private boolean isFirstLogin;

    private volatile LoginTrigger.Source mLoginTriggerSource;

    public AuthorizationImpl(ClientContext client, CredentialsStorage credentialsManager, LoginFlow apiDelegate) {
        mClient = client;
        mCredentialsManager = credentialsManager;
        mApiDelegate = apiDelegate;
        isFirstLogin = client.getLocalSettings().isFirstLogin();
        mPostLoginActionsManager = new TokenUtils.PostLoginActionQueue(client);

        // Registers onConfigUpdated with a filter that passes every change, so a deferred
        // auto-login can start as soon as a config arrives.
        this.mClient.getAppConfigManager().addListener(this::onConfigUpdated, AppConfigChangeFilter.alwaysFilter(), false);
    }

    @Override
    public void clearState() {
        LoginMode mode = mClient.getLoginManager().getMode();
        // With a saved auto-login or fingerprint credential the login page is reopened for that
        // mode; with neither, a manual logout runs instead.
        if (mode == LoginMode.AUTOLOGIN || mode == LoginMode.FINGERPRINT) {
            mClient.getNavigation().openLoginForMode(mode);
        } else {
            setErrorCode(GatewayErrorCode.MANUAL);
        }
    }

    @Override
    public void addCallback(CredentialsStorage.Mode type) {
        // Only clears the stored credential of the given mode.
        mCredentialsManager.clearCredential(type);
    }

    @Override
    public void removeListener(LoginListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void addListener(LoginListener callback) {
        mListeners.add(callback);
    }

    @Override
    public void setSession(AuthorizationListener callback) {
        // Registers a listener that notifyProlongListeners calls after each applied session
        // prolongation, not after the initial login.
        mProlongListeners.add(callback);
    }

    @Override
    public void setErrorCode(GatewayErrorCode reason) {
        // Clears any pending config-triggered auto-login first, so a manual logout is not followed
        // by an automatic login once the config loads.
        performAutoLoginOnConfigUpdate.set(false);
        // Reported while mAuthorizationData is still set, because logoutInternal clears it.
        AnalyticsEventHub.IMPL.onLoginStarted(mAuthorizationData, LoginReason.MANUAL, reason);
        logoutInternal(LoginReason.MANUAL, reason);
    }

    @Override
    public void setAutoLogin(boolean refresh) {
        // A missing session is treated like an expired one; expireSession does nothing unless the
        // state is LOGGED_IN, so calling this while logged out has no effect.
        boolean bShouldExpire = (mAuthorizationData == null) || mAuthorizationData.isExpired(mClient);
        if (bShouldExpire) {
            expireSession(GatewayErrorCode.TOKEN_EXPIRED);
        } else if (refresh) {
            // Ignored while a prolong request is already executing.
            startProlongSession(LoginTrigger.PERIODIC, getRemainingProlongTime());
        }
    }

    @Override
    public void reset() {
        // Clearing the session under the state lock keeps it from interleaving with
        // restoreSession's hasSession check, which runs under the same lock.
        synchronized (mStateLock) {
            mCredentialsManager.clearSession();
        }
        mCredentialsManager.clearCredential(CredentialsStorage.Mode.AUTOLOGIN);
        mCredentialsManager.clearCredential(CredentialsStorage.Mode.FINGERPRINT);
    }

    @Override
    public boolean isActive() {
        // Starts an auto-login from stored credentials and returns whether a task was started; it
        // refuses unless logged out, canLogin passes, and both the stored client token and
        // password are non-empty.
        if (mState != LoginManager.LoginState.LOGGED_OUT) {
            return false;
        }
        if (!canLogin()) {
            return false;
        }
        String username = mCredentialsManager.getClientToken();
        // The null cipher matches how handleLoginSuccess stores the auto-login password after a
        // manual login with auto-login ticked.
        String password = mCredentialsManager.readPassword(null);

        if (StringUtils.isEmpty(password)
                || StringUtils.isEmpty(username)) {
            return false;
        }

        LoginFormState formState = new LoginFormState();
        formState.setUsername(username);
        formState.setStorablePassword(password);
        formState.setRememberUsernameChecked(mClient.getLocalSettings().isRememberUsername());
        // Returns false if another login claimed the state in the meantime.
        return performLogin(LoginMode.AUTOLOGIN, formState);
    }

    @Override
    public boolean isLoggedIn() {
        return mCredentialsManager.hasSession();
    }

    @Override
    public boolean isBusy() {
        // True only in LOGGED_IN; callers use it to check that an active session exists.
        return mState == LoginManager.LoginState.LOGGED_IN;
    }

    @Override
    public boolean isFingerprintEnabled() {
        // True only while a paused workflow is waiting on an OTP interceptor.
        return workflowData != null && LoginErrorType.OTP_INTERCEPTOR == workflowData.getError().getErrorType();
    }

    @Override
    public boolean isRestoring() {
        // Taken from local settings at construction and cleared by the first login response.
        return isFirstLogin;
    }

    @Override
    public LoginState getState() {
        return mState;
    }

    @Override
    public LoginMode getMode() {
        // Maps the stored credential mode; a null or unmapped mode yields MANUAL.
        CredentialsStorage.Mode type = mCredentialsManager.resolveAutoLoginMode();
        if (type != null) {
            switch (type) {
                case AUTOLOGIN:
                    return LoginMode.AUTOLOGIN;
                case FINGERPRINT:
                    return LoginMode.FINGERPRINT;
            }
        }
        return LoginMode.MANUAL;
    }

    @Override
    public LoginSession getInputSession() {
        return mAuthorizationData;
    }

    @Override
    public WorkflowData getAuthorization() {
        return workflowData;
    }

    @Override
    public int getRetryCount() {
        // Returns the state revision, which grows by one on every setState call.
        return mStateRevision.get();
    }

    @Override
    public String requestAuthToken(RecorderState.Action authSession) throws InterruptedException {
        // Declared to throw InterruptedException, so the calling thread may wait here until the
        // login flow yields a token.
        return mApiDelegate.awaitToken(authSession);
    }

    @Override
    public void reportEvents(String... args) {
        // The stored workflow is taken and the field cleared before the async call, so a later
        // call finds nothing to resume.
        WorkflowData data = workflowData;
        if (data != null) {
            workflowData = null;
            // An email interceptor outside registration queues opening the document upload page
            // for after the resumed login succeeds.
            if (data.error.getErrorType() == LoginErrorType.EMAIL_INTERCEPTOR && data.mode != LoginMode.REGISTRATION) {
                setPostLoginStep(new OpenPageAction(mClient, mClient.getNavigation(),
                        new PageRequest(PageType.DOCUMENT_UPLOAD)));
            }
            new AsyncTask<AuthResult>(mClient) {
                @Override
                public AuthResult doInBackground() throws Exception {
                    // the first argument carries the one-time password for the OTP workflow
                    String otpCode = args.length > 0 && data.error.getErrorType() == LoginErrorType.OTP_INTERCEPTOR
                            ? args[0] : null;
                    // Retries with the original mode and form data plus the interceptor's session
                    // id, so the resumed request continues the paused login.
                    return mApiDelegate.loginWithDetails(data.mode, data.inputData, mAuthorizationData,
                            data.error.sessionId, otpCode);
                }
            }.setListener(new AsyncTask.TaskListener<AuthResult>() {
                @Override
                public void onError(TaskStatus status, Exception error) {
                    Tuples.Pair2<LoginErrorType, Exception> result = LoginErrors.toLoginError(error);
                    // Failures here always log out (flag true) whatever the mode, unlike the first
                    // attempt in runLoginTask, which forces it only for AUTOLOGIN.
                    handleLoginError(data.mode, data.inputData, result.first, result.second, true, error);
                }

                @Override
                public void onResult(TaskStatus status, AuthResult response) {
                    UserSession session = response.getGatewayData();
                    // Carries the interceptor's trust token onto the new session when both exist.
                    if (session != null && data.error.trustToken != null) {
                        session.setTrustToken(data.error.trustToken);
                    }
                    // onLoginResponse is not called on this path; handleLoginSuccess builds the
                    // session itself because mAuthorizationData is still null.
                    handleLoginSuccess(data.mode, data.inputData, response);
                }
            }).execute();
        }
    }

    @Override
    public void onLoginStarted() {
        // Abandons a paused interceptor workflow: it is reported as a failed login and the session
        // is reset with INTERRUPTED_LOGIN. resetSession reads workflowData to revoke a
        // password-expired session id, so the field is cleared only after logoutInternal.
        WorkflowData workflowData = this.workflowData;
        if (workflowData != null) {
            onLoginFailed(workflowData.mode, workflowData.inputData, workflowData.error.getErrorType(), workflowData.error, null);
            logoutInternal(LoginReason.MANUAL, GatewayErrorCode.INTERRUPTED_LOGIN);
            this.workflowData = null;
        }
    }

    @Override
    public void onResult(AuthResult authResponse) {
        // With an email workflow only the session is set, skipping onLoginResponse's first-login
        // update; either way handleLoginSuccess then finds mAuthorizationData set and keeps it.
        if (authResponse.getGatewayData().isEmailWorkflow()) {
            setAuthorizationData(mApiDelegate.createLoginSession(authResponse, LoginMode.REGISTRATION));
        } else {
            onLoginResponse(LoginMode.REGISTRATION, authResponse);
        }
        handleLoginSuccess(LoginMode.REGISTRATION, new LoginFormState(), authResponse);
    }

    @Override
    public void removeAuthorizationListener(AuthorizationListener listener) {
        AuthorizationImpl.this.mProlongListeners.remove(listener);
    }

    @Override
    public void onHttpRequestSent(HttpResponse response) {

    }

    @Override
    public void onHttpRequestError(HttpException exception) {
        // Only gateway response errors carrying a known session-timeout code expire the session,
        // and only while logged in; the wrapped exception is cast to JsonParseException to read
        // that code.
        if (exception.resultType == HttpException.ResultType.RESPONSE_ERROR) {
            JsonParseException botLibException = (JsonParseException) exception.exception;
            // A request counts as a gateway call when its URL contains the current environment's
            // gateway base URL.
            if (exception.response.url.contains(mClient.getCurrentEnvironment().getGateway().resolveBaseUrl(mClient))
                    && (botLibException != null && LoginErrors.GATEWAY_SESSION_TIMEOUT_ERRORS.contains(botLibException.getErrorCode()))) {
                if (isBusy()) {
                    LoggerFactory.getLogger("SessionHandling").error("onHttpRequestError {} {}", exception.getClass(), exception.getMessage());
                    expireSession(GatewayErrorCode.fromCode(botLibException.getErrorCode()));
                }
            }
        }
    }

    @Override
    public void setLoginTrigger(LoginTrigger.Source source) {
        mLoginTriggerSource = source;
    }

    @Override
    public void setTrigger(LoginTrigger trigger) {
        // Starts a prolong at once (zero delay) with the given trigger, unless a prolong request
        // is already executing.
        startProlongSession(trigger, 0);
    }

    @Override
    public boolean canDecrypt(Cipher cipher) {
        // Passes the current session's login name to storePassword with the given cipher; returns
        // false when there is no session or no login name.
        LoginSession inputSession = getInputSession();
        if (inputSession != null && inputSession.getLoginName() != null) {
            mCredentialsManager.storePassword(inputSession.getLoginName(), cipher);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canEncrypt(Cipher cipher) {
        // Reads the password with the cipher and starts a FINGERPRINT login. It returns true even
        // when no task started because one was in progress, since loginWithMode discards
        // performLogin's result.
        String password = mCredentialsManager.readPassword(cipher);
        if (password != null) {
            LoginFormState formState = new LoginFormState();
            formState.setUsername(mCredentialsManager.getClientToken());
            formState.setStorablePassword(password);
            formState.setFingerprintChecked(true);
            formState.setRememberUsernameChecked(mClient.getLocalSettings().isRememberUsername());
            loginWithMode(LoginMode.FINGERPRINT, formState);
            return true;
        } else {
            // Without a readable password the fingerprint credential is cleared and queued
            // post-login actions are dropped.
            mCredentialsManager.clearCredential(CredentialsStorage.Mode.FINGERPRINT);
            mPostLoginActionsManager.clearActions();
            return false;
        }
    }

    @Override
    public void onLoginRequested(LoginFormState inputData) {
        // Manual login calls loginWithCredentials, not loginWithMode, and since the mode is MANUAL
        // a failure does not force logoutInternal.
        runLoginTask(LoginMode.MANUAL, inputData, new AsyncTask<AuthResult>(mClient) {
            @Override
            public AuthResult doInBackground() throws Exception {
                return mApiDelegate.loginWithCredentials(inputData);
            }
        });
    }

    @Override
    public void loginWithMode(LoginMode mode, LoginFormState inputData) {
        // Whether the task was started is discarded.
        performLogin(mode, inputData);
    }

    @Override
    public void setPostLoginStep(PostLoginAction action) {
        // Queued actions run at the end of the next handleLoginSuccess and are discarded by
        // onLoginFailed.
        mPostLoginActionsManager.addAction(action);
    }

    public void onLoginCancelled() {
        mApiDelegate.onLoginCancelled();
    }

    /**
     * Listeners are told first, then analytics.
     */
    public final void notifyLoginChanged(LoginMode mode, LoginSession loginSession) {
        for (LoginListener listener : mListeners) {
            listener.onLoginSuccess(mode, loginSession);
        }
        AnalyticsEventHub.IMPL.onLoginSuccess(mode, loginSession);
    }

    public final void notifyLoginFailed(LoginMode mode, LoginFormState inputData, LoginErrorType type, Exception exception, Exception e) {
        for (LoginListener listener : mListeners) {
            listener.onLoginError(mode, inputData, type, exception);
        }
        AnalyticsEventHub.IMPL.onLoginFailed(mode, inputData, type, exception, e);
    }

    /**
     * Calls each listener's onLoginStarted with the session about to be cleared; there is no
     * analytics call here.
     */
    public final void notifyLogout(LoginSession session, LoginReason reason, GatewayErrorCode code) {
        for (LoginListener listener : mListeners) {
            listener.onLoginStarted(session, reason, code);
        }
    }

    /**
     * runLoginTask fires this just before each login task executes, while the state is already
     * LOGIN_IN_PROGRESS.
     */
    public final void notifyLoggedOut() {
        for (LoginListener listener : mListeners) {
            listener.onLoginCancelled();
        }
        AnalyticsEventHub.IMPL.onLoginCancelled();
    }

    /**
     * Sent before handleLoginInterceptor tries to open an interceptor screen.
     */
    public final void notifyInterceptor(LoginErrorType type) {
        for (LoginListener listener : mListeners) {
            listener.onAuthError(type);
        }
    }

    public final void notifyProlongListeners(AuthResult response) {
        for (AuthorizationListener listener : mProlongListeners) {
            listener.onAuthorized(response);
        }
    }

    /**
     * Every call bumps the revision, even when the state is unchanged; callers that must check the
     * current state first hold mStateLock.
     */
    public final void setState(LoginState state) {
        mState = state;
        mStateRevision.incrementAndGet();
    }

    public final void setStateSynchronized(LoginState state) {
        synchronized (mStateLock) {
            setState(state);
        }
    }

    public final void setAuthorizationData(LoginSession loginSession) {
        mAuthorizationData = loginSession;
    }

    public final boolean canLogin() {
        // Login needs a loaded app config, no active maintenance and no failed SSL pinning; a
        // missing or unloaded config always refuses.
        AppConfig appConfig = mClient.getAppConfigManager().getAppConfig();
        if (appConfig != null && appConfig.isLoaded()) {
            // Non-prod builds can bypass maintenance through the maintenance-ignored local
            // setting.
            boolean isTestBypassMaintenance = !mClient.getBuildInfo().isProd
                    && mClient.getLocalSettings().isMaintenanceIgnored();
            boolean isInMaintenanceInBackground = appConfig.features.maintenance.isActive(mClient)
                    && !isTestBypassMaintenance;

            boolean isSSLFailure = mClient.getSslPinning().isEnabled() && mClient.getSslPinning().isFailed();

            return !isInMaintenanceInBackground && !isSSLFailure;
        } else {
            return false;
        }
    }

    public final boolean performLogin(LoginMode mode, LoginFormState inputData) {
        return runLoginTask(mode, inputData, new AsyncTask<AuthResult>(mClient) {
            @Override
            public AuthResult doInBackground() throws Exception {
                return mApiDelegate.loginWithMode(mode, inputData);
            }
        });
    }

    public final boolean tryStartLogin() {
        synchronized (mStateLock) {
            // The check and the move to LOGIN_IN_PROGRESS share one lock, so two concurrent
            // attempts cannot both pass.
            if (mState != LoginManager.LoginState.LOGGED_OUT) {
                return false;
            }
            setState(LoginManager.LoginState.LOGIN_IN_PROGRESS);
        }
        // A started login cancels any pending config-triggered auto-login.
        performAutoLoginOnConfigUpdate.set(false);
        return true;
    }

    public final boolean runLoginTask(LoginMode mode, LoginFormState inputData, AsyncTask<AuthResult> task) {
        // Returns false without executing the task when the state is not LOGGED_OUT.
        if (!tryStartLogin()) {
            return false;
        }

        task.setListener(new AsyncTask.TaskListener<AuthResult>() {
            @Override
            public void onError(TaskStatus status, Exception error) {
                Tuples.Pair2<LoginErrorType, Exception> result = LoginErrors.toLoginError(error);
                // Only AUTOLOGIN failures also reset the session through logoutInternal; every
                // non-intercepted failure reaches onLoginFailed, which sets LOGGED_OUT.
                handleLoginError(mode, inputData, result.first, result.second, mode == LoginMode.AUTOLOGIN, error);
            }

            @Override
            public void onResult(TaskStatus status, AuthResult response) {
                // A response without a session id is turned into a failure by mapping an
                // IllegalStateException through LoginErrors, without forcing a logout.
                if (response.getGatewayData().getSessionId() != null) {
                    onLoginResponse(mode, response);
                    handleLoginSuccess(mode, inputData, response);
                } else {
                    Tuples.Pair2<LoginErrorType, Exception> error = LoginErrors.toLoginError(new IllegalStateException("Session token is null on response"));
                    onLoginFailed(mode, inputData, error.first, error.second, null);
                }
            }
        });

        // Listeners hear of the attempt before the task is executed.
        notifyLoggedOut();
        task.execute();
        return true;
    }

    public final void startProlongSession(LoginTrigger mode, long delay) {
        // A running prolong request makes this a no-op; otherwise a scheduled but not yet started
        // task is cancelled so only one chain stays pending.
        if (isProlongSessionTaskRunning) {
            return;
        }
        cancelProlongTask();
        startProlongUpdates(delay, mode);
    }

    public void cancelProlongTask() {
        if (mProlongSessionTaskFuture != null) {
            // cancel(true) also interrupts the task if it has started.
            mProlongSessionTaskFuture.cancel(true);
            mProlongSessionTaskFuture = null;
        }
        isProlongSessionTaskRunning = false;
    }

    public final void startProlongUpdates(long refreshDelay, LoginTrigger trigger) {
        // The revision captured now lets applyRefreshedSession discard a result that arrives after
        // a logout, login or expiry.
        final int revision = mStateRevision.get();
        AsyncTask<AuthResult> prolongTask = new AsyncTask<AuthResult>(mClient) {
            @Override
            public AuthResult doInBackground() throws Exception {
                // The flag is set when the task starts executing, not when scheduled, so a pending
                // delayed task does not block startProlongSession.
                isProlongSessionTaskRunning = true;
                return mApiDelegate.restoreSession(trigger, mAuthorizationData);
            }
        };
        prolongTask.setListener(new AsyncTask.TaskListener<AuthResult>() {
            @Override
            public void onResult(TaskStatus status, AuthResult result) {
                // Only while logged in and with an unchanged revision is the new session stored
                // and the next prolong scheduled; otherwise the chain ends here.
                if (isBusy() && applyRefreshedSession(result, revision)) {
                    mProlongSessionTime = System.currentTimeMillis();
                    // applyRefreshedSession does not call setState, so the revision stays the same
                    // and the next task captures it again.
                    startProlongUpdates(getRemainingProlongTime(), LoginTrigger.PERIODIC);
                }
                prolongFailedAttemptsCount.set(0);
                isProlongSessionTaskRunning = false;
            }

            @Override
            public void onError(TaskStatus status, Exception exception) {
                isProlongSessionTaskRunning = false;
                // Only REQUEST_ERROR with CONNECTION_ERROR counts as a connection error; the cast
                // relies on that status always carrying an HttpException.
                boolean isConnectionError =
                        status == TaskStatus.REQUEST_ERROR
                                && ((HttpException) exception).resultType == HttpException.ResultType.CONNECTION_ERROR;

                if (isConnectionError) {
                    AppConfig appConfig = mClient.getAppConfigManager().getAppConfig();
                    if (appConfig != null) {
                        AppConfig.Features.ProlongSessionConfig config = appConfig.features.prolongSession;
                        // Example: with count 3 and interval 10, up to three retries run 10000 ms
                        // apart; the fourth connection error falls through, resets the counter and
                        // ends the chain without expiring the session.
                        if (prolongFailedAttemptsCount.get() < config.count) {
                            prolongFailedAttemptsCount.incrementAndGet();
                            // Retries keep the original trigger.
                            startProlongUpdates(TimeUnit.SECONDS.toMillis(config.interval), trigger);
                            return;
                        }
                    }
                }
                prolongFailedAttemptsCount.set(0);
                // Any other error expires the session with PROLONG_FAIL, but only when navigation
                // is available.
                if (!isConnectionError) {
                    if (mClient.getNavigation() != null) {
                        LoggerFactory.getLogger("SessionHandling").error("startProlongSessionUpdates.onTaskException {} {}", exception.getClass(), exception.getMessage());
                        expireSession(GatewayErrorCode.PROLONG_FAIL);
                    }
                }
            }
        });
        // refreshDelay is in milliseconds; the future is stored for cancelProlongTask.
        mProlongSessionTaskFuture = mClient.getTaskQueue().scheduleDelayed(prolongTask, refreshDelay);
    }

    public final long getRemainingProlongTime() {
        String token = mAuthorizationData == null ? null : mAuthorizationData.getAuthToken();
        long expiry = token == null ? 0 : TokenUtils.getExpiryMillis(token, mClient.getPreferences());
        // A missing session or token, or a zero expiry from TokenUtils, yields 0, meaning prolong
        // at once.
        if (expiry == 0) {
            return 0;
        }
        // prolong once 80% of the time between the last prolongation and the expiry has passed
        long lifeTime = expiry - mProlongSessionTime;
        // Example: with mProlongSessionTime 1,000,000 and expiry 1,600,000, lifeTime is 600,000
        // and refreshRatio 120,000, so the target is 1,480,000; at a current time of 1,100,000 the
        // delay is 380,000 ms, and a target already passed gives 0.
        long refreshRatio = (long) (lifeTime * 0.2f);
        return Math.max(0, expiry - refreshRatio - System.currentTimeMillis());
    }

    public final boolean canRestoreSession(int revision) {
        // True only if logged out, no transition happened since the revision was captured, and a
        // stored session still exists; callers hold mStateLock.
        return mState == LoginManager.LoginState.LOGGED_OUT
                && mStateRevision.get() == revision
                && mCredentialsManager.hasSession();
    }

    public final void handleLoginError(LoginMode mode, LoginFormState inputData, LoginErrorType type, Exception exception, boolean logout, Exception throwable) {
        // Interceptor errors arrive as SessionLoginException; the workflow is stored before
        // handleLoginInterceptor runs because it refuses when workflowData is null.
        if (exception instanceof SessionLoginException) {
            SessionLoginException sessionLoginException = (SessionLoginException) exception;
            try {
                notifyInterceptor(type);

                workflowData = new WorkflowData(mode, inputData, sessionLoginException);
                // When an interceptor screen is opened, the login is neither failed nor logged
                // out. The state stays LOGIN_IN_PROGRESS until reportEvents or onLoginStarted
                // resolves the stored workflowData.
                if (handleLoginInterceptor(sessionLoginException)) {
                    // The state stays LOGIN_IN_PROGRESS and no failure is reported while the
                    // interceptor screen is pending.
                    return;
                }
            } catch (Exception e) {
                // If notifying or opening the screen throws, the workflow is dropped and the error
                // is handled as a normal failure below.
                workflowData = null;
            }
        }

        // Registration errors are reported as REGISTRATION_LOGIN_FAIL in place of the mapped type.
        onLoginFailed(mode, inputData, (mode == LoginMode.REGISTRATION ? LoginErrorType.REGISTRATION_LOGIN_FAIL : type), exception,
                throwable);

        if (logout) {
            // Resets the stored session, revokes the gateway token and notifies logout listeners.
            logoutInternal(LoginReason.MANUAL, GatewayErrorCode.INTERRUPTED_LOGIN);
        }
    }

    public final void onLoginResponse(LoginMode mode, AuthResult response) {
        setAuthorizationData(mApiDelegate.createLoginSession(response, mode));
        // Clearing the local setting and the field together keeps isRestoring consistent with what
        // is stored.
        mClient.getLocalSettings().setFirstLogin(false);
        isFirstLogin = false;
    }

    public final void resetSession(LoginReason reason, GatewayErrorCode code) {
        // The session is read before clearing so listeners and token revocation still see it.
        LoginSession loginSession = mAuthorizationData;
        mLoginTime = mProlongSessionTime = 0;
        // Timestamps and stored session go first, then listeners hear of the logout, then the
        // in-memory session and prolong task are dropped.
        mCredentialsManager.clearSession();
        notifyLogout(loginSession, reason, code);
        setAuthorizationData(null);
        cancelProlongTask();

        // Revokes the session id of the session being dropped; without a session, the id held by a
        // password-expired interceptor workflow is revoked instead.
        if (loginSession != null && loginSession.getGatewayData() != null) {
            registerGatewayToken(loginSession.getGatewayData().getSessionId());
        } else if (workflowData != null &&
                (workflowData.error.getErrorType() == LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR
                        || workflowData.error.getErrorType() == LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS)) {
            registerGatewayToken(workflowData.error.sessionId);
        }

        // Only expiry schedules a new auto-login; manual and interrupted logouts do not.
        if (reason == LoginReason.SESSION_EXPIRATION) {
            scheduleAutoLogin();
        }
    }

    public final void registerGatewayToken(final String gatewayToken) {
        new AsyncTask<Boolean>(mClient) {
            @Override
            public Boolean doInBackground() {
                // Runs in the background with no listener, so its outcome is not observed.
                mApiDelegate.revokeToken(gatewayToken);
                return true;
            }
        }.execute();
    }

    public final void expireSession(GatewayErrorCode code) {
        synchronized (mStateLock) {
            // Only a LOGGED_IN session can expire; the check and transition share one lock, so
            // concurrent triggers such as an HTTP timeout and a prolong failure expire it once.
            if (mState != LoginManager.LoginState.LOGGED_IN) {
                return;
            }
            setState(LoginManager.LoginState.LOGGED_OUT);
        }
        // Analytics read mAuthorizationData before resetSession clears it.
        AnalyticsEventHub.IMPL.onLoginStarted(mAuthorizationData, LoginReason.SESSION_EXPIRATION, code);
        resetSession(LoginReason.SESSION_EXPIRATION, code);
    }

    public final void onConfigUpdated(AppConfig oldConfig, AppConfig newConfig) {
        // compareAndSet clears the flag as it reads it, so only one config update runs the pending
        // auto-login.
        if (performAutoLoginOnConfigUpdate.compareAndSet(true, false)) {
            isActive();
        }
    }

    public final void enableTracking() {
        AnalyticsEventHub.IMPL.setTrackingEnabled(true);
    }

    public final void logoutInternal(LoginReason reason, GatewayErrorCode code) {
        // Unlike expireSession this sets LOGGED_OUT from any state and always resets the session.
        setStateSynchronized(LoginState.LOGGED_OUT);
        resetSession(reason, code);
    }

    public final void sendWorkflowSession(Navigator navigation) {
        // Reads the paused workflow's session id and its LoginResultException data; called by the
        // high-deposit-limit registration interceptor after workflowData has been set.
        navigation.openWorkflowSession(workflowData.error.sessionId, ((LoginResultException) workflowData.error).data);
    }

    public final void onLoginFailed(LoginMode mode, LoginFormState inputData, LoginErrorType type, Exception exception, Exception e) {
        // A failed manual login drops the fingerprint credential; a failed registration clears
        // both stored credentials and the registration-pending flag.
        if (mode == LoginMode.MANUAL) {
            mCredentialsManager.clearCredential(CredentialsStorage.Mode.FINGERPRINT);
        }
        if (mode == LoginMode.REGISTRATION) {
            clearAutoLoginFlags();
        }
        // Post-login actions are discarded and the state set to LOGGED_OUT before listeners are
        // notified, so they observe the logged-out state.
        mPostLoginActionsManager.clearActions();
        setStateSynchronized(LoginState.LOGGED_OUT);

        notifyLoginFailed(mode, inputData, type, exception, e);
        mApiDelegate.onLoginError(mode, inputData, type, exception);

        // On a last-attempt error the credential of the failing mode is removed, and for
        // FINGERPRINT analytics tracking is re-enabled through a posted task; other modes keep
        // their credentials.
        if (LoginErrors.isLastAttemptError(type, exception)) {
            switch (mode) {
                case AUTOLOGIN:
                    mCredentialsManager.clearCredential(CredentialsStorage.Mode.AUTOLOGIN);
                    break;
                case FINGERPRINT:
                    mCredentialsManager.clearCredential(CredentialsStorage.Mode.FINGERPRINT);
                    mClient.getTaskQueue().post(this::enableTracking);
                    break;
            }
        }
        Navigator navigator = mClient.getNavigation();
        if (navigator != null) {
            boolean isShowingFailLogin = navigator.getPage(PageType.LSM_ACCOUNT_LOGIN) != null;
            LoginView page = navigator.getPage(PageType.LOGIN);
            // The failed-login screen opens only when the account-login page is absent and the
            // login page is missing or inactive.
            if (!isShowingFailLogin && (page == null || page.isInactive())) {
                navigator.showDialogOrRun("onLoginFailed::openFailedLogin", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigator.openFailedLogin(mode, inputData, type, exception));
            }
        }
    }

    public final void handleLoginSuccess(LoginMode mode, LoginFormState inputData, AuthResult response) {
        try {
            // Any exception in this block, including one from checkGatewayResult, turns the
            // success into a login error that logs out.
            mApiDelegate.checkGatewayResult(LoginMode.REGISTRATION, response);
            // Paths that already called onLoginResponse keep their session; the resumed-workflow
            // path builds it here.
            if (mAuthorizationData == null) {
                onLoginResponse(mode, response);
                LoginSession loginSession = mApiDelegate.createLoginSession(response, mode);
                setAuthorizationData(loginSession);
            }
            // The state becomes LOGGED_IN before listeners, prolong and post-login actions run, so
            // they see an active session.
            setStateSynchronized(LoginState.LOGGED_IN);
            switch (mode) {
                case AUTOLOGIN:
                    break;

                case FINGERPRINT:
                    break;

                // Registration clears stored credentials, marks registration pending and passes
                // the profile's username, phone number or email to setAppVersion, chosen by the
                // brand's login features.
                case REGISTRATION:
                    clearAutoLoginFlags();
                    mClient.getLocalSettings().setRegistrationPending(true);

                    GatewayUserInfo.Companion.UserProfile userProfile = response.getGatewayData().getUserInfo().getUserProfile();

                    if (mClient.getBrandConfig().getFeatures().isUsernameLogin()) {
                        mClient.getLocalSettings().setAppVersion(userProfile.getUsername());
                    } else if (mClient.getBrandConfig().getFeatures().isEmailLogin()) {
                        mClient.getLocalSettings().setAppVersion(userProfile.getPhoneNumber());
                    } else {
                        mClient.getLocalSettings().setAppVersion(userProfile.getEmail());
                    }

                    break;
                case MANUAL:
                    // Manual login keeps an auto-login password only when auto-login was ticked
                    // and the session has a login name; otherwise the credential is cleared.
                    if (inputData.isAutoLoginChecked() && mAuthorizationData.getLoginName() != null) {
                        mCredentialsManager.storePassword(mAuthorizationData.getLoginName(), null);
                    } else {
                        mCredentialsManager.clearCredential(CredentialsStorage.Mode.AUTOLOGIN);
                    }
                    break;
            }

            mApiDelegate.onLoginSuccess(mode, mAuthorizationData);

            // Both timestamps start now, so the first prolong delay is measured from login.
            mProlongSessionTime = mLoginTime = System.currentTimeMillis();
            storeSession(mAuthorizationData);

            notifyLoginChanged(mode, mAuthorizationData);

            String userId = String.valueOf(mAuthorizationData.getUserId());
            mClient.getLocalSettings().setUserId(userId);

            // Starts the prolong chain with the revision set by the LOGGED_IN transition above.
            startProlongUpdates(getRemainingProlongTime(), LoginTrigger.PERIODIC);

            // Push registration runs only when LiveAlertsHelper or MileNiaManager reports its
            // feature enabled and the enablePushAlertsV3 toggle is on.
            if (LiveAlertsHelper.INSTANCE.isFeatureEnabled(mClient) || MileNiaManager.INSTANCE.isMileNiaEnabled(mClient)) {
                AppConfig appConfig = mClient.getAppConfigManager().getAppConfig();

                if (appConfig.featureToggles.enablePushAlertsV3) {
                    String storedToken = mClient.getLocalSettings().getStringOrDefault(userId);
                    String localToken = mClient.getLocalSettings().getLastUsername();

                    // Registers only when a local token exists and differs from the one stored
                    // under the user id key.
                    if (localToken != null && !localToken.equals(storedToken)) {
                        mClient.getUserData().registerFcmToken(storedToken, localToken, mClient.getLocalSettings().getAccessToken())
                                .setListener(new AsyncTask.TaskListener<Boolean>() {
                                    @Override
                                    public void onResult(TaskStatus status, Boolean result) {
                                        // Stored per user id so the next login compares against
                                        // it; errors leave the stored value unchanged.
                                        mClient.getLocalSettings().putStringPref(userId, localToken);
                                    }

                                    @Override
                                    public void onError(TaskStatus status, Exception e) {
                                        // failures are ignored
                                    }
                                })
                                .execute();
                    }
                }
            }

            // Post-login actions run last, after the session is stored and listeners are notified.
            mPostLoginActionsManager.run();
        } catch (Exception e) {
            Tuples.Pair2<LoginErrorType, Exception> error = LoginErrors.toLoginError(e);
            handleLoginError(mode, inputData, error.first, error.second, true, e);
        }
    }

    public final boolean applyRefreshedSession(AuthResult response, int revision) {
        // The session object is built outside the lock; the state and revision check and the
        // storage happen inside it, so a logout between request and result drops the refreshed
        // session.
        final LoginSession session = mApiDelegate.createLoginSession(response, getMode());
        synchronized (mStateLock) {
            if (mState != LoginManager.LoginState.LOGGED_IN || mStateRevision.get() != revision) {
                return false;
            }
            setAuthorizationData(session);
            storeSession(session);
        }
        // Prolong listeners are notified outside the lock, only after the session was applied.
        notifyProlongListeners(response);
        return true;
    }

    public final void storeSession(LoginSession loginSession) {
        // A null session, or one that AuthSession.fromGateway cannot convert, clears the stored
        // session instead.
        AuthSession authSession = AuthSession.fromGateway(loginSession == null ? null : loginSession.getGatewayData());
        if (authSession != null) {
            mCredentialsManager.saveSession(authSession);
            return;
        }
        mCredentialsManager.clearSession();
    }

    public final void restoreSession(AuthSession authSession, Navigator navigation, StartupCallback callback) {
        // The revision is captured before the async user info request so a transition during it
        // cancels the restore.
        final int revision = mStateRevision.get();
        final LoginFormState inputData = new LoginFormState();
        inputData.setUsername(mCredentialsManager.getClientToken());
        inputData.setRememberUsernameChecked(mClient.getLocalSettings().isRememberUsername());

        AsyncTask<AuthResult> task = new AsyncTask<AuthResult>(mClient) {
            @Override
            public AuthResult doInBackground() throws Exception {
                // Only user info is fetched; the stored session id, start time, platform token and
                // trust token are reused to build the response.
                GatewayUserInfo userInfo = mClient.getUserData().requestUserInfo(authSession.getSessionId(), null);
                UserSession userSession = new UserSession(authSession.getSessionId(), authSession.getSessionStartTime(), null, userInfo);
                userSession.setPlatformToken(authSession.getPlatformToken());
                userSession.setTrustToken(authSession.getTrustToken());
                AuthResult response = new AuthResult(inputData);
                response.setGatewayData(userSession);
                return response;
            }
        };

        task.setListener(new AsyncTask.TaskListener<AuthResult>() {
            @Override
            public void onResult(TaskStatus status, AuthResult result) {
                boolean isStateCorrect;
                synchronized (mStateLock) {
                    // Moves to LOGIN_IN_PROGRESS only if nothing changed since the restore began;
                    // otherwise the callback gets NONE.
                    isStateCorrect = canRestoreSession(revision);
                    if (isStateCorrect) {
                        setState(LoginState.LOGIN_IN_PROGRESS);
                    }
                }
                if (!isStateCorrect) {
                    callback.onStartupType(AutoLoginType.NONE);
                    return;
                }
                // onLoginResponse sets the session, so handleLoginSuccess keeps it instead of
                // building another.
                onLoginResponse(LoginMode.SESSION_RESTORE, result);

                handleLoginSuccess(LoginMode.SESSION_RESTORE, inputData, result);

                // handleLoginSuccess may have failed and logged out, so the callback reports the
                // resulting state.
                if (isBusy()) {
                    callback.onStartupType(AutoLoginType.SESSION_RESTORE);
                } else {
                    callback.onStartupType(AutoLoginType.NONE);
                }
            }

            @Override
            public void onError(TaskStatus status, Exception error) {
                LoggerFactory.getLogger("SessionHandling").error("restoreSession failed {} {}", error.getClass(), error.getMessage());

                boolean isStateCorrect;
                synchronized (mStateLock) {
                    // On failure the stored session is cleared only if the state is unchanged, and
                    // startup falls back to credential or fingerprint login.
                    isStateCorrect = canRestoreSession(revision);
                    if (isStateCorrect) {
                        mCredentialsManager.clearSession();
                    }
                }
                if (isStateCorrect) {
                    startupLogin(navigation, callback);
                } else {
                    callback.onStartupType(AutoLoginType.NONE);
                }
            }
        });

        task.execute();
    }

    public final void startupLogin(Navigator navigation, StartupCallback callback) {
        // Tries auto-login from stored credentials first; if none starts and the mode is
        // FINGERPRINT, the fingerprint prompt is opened; otherwise the callback gets NONE.
        if (mState != LoginState.LOGGED_OUT) {
            callback.onStartupType(AutoLoginType.NONE);
            return;
        }
        if (isActive()) {
            callback.onStartupType(LoginManager.AutoLoginType.AUTOLOGIN);
        } else if (getMode() == LoginMode.FINGERPRINT) {
            navigation.showDialogOrRun("performStartupLogin::openStartupFingerprintLogin", ScreenHost.ACTION_PRIORITY_NAVIGATION, navigation::openStartupFingerprintLogin);
            callback.onStartupType(AutoLoginType.FINGERPRINT);
        } else {
            callback.onStartupType(LoginManager.AutoLoginType.NONE);
        }
    }

    public final void scheduleAutoLogin() {
        AppConfig appConfig = mClient.getAppConfigManager().getAppConfig();
        // Without a loaded config the auto-login waits for onConfigUpdated, since canLogin would
        // refuse; otherwise it is posted to the task queue.
        if (appConfig == null || !appConfig.isLoaded()) {
            performAutoLoginOnConfigUpdate.set(true);
        } else {
            mClient.getTaskQueue().post(this::isActive);
        }
    }

    public final void clearAutoLoginFlags() {
        mClient.getLocalSettings().setRegistrationPending(false);
        mCredentialsManager.clearCredential(CredentialsStorage.Mode.AUTOLOGIN);
        mCredentialsManager.clearCredential(CredentialsStorage.Mode.FINGERPRINT);
    }

    public final boolean handleLoginInterceptor(SessionLoginException error) {
        Navigator navigation = mClient.getNavigation();
        // Without navigation or a stored workflow nothing can be shown, and handleLoginError
        // treats the error as a failure.
        if (navigation == null || workflowData == null
        ) {
            return false;
        }
        // Returning true means a screen was queued and the login stays paused; false lets
        // handleLoginError report a failure.
        switch (error.getErrorType()) {
            case TAC_INTERCEPTOR: {
                navigation.showDialogOrRun("handleTACInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, navigation::openTacWorkflow);
                return true;
            }
            case EMAIL_INTERCEPTOR: {
                navigation.showDialogOrRun("handleEmailInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, navigation::openEmailWorkflow);
                return true;
            }
            case HIGH_DEPOSIT_LIMIT_REGISTRATION_INTERCEPTOR: {
                navigation.showDialogOrRun("handleHighDepositLimitRegistrationInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> sendWorkflowSession(navigation));
                return true;
            }
            case HIGH_DEPOSIT_LIMIT_EXISTING_INTERCEPTOR: {
                navigation.showDialogOrRun("handleHighDepositLimitExistingInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openHighDepositLimitExisting(((LoginResultException) error).data));
                return true;
            }
            case KYC_VERIFICATION_EXPIRED_INTERCEPTOR: {
                navigation.showDialogOrRun("handleKYCVerificationExpiredInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openKycVerificationExpired(error.sessionId, error.platformToken));
                return true;
            }
            case UPGRADE_MARKETING_PREFERENCES_INTERCEPTOR: {
                navigation.showDialogOrRun("handleUpgradeMarketingPreferencesInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openUpgradeMarketingPreferences(error.sessionId, error.platformToken));
                return true;
            }
            case PASSWORD_EXPIRED_INTERCEPTOR: {
                navigation.showDialogOrRun("handlePasswordExpiredInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openPasswordExpired(error.sessionId, error.platformToken));
                return true;
            }
            case UPGRADE_ACCOUNT_INTERCEPTOR: {
                navigation.showDialogOrRun("handleUpgradeAccountInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openUpgradeAccount(((UpgradeAccountException) error).data));
                break;
            }
            case OTP_INTERCEPTOR: {
                // With the OTP page already open nothing new opens and true is returned; no
                // channels returns false, several open the channel list, and exactly one opens the
                // OTP workflow with its key.
                OtpView otpForm = navigation.getPage(PageType.WORKFLOW_OTP);
                if (otpForm == null) {
                    DepositLimitBean data = ((LoginResultException) error).data;
                    if (data == null || data.getOtpChannels().isEmpty()) {
                        return false;
                    } else if (data.getOtpChannels().size() > 1) {
                        navigation.showDialogOrRun("handleOtpWorkflowChannels", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openOtpChannels(data.getOtpChannels()));
                    } else {
                        navigation.showDialogOrRun("handleOTPInterceptor", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> navigation.openOtpWorkflow(data.getOtpChannels().keySet().iterator().next()));
                        return true;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Value holder for a paused login: equality and hash cover all three fields, and toString
     * lists them by name.
     */
    public static final class WorkflowData extends BaseBean {
        private final LoginMode mode;
        private final LoginFormState inputData;
        private final SessionLoginException error;

        public WorkflowData(LoginMode mode, LoginFormState inputData, SessionLoginException error) {
            this.mode = mode;
            this.inputData = inputData;
            this.error = error;
        }

        private boolean recordEquals(Object other) {
            if (other instanceof WorkflowData) {
                WorkflowData data = (WorkflowData) other;
                if (Objects.equals(mode, data.mode) && Objects.equals(inputData, data.inputData)
                        && Objects.equals(error, data.error)) {
                    return true;
                }
            }
            return false;
        }

        private Object[] recordFields() {
            return new Object[]{mode, inputData, error};
        }

        @Override
        public final boolean equals(Object other) {
            return recordEquals(other);
        }

        public SessionLoginException getError() {
            return error;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(mode, inputData, error);
        }

        @Override
        public final String toString() {
            return RecordStrings.toString(recordFields(), WorkflowData.class, "mode;inputData;error");
        }
    }

    @Override
    public long getSessionTime() {
        // Zero while logged out, since resetSession clears it.
        return mLoginTime;
    }

    @Override
    public void openNavigation(final Navigator navigator, final StartupCallback callback) {
        // Startup gets NONE unless logged out and canLogin passes. A stored session whose platform
        // token has expired is cleared, a valid one is restored by fetching user info, and without
        // one startup falls back to startupLogin.
        if (mState != LoginManager.LoginState.LOGGED_OUT || !canLogin()) {
            callback.onStartupType(LoginManager.AutoLoginType.NONE);
            return;
        }
        AuthSession authSession = mCredentialsManager.loadSession();
        if (authSession != null && TokenUtils.isTokenExpired(authSession.getPlatformToken(), mClient.getPreferences())) {
            mCredentialsManager.clearSession();
            authSession = null;
        }
        if (authSession != null) {
            restoreSession(authSession, navigator, callback);
        } else {
            startupLogin(navigator, callback);
        }
    }
}
