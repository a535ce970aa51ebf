/*
 * Presents the registration web page: it builds the start URI from saved preferences and screen
 * parameters, then reacts to JSON actions the page posts through onJavaScriptAction. Each action
 * type goes to a handler. A handler may record analytics, store values in AppPreferences or update
 * the screen through posted view actions. On success it parses a UserSession and hands it to the
 * LoginManager together with post-login steps. Device intel is collected on the task queue and
 * then delivered to the page bridge. The fields isCloseAsBack and mLastStep carry page-show state
 * from one action to the next. The presenter acts as a navigator listener while attached and as a
 * client-context listener after detaching.
 */
package velnedex.corp.velderio.core.web;

import app.analytics.AnalyticsEventHub;
import auth.AuthResult;
import app.analytics.events.ApiBridge;
import app.consent2.ConsentManager;
import app.tracking.Listener;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.data.parser.UserSessionParser;
import velnedex.corp.velderio.core.device_intel.DeviceIntel;
import velnedex.corp.velderio.core.device_intel.DeviceIntelCollector;
import velnedex.corp.velderio.core.login.RecorderState;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.post_login.OpenPageAction;
import velnedex.corp.velderio.core.login.base.post_login.KycUploadAction;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.login.workflow.LoginFormView;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

/**
 * Navigator page events are passed to NavigationListenerCommands, and consent-manager readiness
 * can trigger a new device-intel request.
 */
public class RegistrationPresenter extends WebPortalPresenter<WebBrowser>
        implements Navigator.NavigationListener, Listener {

    /**
     * Feature names passed to analytics; mapActionToFeature picks one of them for each form
     * action.
     */
    private static final String FEATURE_REGISTER = "register";
    private static final String FEATURE_REGISTER_NAV = "register_nav";

    /**
     * Matched in onJavaScriptAction against the "type" field of each JSON message.
     */
    private static final String ACTION_REGISTRATION_SUCCESS = "@register/success";
    private static final String ACTION_REGISTRATION_ERROR = "@register/error";
    private static final String ACTION_REGISTRATION_WELCOME_OFFER_CODE = "@register/welcome_offer_code";
    private static final String ACTION_INVALID_DATA = "@app/invalid_data";

    /**
     * KEY_PLAYER_DATA names a serializable screen argument holding login details; its presence
     * sends the details to the bridge and adds login=true to the initial URI.
     */
    public static final String KEY_PLAYER_DATA = "playerData";
    public static final String KEY_WELCOME_OFFERS_TYPE = "welcomeOffersType";

    /**
     * Filled in onViewAttached and handed to KycUploadAction after a successful registration. The
     * presence of the "action" key also makes onViewDetached clear the navigation stack.
     */
    protected Map<String, String> postActions = new HashMap<>();

    private boolean isCloseAsBack;
    /**
     * Step last tracked by handlePageShow, so a repeated step does not call trackPageOpened again;
     * it is empty until the first step is tracked.
     */
    private String mLastStep;
    /**
     * Makes onEditStarted call endSession only on the first edit.
     */
    protected boolean trackedRegistrationStarted;
    /**
     * Set when the page asks for fingerprinting. While it is true, onConsentManagerReady requests
     * device intel again, and collectDeviceIntel clears it once a result carries an app instance
     * id.
     */
    private boolean firebaseInstanceIdReadyForProcessing;

    public RegistrationPresenter(ClientContext clientContext) {
        super(clientContext, WebPage2.REGISTRATION);
        isCloseAsBack = false;
        mLastStep = "";
        trackedRegistrationStarted = false;
        firebaseInstanceIdReadyForProcessing = false;
    }

    @Override
    public void sendLoginToken(final WebBrowser screen) {
        // When player details were passed as an argument, they go straight to the bridge and the
        // default token path is skipped.
        final LoginErrors.LoginPlayerDetails playerDetails = (LoginErrors.LoginPlayerDetails) screen.getSerializableArgument(KEY_PLAYER_DATA);
        if (playerDetails != null) {
            screen.getBridge().setLoginData(playerDetails);
        } else {
            super.sendLoginToken(screen);
        }
    }

    @Override
    public void onConsentManagerReady(ConsentManager consentManager) {
        // Requests intel again only if the page asked for fingerprinting and no instance id has
        // arrived yet.
        if (firebaseInstanceIdReadyForProcessing) {
            postViewAction(this::triggerDeviceIntel);
        }
    }

    /**
     * Takes the screen only to match the posted view action; the screen is not used.
     */
    public final void triggerDeviceIntel(WebBrowser screen) {
        requestDeviceIntel();
    }

    @Override
    public void onJavaScriptAction(final String json) {
        mLogger.info("RegistrationPresenter onJavaScriptAction: {}", json);
        try {
            // The whole message is parsed into a tree. A malformed string, or a missing "type"
            // field (type is null, so asText throws), ends in the catch below and is only logged.
            JsonFactory factory = new JsonFactory(new ObjectMapper());
            final JsonNode action = (JsonNode) factory.createParser(json).readValueAsTree();
            JsonNode type = action.get("type");
            JsonNode payload = action.get("payload");
            // Payload-based actions are skipped when the payload is absent, while fingerprinting
            // and close need none. Unknown types go to the superclass.
            switch (type.asText()) {
                case ACTION_REGISTRATION_SUCCESS:
                    if (payload != null) {
                        handleRegistrationSuccess(payload);
                    }
                    break;

                case ACTION_REGISTRATION_ERROR:
                    if (payload != null) {
                        handleRegistrationError(payload);
                    }
                    break;

                case ACTION_REGISTRATION_WELCOME_OFFER_CODE:
                    if (payload != null) {
                        handleWelcomeOfferCode(payload);
                    }
                    break;

                case ACTION_INVALID_DATA:
                    if (payload != null) {
                        handleInvalidData(payload);
                    }
                    break;

                case "@app/deviceFingerprinting":
                    onDeviceFingerprinting();
                    break;

                case "@app/close":
                    // The full action, not just its payload, is handed to handleClose through
                    // postViewAction.
                    postViewAction((screen) -> handleClose2(action, screen));
                    break;
                case "@form/interact":
                    if (payload != null)
                        handleFormInteract(payload);
                    break;
                case "@app/account-journey":
                    if (payload != null) {
                        handleAccountJourney(payload);
                    }
                    break;
                case "@page/show":
                    // Reset before handlePageShow, so a show that lacks actionClose returns back
                    // presses to normal handling.
                    isCloseAsBack = false;
                    if (payload != null) {
                        handlePageShow(payload);
                    }
                    break;
                case "@app/edit_started":
                    if (payload != null) {
                        onEditStarted(payload);
                    }
                    break;
                default:
                    super.onJavaScriptAction(json);
                    break;
            }
        } catch (Exception e) {
            mLogger.error("onJavaScriptAction failed!", e);
        }
    }

    @Override
    public String getTag() {
        return "registration";
    }

    /**
     * Extra parameters for trackTiming after a successful registration; this class always returns
     * an empty map.
     */
    public Map<String, Object> buildTrackingParams(final JsonNode payload) {
        return new HashMap<>();
    }

    public final void handleClose2(JsonNode action, WebBrowser screen) {
        handleClose(action, screen);
    }

    /**
     * Runs on the task queue through requestDeviceIntel. The REGISTER reCAPTCHA action is passed
     * only when the config exists and the feature is enabled; otherwise the collector gets null.
     */
    public final void collectDeviceIntel() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();

        final boolean reCaptchaV3Enabled = (appConfig != null) &&
                appConfig.features.registration.reCaptchaV3.isEnabled(mClientContext);

        DeviceIntel deviceIntel;
        // If collection is interrupted, an empty DeviceIntel is used, so the bridge still receives
        // a value.
        try {
            deviceIntel = DeviceIntelCollector.collect(
                    mClientContext,
                    "registration",
                    reCaptchaV3Enabled ? RecorderState.Action.REGISTER : null);
        } catch (InterruptedException interruptedException) {
            mLogger.warn("DeviceIntelCollector interrupted: {}", interruptedException.getMessage());
            deviceIntel = new DeviceIntel();
        }

        final DeviceIntel finalDeviceIntel = deviceIntel;
        postViewLockedAction(screen -> screen.getBridge().setDeviceIntel(finalDeviceIntel));

        // Once an instance id is present, later consent-ready events no longer start collection
        // again.
        if (finalDeviceIntel.firebaseAppInstanceId != null) {
            firebaseInstanceIdReadyForProcessing = false;
        }
    }

    public void refreshView(WebBrowser screen) {
        loadInitialUrl(screen);
    }

    @Override
    public URI getInitialUri(WebBrowser screen) {
        // Query parameters are appended only when at least one was found; otherwise the base URI
        // is returned unchanged.
        final URI uri = super.getInitialUri(screen);

        final Map<String, String> params = new HashMap<>();

        AppPreferences appPreferences = mClientContext.getLocalSettings();
        final String btag = appPreferences.getMarketMoverSavedUser();
        if (!StringUtils.isEmpty(btag)) {
            params.put("btag", btag);
        }

        final Pair<String, String> primaryPair = appPreferences.getPrimaryPair();
        if (primaryPair != null) {
            final String bonusCode = primaryPair.getFirst();
            final String dateStr = primaryPair.getSecond();
            // The pair's second value is read as epoch millis. The bonus code is sent only while
            // it is less than one whole day old: saved 23h ago gives toDays 0, so it is sent;
            // saved 25h ago gives 1, so it is dropped. A time in the future gives a negative day
            // count, so it is also sent. A non-numeric time drops the code.
            if (StringUtils.isLong(dateStr)) {
                final long dateDiff = System.currentTimeMillis() - Long.parseLong(dateStr);
                if (TimeUnit.MILLISECONDS.toDays(dateDiff) < 1) {
                    params.put("bonusCode", bonusCode);
                }
            }
        }

        // Tells the page it was opened with login details.
        if (screen.getSerializableArgument(KEY_PLAYER_DATA) != null) {
            params.put("login", "true");
        }

        // Provider, key and session token screen params are forwarded only when they are
        // non-empty.
        final String provider = screen.getParam("provider");
        if (!StringUtils.isEmpty(provider)) {
            params.put("provider", provider);
        }

        final String key = screen.getParam("key");
        if (!StringUtils.isEmpty(key)) {
            params.put("key", key);
        }

        final String lsmSessionToken = screen.getParam("lsm_session_token");
        if (!StringUtils.isEmpty(lsmSessionToken)) {
            params.put("lsm_session_token", lsmSessionToken);
        }

        if (!params.isEmpty()) {
            return appendQueryParams(uri, params);
        }

        return uri;
    }

    /**
     * Only "topNav" maps to the nav feature. Every other value, including "next", "register" and
     * unknown actions, gives FEATURE_REGISTER, and the match ignores case.
     */
    public String mapActionToFeature(String action) {
        if ("next".equalsIgnoreCase(action)) {
            return FEATURE_REGISTER;
        }
        if ("topNav".equalsIgnoreCase(action)) {
            return FEATURE_REGISTER_NAV;
        }
        if ("register".equalsIgnoreCase(action)) {
            return FEATURE_REGISTER;
        }
        return FEATURE_REGISTER;
    }

    /**
     * Always null in this class, so trackLink gets a null target.
     */
    public String getActionTarget(String action) {
        return null;
    }

    /**
     * Always null in this class, which skips the opt-in branch in handleFormInteract.
     */
    public Boolean getActionFlag(String action) {
        return null;
    }

    @Override
    public void handleFormInteract(JsonNode payload) {
        // A missing page or action becomes an empty string. Step comes from data.step and stays
        // empty when that field is absent or blank.
        String page = payload.has("page") ? payload.get("page").asText() : "";
        String action = payload.has("action") ? payload.get("action").asText() : "";
        JsonNode dataNode = payload.get("data");
        String step = "";
        if (dataNode != null) {
            JsonNode tempNode = dataNode.get("step");
            if (tempNode != null && !StringUtils.isEmpty((tempNode.asText())))
                step = tempNode.asText();
        }
        // Only interactions on the registration page that carry an action are tracked.
        if (!StringUtils.isEmpty(action) && page.equals("registration")) {
            String feature = mapActionToFeature(action);
            String target = getActionTarget(action);
            AnalyticsEventHub.IMPL.trackLink(feature, step, target);

            // "back" is matched with case, while "login" ignores case; login starts a session only
            // on step "0".
            if ("back".equals(action)) {
                AnalyticsEventHub.IMPL.trackSearch(feature, step);
            } else if ("login".equalsIgnoreCase(action) && "0".equalsIgnoreCase(step)) {
                AnalyticsEventHub.IMPL.startSession();
            }
            Boolean optIn = getActionFlag(action);
            if (optIn != null && "0".equalsIgnoreCase(step)) {
                AnalyticsEventHub.IMPL.setOptIn(optIn);
            }
        }
    }

    public void handleRegistrationSuccess(final JsonNode payload) {
        try {
            // An error field inside a success message is handled as a failure and opens the login
            // workflow instead.
            if (payload.has("error")) {
                showRegistrationFailure();
                return;
            }

            if (payload.has(KEY_WELCOME_OFFERS_TYPE)) {
                final String welcomeOffersType = payload.get(KEY_WELCOME_OFFERS_TYPE).asText();
                if (!StringUtils.isEmpty(welcomeOffersType)) {
                    AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
                    if (appConfig != null && appConfig.features.welcomeOfferNavigation.isEnabled(mClientContext)) {
                        mClientContext.getLocalSettings().setSportsWidgetPinnedItems(welcomeOffersType);
                    }
                }
            }

            // The payload is turned back into text, and the parser is moved to its first token so
            // parsing starts at the payload's opening token.
            final JsonFactory factory = new JsonFactory(new ObjectMapper());
            final JsonParser jsonParser = factory.createParser(payload.toString());
            jsonParser.nextToken();

            final UserSession userSession = UserSessionParser.parseSession(mClientContext, jsonParser);
            // resultHandler carries the session to LoginManager.onResult below; AuthResult.attach
            // is called separately with its own fresh LoginFormState.
            final AuthResult resultHandler = new AuthResult(new LoginFormState());
            resultHandler.setGatewayData(userSession);

            AuthResult.attach(mClientContext, new LoginFormState(), userSession);

            long sessionTimeoutMillis = mClientContext.getBrandConfig().getPortalConfig().getSessionTimeout(mClientContext);
            AppPreferences localSettings = mClientContext.getLocalSettings();
            // The FIVES page step is queued only when isBogAllowed is false and the first launch
            // falls within one session timeout. For example, with a 30 min timeout and a first
            // launch 10 min ago, 10 < 30, so it is queued. A first-launch time of zero skips it.
            if (!localSettings.isBogAllowed()
                    && localSettings.getFirstLaunchTime() > 0
                    && System.currentTimeMillis() - localSettings.getFirstLaunchTime() < sessionTimeoutMillis) {
                postViewLockedAction(this::runFivesPostLogin);
            }
            // Both post-login steps are posted before onResult is called.
            postViewLockedAction(this::runPostLoginActions);
            mClientContext.getLoginManager().onResult(resultHandler);

            // Any exception in this block, including one from this getter chain, leads to
            // showRegistrationFailure.
            AnalyticsEventHub.IMPL.trackTiming(userSession.getUserInfo().getUserProfile().getUserId(), buildTrackingParams(payload));

            // Clears the saved experiment pair and the user id after a successful registration.
            localSettings.setExperimentPair(null);
            localSettings.setUserId("");

            // Calls isVisible2 on this screen, and on the login page if the navigator finds one.
            postViewAction((screen) -> {
                screen.isVisible2();
                ScreenHost loginScreen = screen.getNavigation().findPage(PageType.LOGIN);
                if (loginScreen != null) {
                    loginScreen.isVisible2();
                }
            });
        } catch (Exception e) {
            showRegistrationFailure();
        }
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType type) {
        // Each navigation event is passed to NavigationListenerCommands along with this presenter.
        NavigationListenerCommands.onPageFocused(this, navigator, type);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry current, NavigationEntry next) {
        NavigationListenerCommands.onPageReplaced(this, navigator, current, next);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePushed(this, navigator, entry);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navigator, entry);
    }

    /**
     * Pause events are ignored.
     */
    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {

    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navigator, entry);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    @Override
    public void onEditStarted(JsonNode payload) {
        super.onEditStarted(payload);
        if (!trackedRegistrationStarted) {
            AnalyticsEventHub.IMPL.endSession();
            trackedRegistrationStarted = true;
        }
    }

    /**
     * Called when the page asks for fingerprinting; the flag lets a later consent-ready event
     * request intel again.
     */
    public final void onDeviceFingerprinting() {
        firebaseInstanceIdReadyForProcessing = true;
        requestDeviceIntel();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    @Override
    public void onViewAttached(WebBrowser screen) {
        super.onViewAttached(screen);
        screen.reload();
        Navigator navigator = screen.getNavigation();
        navigator.addListener(RegistrationPresenter.this);
        // An action param is kept in postActions for KycUploadAction and also makes detaching
        // clear the stack. The registration entry is added every time.
        String action = screen.getParam("action");
        if (!StringUtils.isEmpty(action)) {
            postActions.put("action", action);
        }
        postActions.put("registration", "action");
        AnalyticsEventHub.IMPL.trackRequest(null,
                BaseDialogPresenter.RequestIdType.OPEN_REGISTRATION);
        // Removed here and re-added in onViewDetached, so the presenter is a client-context listener
        // only while stopped.
        mClientContext.removeListener(this);
    }

    @Override
    public void onViewDetached(WebBrowser screen) {
        super.onViewDetached(screen);
        Navigator navigator = screen.getNavigation();
        navigator.removeListener(RegistrationPresenter.this);
        // The stack is cleared only when an action param was supplied at attach time.
        if (postActions.containsKey("action")) {
            if (!navigator.isStackEmpty()) {
                navigator.clearStack();
            }
        }

        mClientContext.addListener(this);
    }

    @Override
    public void onLoginCancelled() {
        // Calls isVisible2 only when no LSM account login page is found in the navigation.
        postViewAction(screen -> {
            final ScreenHost entry = screen.getNavigation().findPage(PageType.LSM_ACCOUNT_LOGIN);
            if (entry == null) {
                screen.isVisible2();
            }
        });
    }

    @Override
    public void onPageResumed(Navigator navigation, NavigationEntry entry) {
        // Reacts only when the LSM account login page resumes. While login is busy, the screen's
        // isVisible2 runs; otherwise an invalid form logs the bridge out.
        if (entry.getType() == PageType.LSM_ACCOUNT_LOGIN) {
            if (mClientContext.getLoginManager().isBusy()) {
                postViewLockedAction(ScreenHost::isVisible2);
            } else {
                // Entries of type LSM_ACCOUNT_LOGIN are cast to LoginFormView.
                final LoginFormView workflow = (LoginFormView) entry;
                if (!workflow.isFormValid()) {
                    postViewLockedAction(screen -> screen.getBridge().logout());
                }
            }
        }
    }

    public final void handleInvalidData(JsonNode payload) {
        // All three fields are required; a missing one throws a NullPointerException, which
        // onJavaScriptAction catches and logs.
        String fieldName = payload.get("name").asText();
        int code = payload.get("code").asInt();
        String msg = payload.get("message").asText();
        AnalyticsEventHub.IMPL.trackOdds(fieldName, code, msg);
    }

    public final void handleAccountJourney(JsonNode payload) {
        if (payload != null) {
            // A missing email throws, and onJavaScriptAction logs it. Analytics are flushed before
            // the account email page opens.
            final String email = payload.get("email").asText();
            AnalyticsEventHub.IMPL.flush();
            postViewAction((screen) -> screen.getNavigation().openAccountEmail(email));
        }
    }

    @Override
    public void handlePageShow(JsonNode payload) {
        JsonNode params = payload.get("params");
        if (params != null) {
            JsonNode actionCloseNode = params.get("actionClose");
            if (actionCloseNode != null) {
                // Any value other than "back" sets the flag back to false.
                isCloseAsBack = actionCloseNode.asText().equals("back");
            }

            JsonNode groupReg = params.get("group_reg");
            if (groupReg != null) {
                String group = groupReg.asText();
                AnalyticsEventHub.IMPL.trackError(group);
            }

            JsonNode step = params.get("step");
            JsonNode stepName = params.get("step_name");
            String stepNameStr = "";
            if (stepName != null && !StringUtils.isEmpty((stepName.asText())))
                stepNameStr = stepName.asText();
            // Steps are tracked only when the step is non-empty and close is not treated as back.
            // trackPageOpened and stopPerformanceTrace fire only when the step changes, so steps
            // 1, 1, 2 give two calls; setCampaign runs on every call.
            if (step != null && !StringUtils.isEmpty(step.asText())) {
                if (!isCloseAsBack) {
                    if (!mLastStep.equals(step.asText())) {
                        AnalyticsEventHub.IMPL.trackPageOpened(portalPageName(getPortalPath()), step.asText(), stepNameStr);
                        stopPerformanceTrace();
                    }
                    mLastStep = step.asText();
                    AnalyticsEventHub.IMPL.setCampaign(step.asText());
                }
            }
        }
        // Title and back-button updates run even without params. Back is enabled only for
        // titleType "logo" and is disabled when the field is absent.
        JsonNode titleNode = payload.get("title");
        if (titleNode != null) {
            postViewAction(screen -> screen.setTitle(titleNode.asText()));
        }
        JsonNode titleTypeNode = payload.get("titleType");
        postViewAction(screen -> screen.setBackEnabled(titleTypeNode != null && "logo".equals(titleTypeNode.asText())));
    }

    /**
     * Gives the shared postActions map to KycUploadAction and sets it as the login manager's
     * post-login step.
     */
    public final void runPostLoginActions(WebBrowser screen) {
        mClientContext.getLoginManager().
                setPostLoginStep(new KycUploadAction(this.mClientContext, screen.getNavigation(), postActions));
    }

    /**
     * Sets the login manager's post-login step to open the FIVES page.
     */
    public final void runFivesPostLogin(WebBrowser screen) {
        mClientContext.getLoginManager().
                setPostLoginStep(new OpenPageAction(this.mClientContext, screen.getNavigation(), new PageRequest(PageType.FIVES)));
    }

    @Override
    public void loadInitialUrlIfNeeded(WebBrowser screen){
        // After the base load, any player details that were passed are pushed to the bridge, as
        // sendLoginToken does.
        super.loadInitialUrlIfNeeded(screen);
        final LoginErrors.LoginPlayerDetails playerDetails = (LoginErrors.LoginPlayerDetails) screen.getSerializableArgument(KEY_PLAYER_DATA);
        if(playerDetails != null){
            screen.getBridge().setLoginData(playerDetails);
        }
    }

    public final void requestDeviceIntel() {
        // Tracks the request, then collects on the task queue; collectDeviceIntel delivers the
        // result to the page.
        AnalyticsEventHub.IMPL.trackRequest(null,
                BaseDialogPresenter.RequestIdType.REQUEST_ID_REGISTRATION);
        mClientContext.getTaskQueue().post(this::collectDeviceIntel);
    }

    public final void handleRegistrationError(JsonNode payload) {
        JsonNode codeNode = payload.get("code");
        // Both code and message must be present, and the message is sent as the request id. For
        // example, code 409 with message "abc" sends "409" and "abc" for the REGISTRATION
        // endpoint.
        Integer code = codeNode != null ? codeNode.asInt() : null;

        JsonNode messageNode = payload.get("message");
        String requestId = messageNode != null ? messageNode.asText() : null;

        if (code != null && requestId != null) {
            final AnalyticsEventHub tracker = AnalyticsEventHub.IMPL;
            tracker.trackSelection(code, requestId);
            tracker.sendRequest(String.valueOf(code), requestId, ApiBridge.Endpoint.REGISTRATION);
        }
    }

    public void showRegistrationFailure() {
        // Opens the login workflow in registration mode with REGISTRATION_LOGIN_FAIL and a
        // cancelled exception, then calls isVisible2 on this screen.
        postViewAction(screen -> {
            final LoginFormState loginFormState = new LoginFormState();

            screen.getNavigation().openLoginWorkflow(
                    LoginManager.LoginMode.REGISTRATION,
                    loginFormState,
                    LoginErrors.LoginErrorType.REGISTRATION_LOGIN_FAIL,
                    new LoginErrors.LoginCancelledException());
            screen.isVisible2();
        });
    }

    public final void handleWelcomeOfferCode(final JsonNode payload) {
        final AppPreferences localSettings = mClientContext.getLocalSettings();

        final JsonNode sweepstakeCodeNode = payload.get("bonusCode");
        // Stores the code together with the current epoch millis. Without a bonusCode nothing is
        // stored and an empty code is tracked.
        if (sweepstakeCodeNode != null) {
            final Pair<String, String> offerCodePair = new Pair<>(sweepstakeCodeNode.asText(), String.valueOf(System.currentTimeMillis()));
            localSettings.setExperimentPair(offerCodePair);
        }

        String bonusCode = sweepstakeCodeNode == null ? "" : sweepstakeCodeNode.asText();
        AnalyticsEventHub.IMPL.trackScreen(bonusCode);
    }

    public void openRegisterNav() {
        // Tracks the nav feature with the last shown step, then clears the web view history.
        AnalyticsEventHub.IMPL.trackSearch(FEATURE_REGISTER_NAV, mLastStep);
        postViewLockedAction(WebView2::clearHistory);
    }

    @Override
    public void onBackPressed(WebBrowser screen) {
        // When the page marked close as back, a back press logs out through the bridge instead of
        // using the default handling.
        if (isCloseAsBack) {
            screen.getBridge().logout();
        } else {
            super.onBackPressed(screen);
        }
    }
}
