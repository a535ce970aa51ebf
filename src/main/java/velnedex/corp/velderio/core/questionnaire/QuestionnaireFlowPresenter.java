/*
 * Presents one page of a questionnaire flow. On bind it reads string arguments for the
 * questionnaire id, user questionnaire id, label, trigger type and page type, then renders the
 * page for that type when an input session exists, or calls the view's isVisible2 otherwise.
 * openQuestionnaire packs the same arguments into BonusList.QuestionnaireParams for navigation. A
 * login listener is added on bind and removed on unbind, and markCompleted records completion only
 * on the thank-you page.
 */
package velnedex.corp.velderio.core.questionnaire;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;

public class QuestionnaireFlowPresenter extends BasePresenter<QuestionnaireScreen> {

    /**
     * Argument key for the inbox message id whose bonus is marked read when an input session
     * exists on bind.
     */
    public static final String MESSAGE_KEY = "message_id_key";
    public static final String QUESTIONNAIRE_PAGE_TYPE_KEY = "questionnaire_page_type";

    private QuestionnairePageType pageType;
    private String questionnaireId;
    private String questionnaireUserId;
    private String questionnaireLabel;
    private QuestionnaireRegulation pageLabel;
    private String questionnaireTriggerType;

    public QuestionnaireFlowPresenter(ClientContext context) {
        super(context);
    }

    @Override
    public void onViewUnbound(QuestionnaireScreen screen) {
        super.onViewUnbound(screen);
        // Removes the listener added in onViewBound so login events stop reaching this presenter.
        mClientContext.getLoginManager().removeListener(mAuthListener);
    }

    public void openQuestionnaire() {
        BonusList.QuestionnaireParams params = new BonusList.QuestionnaireParams();
        params.setQuestionnaireId(questionnaireId);
        params.setUserQuestionnaireId(questionnaireUserId);
        params.setLabel(questionnaireLabel);
        params.setTriggerType(questionnaireTriggerType);
        postViewLockedAction(view -> view.getNavigation().openQuestionnaire(params));
    }

    public QuestionnaireRegulation getPageLabel() {
        return pageLabel;
    }

    public boolean isWelcomePage() {
        return pageType == QuestionnairePageType.WELCOME;
    }

    public void markCompleted() {
        // Only the THANK_YOU page sets the completed flag; on the welcome page this does nothing.
        if (pageType == QuestionnairePageType.THANK_YOU) {
            mClientContext.getUserDataManager().setQuestionnaireCompleted(true);
        }
    }

    private final LoginManager.LoginListener mAuthListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode gatewayErrorCode) {
            // A login start makes the same isVisible2 call that binding makes when no input
            // session exists.
            postViewLockedAction(parentView -> parentView.isVisible2());
        }
    };

    @Override
    public void onViewBound(QuestionnaireScreen view) {
        super.onViewBound(view);

        final String messageId = view.getStringArgument(MESSAGE_KEY);
        questionnaireId = view.getStringArgument("questionnaire_id");
        questionnaireUserId = view.getStringArgument("user_questionnaire_id");
        questionnaireLabel = view.getStringArgument("label");
        questionnaireTriggerType = view.getStringArgument("trigger_type");
        final String questionnairePageType = view.getStringArgument(QUESTIONNAIRE_PAGE_TYPE_KEY);

        final QuestionnairePageType parsedPageType = QuestionnairePageType.fromString(questionnairePageType);
        pageLabel = QuestionnaireRegulation.fromLabel(questionnaireLabel);

        // A missing or unknown page type argument falls back to WELCOME, while an unmatched label
        // leaves pageLabel null.
        pageType = parsedPageType == null ? QuestionnairePageType.WELCOME : parsedPageType;

        LoginManager loginManager = mClientContext.getLoginManager();
        loginManager.addListener(mAuthListener);
        LoginSession session = loginManager.getInputSession();
        // Page content is rendered only when the login manager has an input session.
        if (session != null) {
            view.showTitle(pageType);
            view.showProgress(pageType);
            view.setFinalPage(QuestionnairePageType.THANK_YOU == pageType);
            view.showFooter(pageType);
            view.showCloseButton(pageType);
            view.showNavigation(pageType);
            view.showContent(pageType);

            // Mark bonus as read
            BonusList.Bonus bonus = null;
            GatewayUserInfo info = mClientContext.getUserDataManager().getUserInfo();
            // Both user info and a bonus matching messageId are needed; otherwise nothing is
            // marked read or tracked.
            if (info != null) {
                bonus = info.getInbox().findBonus(messageId);
            }
            if (bonus != null) {
                bonus.setRead(true);
                // Marks the bonus read locally and starts a CTA_CLOSE tracking request for its id.
                mClientContext.getUserData().trackCta(bonus.getId(), "CTA_CLOSE", getLoginManager()).start();
            }
        } else {
            view.isVisible2();
        }
    }

}
