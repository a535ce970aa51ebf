/*
 * Web-based questionnaire screen that drives a QuestionnairePage presenter through a WebBrowser
 * view. Back presses and page closing both check presenter.isConfirmDialogAllowed(): when it is
 * true, a PORTAL confirmation is shown with the shared listener, whose onFailure re-runs
 * presenter.onViewReady.
 */
package app.questionnaire.ui;

import androidx.annotation.NonNull;

import app.dialogs.WebScreen;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireScreen;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireType;
import velnedex.corp.velderio.core.web.QuestionnairePage;
import velnedex.corp.velderio.core.web.WebBrowser;

public class PortalFragment extends WebScreen<QuestionnairePage, WebBrowser> {

    /**
     * Passed to the confirmation; onSuccess does nothing, while onFailure hands the view back to
     * the presenter.
     */
    public final QuestionnaireScreen.QuestionnaireCallback listener = new QuestionnaireScreen.QuestionnaireCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {
            presenter.onViewReady(getPresenterView());
        }
    };

    @Override
    public boolean onBackRequested() {
        // Web history comes first: if the page can go back, history is cleared and no dialog
        // appears.
        if (canGoBack()) {
            clearHistory();
        } else if (presenter.isConfirmDialogAllowed()) {
            getNavigation().showQuestionnaireConfirmation(listener, presenter.getQuestionnaireLabel(), QuestionnaireType.PORTAL);
        } else {
            presenter.onViewReady(getPresenterView());
        }
        // The back press is reported as handled on every branch.
        return true;
    }

    @Override
    public void closePage() {
        if (presenter.isConfirmDialogAllowed()) {
            getNavigation().showQuestionnaireConfirmation(listener, presenter.getQuestionnaireLabel(), QuestionnaireType.PORTAL);
        } else {
            super.closePage();
        }
    }

    @NonNull
    @Override
    public QuestionnairePage createPresenter(ClientContext clientContext) {
        return new QuestionnairePage(clientContext);
    }

    public void loadPortal() {
        presenter.loadQuestionnaire(getPresenterView());
    }
}
