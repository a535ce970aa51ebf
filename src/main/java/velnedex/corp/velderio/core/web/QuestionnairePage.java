/*
 * Presents the questionnaire portal page in a WebBrowser: it reloads on attach and reads its
 * regulation label from the label parameter. handleAppAction intercepts questionnaire results. An
 * error action turns off the confirm dialog, and a success refreshes user info before the normal
 * handling.
 */
package velnedex.corp.velderio.core.web;

import com.fasterxml.jackson.databind.JsonNode;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;

public class QuestionnairePage extends WebPortalPresenter<WebBrowser> {
    private boolean isCloseAsBack = false;
    private boolean isConfirmDialogAllowed = true;
    private QuestionnaireRegulation questionnaireLabel = null;

    public QuestionnairePage(ClientContext clientContext) {
        super(clientContext, WebPage2.QUESTIONNAIRE);
    }

    public QuestionnaireRegulation getQuestionnaireLabel() {
        return questionnaireLabel;
    }

    public boolean isConfirmDialogAllowed() {
        return isConfirmDialogAllowed;
    }

    public void loadQuestionnaire(WebBrowser view) {
        loadInitialUrl(view);
    }

    @Override
    public void onViewReady(WebBrowser view) {
        // While isCloseAsBack is set, the bridge's logout replaces the normal ready handling.
        if (isCloseAsBack) {
            view.getBridge().logout();
        } else {
            super.onViewReady(view);
        }
    }

    @Override
    public void handleAppAction(WebBrowser view, JsonNode payloadJson) {
        JsonNode payload = payloadJson.get("payload");
        // A message with no payload or no action is dropped without reaching the superclass.
        if (payload != null) {
            JsonNode actionNode = payload.get("action");
            if (actionNode != null) {
                String action = actionNode.asText();
                if (action.equals("questionnaire_error")) {
                    // The error action is handled only here and is never passed to the superclass.
                    isConfirmDialogAllowed = false;
                } else if (action.equals("questionnaire_success")) {
                    mClientContext.getUserDataManager().refreshUserInfo(true);
                    super.handleAppAction(view, payloadJson);
                } else {
                    super.handleAppAction(view, payloadJson);
                }
            }
        }
    }

    @Override
    public void onViewAttached(WebBrowser view) {
        super.onViewAttached(view);
        // The reload comes before the label is read, and getQuestionnaireLabel returns null until
        // the first attach.
        view.reload();
        questionnaireLabel = QuestionnaireRegulation.fromLabel(view.getParam("label"));
    }
}
