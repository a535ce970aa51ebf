/*
 * Presents the current system message to its view and turns the user's tap on it into a
 * navigation. While a view is attached, the presenter keeps a listener on the system message
 * manager. The manager's callbacks are posted to the view, and onMessageSelected keeps the message
 * as mSelectedMessage only while it is still the manager's current one. onActionRequested uses
 * that stored item to choose a destination by message type. onViewResumed hides the message, asks
 * the manager to dismiss the selection and clears the stored item, so an action only applies to a
 * message selected since the last resume.
 */
package velnedex.corp.velderio.core.system_message;

import app.permission.CollectionUtils;
import app.questionnaire.QuestionnaireTrigger;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.system_message.SystemMessage;
import velnedex.corp.velderio.core.data.system_message.SystemMessageManager;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;
import velnedex.corp.velderio.core.web.WebPage2;

public class SystemMessagePresenter extends BasePresenter<SystemMessageView> {

    private final SystemMessageManager mMessagesManager;
    /**
     * Set by onMessageSelected and cleared in onViewResumed; while it is null, onActionRequested
     * does nothing.
     */
    private SystemMessageItem mSelectedMessage;
    public SystemMessagePresenter(ClientContext clientContext) {
        super(clientContext);
        mMessagesManager = clientContext.getSystemMessages();
    }

    /**
     * Manager callbacks carry no view, so they reach the view through postViewAction.
     */
    private final SystemMessageManager.SystemMessageListener mSystemMessageListener = new SystemMessageManager.SystemMessageListener() {
        @Override
        public void onMessageSelected(SystemMessage message) {
            // Hands the message to the outer onMessageSelected, which drops it unless it is still
            // the manager's current message.
            postViewAction(view -> deliverSelection(message, view));
        }

        @Override
        public void onNoMessage() {
            // With no message left the view is hidden; the stored selection is not touched here,
            // so it is only cleared on resume.
            postViewAction(view -> view.setMessageVisible(false));
        }
        public final void deliverSelection(SystemMessage message, SystemMessageView view){
            SystemMessagePresenter.this.onMessageSelected(view, message);
        }
    };

    public void onBackNavigation(SystemMessageView view, KycStatus.RequiredDocumentType requiredDocumentType) {
        view.getNavigation().navigateBack(false, true);
    }

    @Override
    public void onViewAttached(SystemMessageView view) {
        super.onViewAttached(view);
        // Hides the view up front when nothing is pending; otherwise visibility is left as is
        // until a listener callback arrives.
        if (mMessagesManager.getCurrentMessage() == null){
            view.setMessageVisible(false);
        }
        // Added on every attach and removed in onViewDetached, so the manager holds the listener
        // only between those two calls.
        mClientContext.getSystemMessages().addListener(mSystemMessageListener);
    }

    @Override
    public void onViewDetached(SystemMessageView view) {
        super.onViewDetached(view);
        mClientContext.getSystemMessages().removeListener(mSystemMessageListener);
    }

    public final void onMessageSelected(SystemMessageView view, SystemMessage message){
        // Reference comparison: a callback for a message the manager has since replaced is
        // dropped, leaving the previous selection and visibility unchanged.
        if (message != mMessagesManager.getCurrentMessage()){
            return;
        }
        // Wrapped once and kept, so onActionRequested and onViewResumed act on the same item the
        // view was given.
        mSelectedMessage = new SystemMessageItem(mClientContext, message);
        view.showMessage(mSelectedMessage);
        view.setMessageVisible(true);
    }

    public void onActionRequested(SystemMessageView view){
        if (mSelectedMessage == null){
            return;
        }
        // Branches either return or break; any type without its own case goes to default and opens
        // the link carried by the message.
        switch (mSelectedMessage.getType()) {
            case QUESTIONNAIRE:
                // A questionnaire message navigates only when the questionnaire feature is
                // configured, the regulation is UK_UKGC and a pre-questionnaire bonus with a URL
                // is found for its code; in every other case the switch breaks and nothing opens.
                if (mClientContext.getAppConfigManager().getAppConfig().features.questionnaire != null) {
                    SystemMessage.QuestionnaireMessage questionnaireMessage = (SystemMessage.QuestionnaireMessage) mSelectedMessage.getMessage();
                    QuestionnaireRegulation regulation = questionnaireMessage.getRegulation();
                    String questionnaireId = questionnaireMessage.getQuestionnaireCode();
                    if (regulation == QuestionnaireRegulation.UK_UKGC) {
                        BonusList.Bonus bonus = QuestionnaireTrigger.findUkPreQuestionnaireFor(mClientContext, questionnaireId);
                        if (bonus != null && bonus.getUrl() != null) {
                            view.getNavigation().openUrl(bonus.getUrl());
                            return;
                        }
                    }
                }
                break;
            case KYC:
                view.getNavigation().openKycVerification();
                break;
            case BIOMETRIC:
                KycStatus.BiometricsStatus status = ((SystemMessage.BiometricMessage)mSelectedMessage.getMessage()).getStatus();
                // FAILED opens the failure screen and the five REQUIRED_* statuses open capture;
                // any other status, PASSED included, reaches the break without navigating.
                if (status == KycStatus.BiometricsStatus.FAILED) {
                    view.getNavigation().openBiometricFailed();
                    return;
                } else if (status == KycStatus.BiometricsStatus.REQUIRED_PHOTO || status == KycStatus.BiometricsStatus.REQUIRED_PHOTO_AND_DOCUMENT
                        || status == KycStatus.BiometricsStatus.REQUIRED_VIDEO_AND_DOCUMENT || status == KycStatus.BiometricsStatus.REQUIRED_MOTION_AND_DOCUMENT
                        || status == KycStatus.BiometricsStatus.REQUIRED_VIDEO) {
                    view.getNavigation().openBiometricCapture(true);
                    return;
                }
                break;
            case DEPOSIT:
                view.getNavigation().openWebPage(WebPage2.DEPOSIT_FUNDS);
                return;
            default:
                openRibbonLink(mClientContext, view.getNavigation(), mSelectedMessage.getMessage().getLink());
                break;
        }
    }

    @Override
    public void onViewResumed(SystemMessageView view) {
        // Every resume hides the message and ends the selection, whether or not the user acted on
        // it.
        view.setMessageVisible(false);
        if (mSelectedMessage != null){
            // Only a passed biometric message, with user info loaded and an unclaimed
            // BIOMETRICS_PASSED bonus in the inbox, records a CTA_CLOSE tracking call; this check
            // must run before mSelectedMessage is cleared below.
            if (mSelectedMessage.getType() == SystemMessage.SystemMessageType.BIOMETRIC){
                SystemMessage.BiometricMessage message = (SystemMessage.BiometricMessage) mSelectedMessage.getMessage();
                if (message.getStatus() == KycStatus.BiometricsStatus.PASSED){
                    GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
                    if (userInfo != null){
                        // findFirst returns the first inbox entry of that type; later entries of
                        // the same type are not checked.
                        BonusList.Bonus bonus = CollectionUtils.findFirst(userInfo.getInbox(), bonus1 -> bonus1.getType() == BonusList.BonusType.BIOMETRICS_PASSED);
                        if (bonus != null && !bonus.isClaimed()){
                            mClientContext.getUserData().trackCta(bonus.getBonusId(), "CTA_CLOSE", getLoginManager()).start();
                        }
                    }
                }
            }
        }
        // The manager is told to dismiss its selected message before the local reference is
        // dropped, so both sides end up with no selection.
        mMessagesManager.dismissSelected();
        mSelectedMessage = null;
    }

}
