/*
 * Watches user data and page navigation, and opens a UK_UKGC questionnaire screen when the user's
 * pending actions hold an unopened one and no conflicting page is showing. Static finders filter
 * PendingActions by regulation label, PRE or POST stage, blocking flag and opened flag; other
 * static helpers look up inbox messages that announce a questionnaire. Callbacks arrive only after
 * registerListeners; onUserDataChanged and onPageResumed both feed checkQuestionnaire, which marks
 * the action opened and posts the opening to the navigator. A static AtomicBoolean shared by all
 * instances records a screen that is scheduled but not yet opened, and hasQuestionnaire reads it.
 */
package app.questionnaire;

import actions.PendingActionsUtils;

import velnedex.corp.velderio.core.ClientContext;
import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.PendingActions;
import velnedex.corp.velderio.core.data.system_message.SystemMessage;
import velnedex.corp.velderio.core.data.system_message.SystemMessageManager;
import velnedex.corp.velderio.core.data.user.UserData;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;
import velnedex.corp.velderio.core.questionnaire.QuestionnairePageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireTiming;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.concurrent.atomic.AtomicBoolean;

public class QuestionnaireTrigger implements ListenerRegistry, SystemMessageManager.SystemMessageListener,
        UserDataManager.UserDataListener, Navigator.NavigationListener {
    // Set while a questionnaire screen has been scheduled but not yet opened.
    private static final AtomicBoolean sQuestionnaireOpeningPending = new AtomicBoolean(false);
    private final ClientContext mClientContext;

    public QuestionnaireTrigger(ClientContext mClientContext) {
        this.mClientContext = mClientContext;
    }

    /**
     * Returns the first action that is a QUESTIONNAIRE for the given regulation at the PRE stage,
     * blocking and not yet opened; a null questionnaireId accepts any id. Missing details are
     * compared as empty strings, so the label checks do not dereference null. Returns null when
     * the user has no data or no pending actions.
     */
    public static PendingActions.Action findBlockingPreQuestionnaire(ClientContext clientContext,
            QuestionnaireRegulation regulation, String questionnaireId) {
        PendingActions pendingActions = getPendingActions(clientContext);
        if (pendingActions != null) {
            return PendingActionsUtils.findFirst(pendingActions, action -> {
                boolean hasDetails = action.getDetails() != null;
                String actionRegulation = hasDetails ? action.getDetails().getRegulation() : "";
                String stage = hasDetails ? action.getDetails().getStage() : "";
                return action.getType() == PendingActions.ActionType.QUESTIONNAIRE
                        && actionRegulation.equals(regulation.getLabel())
                        && stage.equals(QuestionnaireTiming.PRE.getLabel())
                        && (questionnaireId == null || questionnaireId.equals(action.getDetails().getId()))
                        && action.isBlocking() && !action.isOpened();
            });
        }
        return null;
    }

    /**
     * Like findPreQuestionnaire but for the POST stage; only non-blocking, unopened actions
     * qualify, so a blocking POST action is never returned here.
     */
    public static PendingActions.Action findPostQuestionnaire(PendingActions pendingActions,
            QuestionnaireRegulation regulation) {
        return PendingActionsUtils.findFirst(pendingActions, action -> {
            boolean hasDetails = action.getDetails() != null;
            String actionRegulation = hasDetails ? action.getDetails().getRegulation() : "";
            String stage = hasDetails ? action.getDetails().getStage() : "";
            return action.getType() == PendingActions.ActionType.QUESTIONNAIRE
                    && actionRegulation.equals(regulation.getLabel())
                    && stage.equals(QuestionnaireTiming.POST.getLabel()) && !action.isBlocking() && !action.isOpened();
        });
    }

    /**
     * Fixed to UK_UKGC with no id filter; hasQuestionnaire uses it to detect a blocking pre
     * questionnaire.
     */
    public static PendingActions.Action findBlockingUkPreQuestionnaire(ClientContext clientContext) {
        return findBlockingPreQuestionnaire(clientContext, QuestionnaireRegulation.UK_UKGC, null);
    }

    public static PendingActions.Action findBlockingUkPreQuestionnaireById(ClientContext clientContext,
            String questionnaireId) {
        return findBlockingPreQuestionnaire(clientContext, QuestionnaireRegulation.UK_UKGC, questionnaireId);
    }

    /**
     * Non-blocking counterpart of findBlockingPreQuestionnaire that searches the given list
     * instead of reading it from the context; checkQuestionnaire falls back to it when no post
     * questionnaire is found.
     */
    public static PendingActions.Action findPreQuestionnaire(PendingActions pendingActions,
            QuestionnaireRegulation regulation) {
        return PendingActionsUtils.findFirst(pendingActions, action -> {
            boolean hasDetails = action.getDetails() != null;
            String actionRegulation = hasDetails ? action.getDetails().getRegulation() : "";
            String stage = hasDetails ? action.getDetails().getStage() : "";
            return action.getType() == PendingActions.ActionType.QUESTIONNAIRE
                    && actionRegulation.equals(regulation.getLabel())
                    && stage.equals(QuestionnaireTiming.PRE.getLabel()) && !action.isBlocking() && !action.isOpened();
        });
    }

    /**
     * The inbox message that announces a UK PRE questionnaire, or null.
     */
    public static BonusList.Bonus findUkPreQuestionnaire(ClientContext clientContext) {
        return findUkPreQuestionnaireFor(clientContext, null);
    }

    /**
     * The inbox message's questionnaire group label, or null when it carries no questionnaire.
     */
    public static String getEntryLabel(BonusList.Bonus bonus) {
        return bonus.getQuestionnaire() != null ? bonus.getQuestionnaire().groupLabel : null;
    }

    /**
     * The inbox message that announces the UK PRE questionnaire with this id, or null; a null
     * questionnaireId matches any id. Null also when there is no user info.
     */
    public static BonusList.Bonus findUkPreQuestionnaireFor(ClientContext clientContext, String questionnaireId) {
        GatewayUserInfo userInfo = clientContext.getUserDataManager().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        // All four conditions must hold, and the id check reads questionnaireId only after the
        // questionnaire is known to be non-null.
        return CollectionUtils.findFirst(userInfo.getInbox(), bonus -> bonus.getQuestionnaire() != null
                && (questionnaireId == null || questionnaireId.equals(bonus.getQuestionnaire().questionnaireId))
                && QuestionnaireRegulation.UK_UKGC.getLabel().equals(bonus.getQuestionnaire().label)
                && QuestionnaireTiming.PRE.getLabel().equals(bonus.getQuestionnaire().notificationStage));
    }

    /**
     * Null when the user data manager has no user data yet; callers treat that as nothing pending.
     */
    public static PendingActions getPendingActions(ClientContext clientContext) {
        UserData userData = clientContext.getUserDataManager().getUserData();
        if (userData != null) {
            return userData.getPendingActions();
        }
        return null;
    }

    public static String getQuestionnaireId(PendingActions.Action action) {
        PendingActions.ActionDetails details = action.getDetails();
        if (details != null) {
            return details.getId();
        }
        return null;
    }

    /**
     * Decides in this order: a disabled feature gives false, a scheduled opening gives true, and
     * no pending actions gives false. Otherwise the result is true if any blocking UK pre,
     * non-blocking pre or non-blocking post questionnaire is unopened. For example, a list holding
     * only an opened post action passes every finder without a match and returns false.
     */
    public static boolean hasQuestionnaire(ClientContext clientContext) {
        if (clientContext.getAppConfigManager().getConfig().isQuestionnaireEnabled()) {
            // The flag is checked first so that the gap between scheduling and opening still
            // counts as having a questionnaire, since by then the action is marked opened and the
            // finders no longer see it.
            if (isQuestionnaireOpeningPending()) {
                return true;
            }
            PendingActions pendingActions = getPendingActions(clientContext);
            if (pendingActions != null) {
                if (findBlockingUkPreQuestionnaire(clientContext) == null) {
                    QuestionnaireRegulation regulation = QuestionnaireRegulation.UK_UKGC;
                    if (findPreQuestionnaire(pendingActions, regulation) == null
                            && findPostQuestionnaire(pendingActions, regulation) == null) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public static boolean isQuestionnaireOpeningPending() {
        return sQuestionnaireOpeningPending.get();
    }

    @Override
    public void onUserDataChanged(UserData oldData, UserData newData) {
        // Uses the new data's pending actions directly; newData is dereferenced without a null
        // check.
        checkQuestionnaire(newData.getPendingActions());
    }

    /**
     * The remaining navigation callbacks are forwarded to NavigationListenerCommands with this
     * listener; the message callbacks and onPagePaused do nothing.
     */
    @Override
    public void onPageReplaced(Navigator navigation, NavigationEntry oldPage, NavigationEntry newPage) {
        NavigationListenerCommands.onPageReplaced(this, navigation, oldPage, newPage);
    }

    @Override
    public void onMessageSelected(SystemMessage message) {}

    @Override
    public void onNoMessage() {}

    @Override
    public void onPagePushed(Navigator navigation, NavigationEntry page) {
        NavigationListenerCommands.onPagePushed(this, navigation, page);
    }

    @Override
    public void onPageClosed(Navigator navigation, NavigationEntry page) {
        NavigationListenerCommands.onPageClosed(this, navigation, page);
    }

    @Override
    public void onVisibilityChanged(boolean locked) {
        NavigationListenerCommands.onVisibilityChanged(this, locked);
    }

    @Override
    public void unregisterListeners() {
        // Both unregister and register clear the flag, dropping any stale scheduled state; because
        // the flag is static, this also affects every other instance.
        sQuestionnaireOpeningPending.set(false);
        mClientContext.getSystemMessages().removeListener(this);
        mClientContext.getUserDataManager().removeUserDataListener(this);
        mClientContext.getNavigation().removeNavigationListener(this);
    }

    @Override
    public void registerListeners() {
        sQuestionnaireOpeningPending.set(false);
        mClientContext.getSystemMessages().addListener(this);
        mClientContext.getUserDataManager().addUserDataListener(this);
        mClientContext.getNavigation().addNavigationListener(this);
    }

    @Override
    public void onPagePaused(Navigator navigation, NavigationEntry page) {}

    /**
     * Opens at most one questionnaire at a time. It does nothing without pending actions, when the
     * feature is disabled or there is no navigator, while an opening is already scheduled, or
     * while a questionnaire, mega box pop-up, questionnaire web page or intervention message is
     * open.
     */
    public final void checkQuestionnaire(PendingActions pendingActions) {
        if (pendingActions != null && mClientContext.getAppConfigManager().getConfig().isQuestionnaireEnabled()) {
            Navigator navigation = mClientContext.getNavigation();
            if (navigation != null) {
                if (!sQuestionnaireOpeningPending.get() && !navigation.isPageOpened(PageType.QUESTIONNAIRE)
                        && !navigation.isPageOpened(PageType.MEGA_BOX_POP_UP)
                        && !navigation.isPageOpen(WebPage2.QUESTIONNAIRE)
                        && !navigation.isPageOpened(PageType.INTERVENTION_MESSAGE)) {
                    QuestionnaireRegulation regulation = QuestionnaireRegulation.UK_UKGC;
                    // A pending post questionnaire takes precedence over a pre questionnaire.
                    PendingActions.Action action = findPostQuestionnaire(pendingActions, regulation);
                    // A post action opens on the THANK_YOU screen and a pre action on WELCOME.
                    QuestionnairePageType screen = QuestionnairePageType.THANK_YOU;
                    if (action == null) {
                        action = findPreQuestionnaire(pendingActions, regulation);
                        screen = QuestionnairePageType.WELCOME;
                    }
                    // compareAndSet lets only one caller schedule an opening when checks race; a
                    // caller that loses leaves its action unmarked for a later check. Marking the
                    // action opened keeps the finders from returning it again.
                    if (action != null && sQuestionnaireOpeningPending.compareAndSet(false, true)) {
                        action.setOpened(true);
                        // These are copied into effectively final locals because the lambda cannot
                        // capture the reassigned action and screen variables.
                        PendingActions.Action actionToOpen = action;
                        QuestionnairePageType screenToOpen = screen;
                        // The opening runs later in the navigator's posted task, and the flag
                        // stays set until then; this method never opens blocking actions, because
                        // both finders it uses skip them.
                        navigation.post2(() -> {
                            BonusList.QuestionnaireParams params = new BonusList.QuestionnaireParams();
                            params.setQuestionnaireId(getQuestionnaireId(actionToOpen));
                            params.setLabel(regulation.getLabel());
                            navigation.openQuestionnaire(params, screenToOpen);
                            sQuestionnaireOpeningPending.set(false);
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onPageResumed(Navigator navigation, NavigationEntry page) {
        // Rechecks only when a main page resumes, reading the current pending actions from the
        // context, since this event brings no new data.
        if (PageType.isMainPage(page)) {
            checkQuestionnaire(getPendingActions(mClientContext));
        }
    }

    @Override
    public void onPageFocused(Navigator navigation, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigation, pageType);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation status) {
        NavigationListenerCommands.onOrientationChanged(this, status);
    }

    @Override
    public void onPagePopped(Navigator navigation, NavigationEntry page) {
        NavigationListenerCommands.onPagePopped(this, navigation, page);
    }
}
