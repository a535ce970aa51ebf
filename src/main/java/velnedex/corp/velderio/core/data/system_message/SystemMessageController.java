/*
 * Picks the one system message to show and pushes it to registered listeners, with a timer that
 * dismisses timed messages. Pushed messages arrive through onMessage, which folds add, update and
 * remove operations into mDataQueue. Login, user-info, page, orientation and game events call
 * scheduleUpdate, which runs updateSelectedMessage on the navigation. That method ranks four fixed
 * local messages (deposit, biometric, KYC, questionnaire) above the queue and stores the choice in
 * mSelectedMessage, which the timer methods also read and change. A dismissed message is skipped
 * until its flag is cleared: for the fixed ones by a login start, for pushed ones by a newer
 * version.
 */
package velnedex.corp.velderio.core.data.system_message;

import app.game.GamePlayer;
import app.permission.CollectionUtils;
import app.questionnaire.QuestionnaireTrigger;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;
import velnedex.corp.velderio.core.web.WebPage;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts at once as the manager, the push-channel callback for message lists, a navigation listener
 * and a user-info listener; each of these roles leads into scheduleUpdate.
 */
public class SystemMessageController implements SystemMessageManager,
        PushMessageHandler.ChannelCallback<List<SystemMessage>>, Navigator.NavigationListener, UserDataManager.UserInfoListener {

    /**
     * A HashSet, so adding the same listener twice keeps a single entry and a single notification
     * per update.
     */
    private final Set<SystemMessageListener> mListeners = new HashSet<>();
    private final ClientContext mClientContext;
    /**
     * Holds the auto-dismiss task. It is null until a timer starts and is nulled by cancelTimer.
     * After pauseTimer or shutdownScheduler it stays non-null but shut down, which is why
     * updateSelectedMessage checks isShutdown as well as null.
     */
    private ScheduledExecutorService mScheduler;
    /**
     * Pushed messages in arrival order. updateSelectedMessage takes the first one that is not
     * dismissed and passes shouldShow. The queue is replaced with a fresh one when the system
     * feature is off.
     */
    private ConcurrentLinkedQueue<SystemMessage> mDataQueue = new ConcurrentLinkedQueue<>();
    /**
     * The message currently shown, or null. Listeners receive it on addListener and on each
     * update, and the timer methods read its duration, start time and saved remaining time.
     */
    private SystemMessage mSelectedMessage;

    /**
     * One instance per fixed message, so the dismiss flag persists across updates until the login
     * listener clears it.
     */
    private final SystemMessage KYC_MESSAGE = new SystemMessage.KycMessage();
    private final SystemMessage DEPOSIT_MESSAGE = new SystemMessage.DepositMessage();
    private final SystemMessage.BiometricMessage BIOMETRIC_MESSAGE = new SystemMessage.BiometricMessage();
    private final SystemMessage.QuestionnaireMessage QUESTIONNAIRE_MESSAGE = new SystemMessage.QuestionnaireMessage();

    /**
     * Registered on the remote config in onStart; it recomputes the selection when a game is
     * opened or initialized.
     */
    private final GamePlayer.GameListener mSliderListener = new GamePlayer.GameListener() {

        @Override
        public void onEvent(GamePlayer.GameEvent event) {
            if (event instanceof GamePlayer.GameEvent.Opened || event instanceof GamePlayer.GameEvent.Initialized) {
                scheduleUpdate();
            }
        }
    };

    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {

        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode errorCommand) {
            KYC_MESSAGE.setDismissed(false);
            DEPOSIT_MESSAGE.setDismissed(false);
            BIOMETRIC_MESSAGE.setDismissed(false);
            QUESTIONNAIRE_MESSAGE.setDismissed(false);
            if (mSelectedMessage != null && (mSelectedMessage.getType() == SystemMessage.SystemMessageType.KYC
                    || mSelectedMessage.getType() == SystemMessage.SystemMessageType.DEPOSIT
                    || mSelectedMessage.getType() == SystemMessage.SystemMessageType.BIOMETRIC
                    || mSelectedMessage.getType() == SystemMessage.SystemMessageType.QUESTIONNAIRE)) {
                mSelectedMessage = null;
                scheduleUpdate();
            }
        }

        @Override
        public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
            scheduleUpdate();
        }
    };

    public SystemMessageController(ClientContext clientContext) {
        mClientContext = clientContext;
    }

    /**
     * Saves the timer progress through saveElapsedTime, then posts the push-channel unsubscribe to
     * the task queue. applyConfig calls it when the system feature turns on, and onStart calls it
     * while the feature is on.
     */
    private void onBackground() {
        saveElapsedTime();
        mClientContext.getTaskQueue().post(this::unregisterDataListener);
    }

    /**
     * Stores the shown message's remaining time and stops its scheduler, then posts the
     * push-channel subscribe to the task queue. onStop calls it, and so does applyConfig when the
     * system feature is off.
     */
    private void onForeground() {
        pauseTimer();
        mClientContext.getTaskQueue().post(this::registerDataListener);
    }

    /**
     * Once subscribed, this controller receives system message list operations in onMessage.
     */
    public final void registerDataListener() {
        mClientContext.getWebSocketClient().getMessageHandler().subscribeSystemMessages(this);
    }

    public final void unregisterDataListener() {
        mClientContext.getWebSocketClient().getMessageHandler().unsubscribeSystemMessages(this);
    }

    /**
     * Returns early without a current config or with an empty geo country; the country is not used
     * beyond that check. A null previous config counts as every feature off, which is what
     * onCountryChanged passes. The method is synchronized, so config and country callbacks cannot
     * run it at the same time.
     */
    public final synchronized void applyConfig(AppConfig previous, AppConfig current, String geoCountry) {
        if (current == null || StringUtils.isEmpty(geoCountry)) {
            return;
        }

        final boolean previousSystemMessageEnable = previous != null && previous.features.systemMessages.system.isEnabled(mClientContext);
        final boolean isEnableSystemMessageConfig = current.features.systemMessages.system.isEnabled(mClientContext);

        // Example: previous off and current on runs onBackground. Current off runs onForeground
        // and empties the queue, whatever the previous state. On both times does nothing in this
        // block.
        if (!previousSystemMessageEnable && isEnableSystemMessageConfig) {
            onBackground();
        } else if (!isEnableSystemMessageConfig) {
            onForeground();
            // With the queue gone, updateSelectedMessage can only pick a fixed message or none.
            mDataQueue = new ConcurrentLinkedQueue<>();
            scheduleUpdate();
        }

        final boolean previousKycMessageEnable = previous != null && previous.features.systemMessages.kyc.isEnabled(mClientContext);
        final boolean previousDepositMessageEnable = previous != null && previous.features.systemMessages.deposit.isEnabled(mClientContext);

        // A reselection runs when a feature that was off now yields a required message. Otherwise,
        // a shown KYC or deposit message whose feature is now off is dropped. isKycRequired and
        // isDepositRequired read the config from the manager, not from the current argument.
        if ((!previousKycMessageEnable && isKycRequired()) || (!previousDepositMessageEnable && isDepositRequired())) {
            scheduleUpdate();
        } else if (mSelectedMessage != null &&
                ((!current.features.systemMessages.kyc.isEnabled(mClientContext) && mSelectedMessage.getType() == SystemMessage.SystemMessageType.KYC)
                || (!current.features.systemMessages.deposit.isEnabled(mClientContext) && mSelectedMessage.getType() == SystemMessage.SystemMessageType.DEPOSIT))) {
            mSelectedMessage = null;
            scheduleUpdate();
        }
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldInfo, GatewayUserInfo info) {
        scheduleUpdate();
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        applyConfig(oldConfig, newConfig, mClientContext.getGeoLocaleManager().getNormalizedCountry());
    }

    @Override
    public void onMessage(PushMessageHandler.PushChannelType channelType, PushMessageHandler.PushOperation action, List<SystemMessage> message) {
        switch (action) {
            case INITIAL:
                onInitialData(message);
                break;
            case ADD:
                // Appended at the tail, so earlier messages keep priority in the selection.
                mDataQueue.addAll(message);
                scheduleUpdate();
                break;
            case UPDATE:
                // Rebuilds the queue in its current order, replacing each entry that has a same-id
                // update with the merged copy. Updates whose id is not queued are dropped, and if
                // the update list repeats an id only the first match is used.
                List<SystemMessage> updateMessages = new ArrayList<>();
                for (SystemMessage item : mDataQueue) {
                    SystemMessage updateItem = CollectionUtils.findFirst(message, (arg) -> arg.getId().equals(item.getId()));
                    if (updateItem == null) {
                        updateMessages.add(item);
                    } else {
                        SystemMessage mergedMessage = mergeMessage(item, updateItem);
                        updateMessages.add(mergedMessage);
                    }
                }
                mDataQueue.clear();
                mDataQueue.addAll(updateMessages);
                scheduleUpdate();
                break;
            case REMOVE:
                // Removes every queued message whose id matches any removed message; ids that are
                // not queued are ignored.
                for (SystemMessage it : message) {
                    CollectionUtils.removeAllMatching(mDataQueue, (arg) -> it.getId().equals(arg.getId()));
                }
                scheduleUpdate();
                break;
        }
    }

    /**
     * Replaces the queue with the received list in its order, so messages missing from it are
     * dropped. An empty result clears the selection right away; otherwise the old selection stays
     * until updateSelectedMessage replaces it.
     */
    public final void onInitialData(List<SystemMessage> messages) {
        // Copied before clearing, because each incoming message is merged against the earlier
        // entry with its id.
        List<SystemMessage> localMessages = new ArrayList<>(mDataQueue);
        mDataQueue.clear();
        // carries the local dismiss and timer state over to the freshly received messages
        CollectionUtils.forEachItem(messages, (it) -> mergeWithList(localMessages, it));
        mDataQueue.addAll(messages);

        if (CollectionUtils.isNullOrEmpty(mDataQueue)) {
            mSelectedMessage = null;
        }

        scheduleUpdate();
    }

    /**
     * Needs both a selection and a scheduler. The scheduler is shut down but not nulled, so
     * saveElapsedTime can still tell that a timer was running.
     */
    public final void pauseTimer() {
        if (mSelectedMessage != null && mScheduler != null) {
            mSelectedMessage.setSavedRemaining(getRemainingTime());
            shutdownScheduler();
        }
    }

    /**
     * Forgets the scheduler, so the next updateSelectedMessage sees no timer and starts a new one
     * for a timed message.
     */
    public final void cancelTimer() {
        shutdownScheduler();
        mScheduler = null;
    }

    /**
     * Needs a shown message with a non-zero duration and a scheduler reference. Example: duration
     * 10000 and saved remaining 4000 give elapsed 6000, so the start time becomes now minus 6000
     * and startTimer schedules the dismiss in 4000 ms.
     */
    public final void saveElapsedTime() {
        if (mSelectedMessage != null && mSelectedMessage.getDuration() != 0 && mScheduler != null) {
            // shifts the start time so that only the saved remaining time is left, then restarts the timer
            long elapsed = mSelectedMessage.getDuration() - mSelectedMessage.getSavedRemaining();
            mSelectedMessage.setStartTime(System.currentTimeMillis() - elapsed);
            startTimer();
        }
    }

    /**
     * True only while the login manager is busy with an input session. The KYC status must also
     * ask for biometrics, be pending or failed, or the inbox must hold a biometrics-passed bonus.
     * Missing user info gives a null status and skips the inbox check.
     */
    public final boolean isBiometricRequired() {
        LoginManager loginManager = mClientContext.getLoginManager();
        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        KycStatus.BiometricsStatus kycStatus = userInfo != null ? userInfo.getKycStatus() : null;
        boolean biometricNeeded = kycStatus == KycStatus.BiometricsStatus.REQUIRED_PHOTO
                || kycStatus == KycStatus.BiometricsStatus.REQUIRED_VIDEO
                || kycStatus == KycStatus.BiometricsStatus.REQUIRED_VIDEO_AND_DOCUMENT
                || kycStatus == KycStatus.BiometricsStatus.REQUIRED_PHOTO_AND_DOCUMENT
                || kycStatus == KycStatus.BiometricsStatus.REQUIRED_MOTION_AND_DOCUMENT
                || kycStatus == KycStatus.BiometricsStatus.PENDING
                || kycStatus == KycStatus.BiometricsStatus.FAILED;

        boolean biometricsPassed = userInfo != null && CollectionUtils.findFirst(userInfo.getInbox(), it -> it.getType() == BonusList.BonusType.BIOMETRICS_PASSED) != null;

        return loginManager.getInputSession() != null && loginManager.isBusy() && (biometricNeeded || biometricsPassed);
    }

    /**
     * Needs a busy login with an input session, user info whose KYC is pending but not restricted,
     * and the deposit feature enabled in the current app config.
     */
    public final boolean isDepositRequired() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        LoginManager loginManager = mClientContext.getLoginManager();
        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        return loginManager.getInputSession() != null && loginManager.isBusy()
                && userInfo != null
                && userInfo.isKycPending()
                && !userInfo.isKycRestricted()
                && appConfig != null && appConfig.features.systemMessages.deposit.isEnabled(mClientContext);
    }

    /**
     * Needs a busy login with an input session, the brand's pending-document check, and the KYC
     * feature enabled in the current app config.
     */
    public final boolean isKycRequired() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        LoginManager loginManager = mClientContext.getLoginManager();
        BrandFeatures brandFeatures = mClientContext.getBrandConfig().getFeatures();
        return loginManager.getInputSession() != null && loginManager.isBusy()
                && brandFeatures.isPendingDocumentCheck(mClientContext)
                && appConfig != null && appConfig.features.systemMessages.kyc.isEnabled(mClientContext);
    }

    /**
     * Needs the brand questionnaire feature, a busy login with an input session, and a
     * pre-questionnaire bonus found by QuestionnaireTrigger.
     */
    public final boolean isQuestionnaireRequired() {
        LoginManager loginManager = mClientContext.getLoginManager();
        return mClientContext.getBrandConfig().getFeatures().isQuestionnaireEnabled()
                && loginManager.getInputSession() != null && loginManager.isBusy() && QuestionnaireTrigger.findUkPreQuestionnaire(mClientContext) != null;
    }

    /**
     * Creates a new single-thread scheduler on each start. With no time left, nothing is scheduled
     * and mScheduler keeps its old value. dismissSelected runs on the scheduler thread and hands
     * the reselection to the navigation through scheduleUpdate.
     */
    public final void startTimer() {
        long remaining = getRemainingTime();
        if (remaining > 0) {
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            mScheduler.schedule(this::dismissSelected, remaining, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry target, NavigationEntry current) {
        NavigationListenerCommands.onPageReplaced(this, navigator, target, current);
    }

    /**
     * Stops any pending dismiss task but keeps the reference, so isShutdown can tell a stopped
     * timer from no timer.
     */
    public final void shutdownScheduler() {
        if (mScheduler != null && !mScheduler.isShutdown()) {
            mScheduler.shutdownNow();
        }
    }

    /**
     * Mutates and returns the incoming copy. If its timestamp is strictly newer and that id is
     * shown, the timer is cancelled so the next update restarts it. Start time and saved remaining
     * time always come from the local copy. Example: a local copy at timestamp 5 that was
     * dismissed, merged with an update at 7, becomes visible; merged with an update at 5, it stays
     * dismissed.
     */
    public final SystemMessage mergeMessage(SystemMessage message, SystemMessage updateMessage) {
        boolean isNew = updateMessage.getTimestamp() > message.getTimestamp();
        if (isNew && mSelectedMessage != null && mSelectedMessage.getId().equals(updateMessage.getId())) {
            cancelTimer();
        }

        // a newer version of a message is shown again even if the old one was dismissed
        updateMessage.setDismissed(!isNew && message.isDismissed());
        updateMessage.setStartTime(message.getStartTime());
        updateMessage.setSavedRemaining(message.getSavedRemaining());
        return updateMessage;
    }

    /**
     * Merges into the first collection entry with the same id. Returns null and leaves message
     * untouched when no id matches.
     */
    public final SystemMessage mergeFromCollection(Collection<SystemMessage> messages, SystemMessage message) {
        SystemMessage item = CollectionUtils.findFirst(messages, (arg) -> message.getId().equals(arg.getId()));
        return item != null ? mergeMessage(item, message) : null;
    }

    /**
     * Runs the selection through the navigation's runNow, and does nothing while no navigation
     * exists.
     */
    public final void scheduleUpdate() {
        if (mClientContext.getNavigation() != null) {
            mClientContext.getNavigation().runNow(this::updateSelectedMessage);
        }
    }

    @Override
    public void addListener(SystemMessageListener listener) {
        if (mSelectedMessage != null) {
            listener.onMessageSelected(mSelectedMessage);
        }
        mListeners.add(listener);
    }

    /**
     * Priority order is deposit, biometric, KYC, questionnaire, then the first eligible pushed
     * message. A fixed message needs its *Required check, no dismiss flag and shouldShow, and
     * picking one cancels any running timer.
     */
    public final void updateSelectedMessage() {
        SystemMessage previous = mSelectedMessage;
        if (isDepositRequired() && !DEPOSIT_MESSAGE.isDismissed() && DEPOSIT_MESSAGE.shouldShow(mClientContext)) {
            mSelectedMessage = DEPOSIT_MESSAGE;
            cancelTimer();
        } else {
            if (isBiometricRequired() && !BIOMETRIC_MESSAGE.isDismissed() && BIOMETRIC_MESSAGE.shouldShow(mClientContext)) {
                GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
                KycStatus.BiometricsStatus kycStatus = userInfo != null ? userInfo.getKycStatus() : null;
                boolean biometricsPassed = userInfo != null && CollectionUtils.findFirst(userInfo.getInbox(), it -> it.getType() == BonusList.BonusType.BIOMETRICS_PASSED) != null;
                // PASSED is shown whenever the inbox holds a biometrics-passed bonus, even if the
                // KYC status still reads pending or failed.
                BIOMETRIC_MESSAGE.setStatus(biometricsPassed ? KycStatus.BiometricsStatus.PASSED : kycStatus);
                mSelectedMessage = BIOMETRIC_MESSAGE;
                cancelTimer();
            } else if (isKycRequired() && !KYC_MESSAGE.isDismissed() && KYC_MESSAGE.shouldShow(mClientContext)) {
                mSelectedMessage = KYC_MESSAGE;
                cancelTimer();
            } else if (isQuestionnaireRequired() && !QUESTIONNAIRE_MESSAGE.isDismissed() && QUESTIONNAIRE_MESSAGE.shouldShow(mClientContext)) {
                QuestionnaireRegulation regulation = null;
                String entryLabel = null;
                final BonusList.Bonus bonus = QuestionnaireTrigger.findUkPreQuestionnaire(mClientContext);
                if (bonus != null) {
                    regulation = QuestionnaireRegulation.UK_UKGC;
                    entryLabel = QuestionnaireTrigger.getEntryLabel(bonus);
                }
                // When no entry label is found, the selection stays as it was and the pushed queue
                // is not consulted in this pass.
                if (entryLabel != null) {
                    QUESTIONNAIRE_MESSAGE.setRegulation(regulation);
                    QUESTIONNAIRE_MESSAGE.setEntryLabel(entryLabel);
                    QUESTIONNAIRE_MESSAGE.setMandatory(false);
                    mSelectedMessage = QUESTIONNAIRE_MESSAGE;
                    cancelTimer();
                }
            } else {
                // Dismissed messages stay in the queue and are only skipped here. A match leaves
                // the timer untouched, and no match clears both the selection and the timer.
                boolean found = false;
                for (SystemMessage message : mDataQueue) {
                    if (!message.isDismissed() && message.shouldShow(mClientContext)) {
                        mSelectedMessage = message;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    mSelectedMessage = null;
                    cancelTimer();
                }
            }
        }
        // Timer handling sits inside the loop, so no timer starts while there are no listeners. The
        // loop runs over a copy: a listener's page may add or remove listeners while it is told.
        for (SystemMessageListener listener : new ArrayList<>(mListeners)) {
            if (mSelectedMessage != null) {
                listener.onMessageSelected(mSelectedMessage);
                // Moving to a different id cancels the old timer, so the check below can start one
                // for the new message.
                if (previous != null && !previous.getId().equals(mSelectedMessage.getId())) {
                    cancelTimer();
                }
                // A timed message with no live scheduler gets a fresh start time. Example:
                // duration 5000 set at time T gives 5000 remaining at T, and the dismiss runs at
                // T+5000.
                if (mSelectedMessage.getDuration() > 0 && (mScheduler == null || mScheduler.isShutdown())) {
                    mSelectedMessage.setStartTime(System.currentTimeMillis());
                    startTimer();
                }
            } else {
                // Each listener is told onNoMessage on every update without a selection, even if
                // nothing was shown before.
                listener.onNoMessage();
            }
        }
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry page) {
        NavigationListenerCommands.onPagePopped(this, navigator, page);
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry page) {
        NavigationListenerCommands.onPagePaused(this, navigator, page);
    }

    @Override
    public void onVisibilityChanged(boolean online) {
        NavigationListenerCommands.onVisibilityChanged(this, online);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation currentOrientation) {
        scheduleUpdate();
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry page) {
        scheduleUpdate();
    }

    /**
     * Adds a callback to each pushed page. When it runs for the deposit-funds portal page while a
     * deposit message is shown, that message is dismissed. The cast assumes that every
     * PORTAL_BROWSER page is a WebPage.
     */
    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry page) {
        page.addNavigationCallback(new NavigationEntry.NavigationCallback() {

            @Override
            public void run() {
                if (page.getType() == PageType.PORTAL_BROWSER && ((WebPage) page).getPageType() == WebPage2.DEPOSIT_FUNDS) {
                    if (mSelectedMessage != null && mSelectedMessage.getType() == SystemMessage.SystemMessageType.DEPOSIT) {
                        dismissSelected();
                    }
                }
            }
        });
    }

    @Override
    public void onCountryChanged(String countryCode) {
        applyConfig(null, mClientContext.getAppConfigManager().getAppConfig(), countryCode);
    }

    @Override
    public void onStart() {
        if (isSystemMessageEnabled()) {
            onBackground();
        }
        mClientContext.getUserDataManager().addUserInfoChangedListener(this);
        mClientContext.getNavigation().addListener(this);
        mClientContext.getRemoteConfig().addListener(mSliderListener);
        mClientContext.getLoginManager().addListener(mAuthListener);
    }

    @Override
    public void onStop() {
        onForeground();
        mClientContext.getNavigation().removeListener(this);
        mClientContext.getRemoteConfig().removeListener(mSliderListener);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);
        mClientContext.getLoginManager().removeListener(mAuthListener);
    }

    @Override
    public SystemMessage getCurrentMessage() {
        return mSelectedMessage;
    }

    @Override
    public void refresh() {
        scheduleUpdate();
    }

    @Override
    public void removeListener(SystemMessageListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry page) {
        scheduleUpdate();
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType ignored) {
        NavigationListenerCommands.onPageFocused(this, navigator, ignored);
    }

    @Override
    public void dismissSelected() {
        if (mSelectedMessage != null) {
            cancelTimer();
            mSelectedMessage.setDismissed(true);
            mSelectedMessage = null;
            scheduleUpdate();
        }
    }

    /**
     * Milliseconds left, clamped at 0, and 0 with no selection. Example: duration 8000 started
     * 3000 ms ago gives 5000; started 9000 ms ago it gives 0.
     */
    public final long getRemainingTime() {
        if (mSelectedMessage != null) {
            long duration = mSelectedMessage.getDuration();
            long startTime = mSelectedMessage.getStartTime();
            long remaining = duration - (System.currentTimeMillis() - startTime);
            return remaining > 0 ? remaining : 0;
        } else {
            return 0;
        }
    }

    /**
     * False while no app config is loaded.
     */
    public final boolean isSystemMessageEnabled() {
        AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
        return config != null && config.features.systemMessages.system.isEnabled(mClientContext);
    }

    /**
     * The return value is not needed, because mergeMessage mutates message and returns it;
     * onInitialData relies on that mutation.
     */
    public final void mergeWithList(List<SystemMessage> messages, SystemMessage message) {
        mergeFromCollection(messages, message);
    }
}
