/*
 * Extends the auth dialog view with the confirmation dialog's hooks: a result callback, type and
 * label binding, and start and do-it-later actions.
 */
package velnedex.corp.velderio.core.questionnaire;

import velnedex.corp.velderio.core.dialog.AuthDialogView;

public interface QuestionnaireView extends AuthDialogView {

    void setCallback(QuestionnaireScreen.QuestionnaireCallback callback);

    void onStartQuestionnaire();
    void bindTypeAndLabel(QuestionnaireType type, QuestionnaireRegulation label);

    void onDoItLater();
}
