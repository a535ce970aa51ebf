/*
 * Declares what a questionnaire page screen renders for a given page type, plus a success and
 * failure callback that QuestionnaireView accepts.
 */
package velnedex.corp.velderio.core.questionnaire;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

public interface QuestionnaireScreen extends NavigableEntry {
    void showFooter(QuestionnairePageType pageType);
    void showTitle(QuestionnairePageType pageType);
    void showCloseButton(QuestionnairePageType pageType);
    void showNavigation(QuestionnairePageType pageType);
    void showContent(QuestionnairePageType pageType);
    void setFinalPage(boolean finalPage);
    void showProgress(QuestionnairePageType pageType);

    interface QuestionnaireCallback {
        void onSuccess();
        void onFailure();
    }
}
