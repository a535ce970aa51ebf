/*
 * Drives the questionnaire confirmation dialog. bindContent sets the title, type and regulation
 * label, makes the dialog cancelable and adds a do-it-later button plus a second button whose text
 * depends on the type. The secondary and tertiary actions forward to the view's start and
 * do-it-later handlers, then call onViewReady.
 */
package velnedex.corp.velderio.core.questionnaire;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.dialog.TextDialogPresenter;

public class QuestionnairePresenter extends TextDialogPresenter<QuestionnaireView> {

    private final TextProvider mProvider;
    private final QuestionnaireType type;
    private final QuestionnaireRegulation label;

    public QuestionnairePresenter(ClientContext context, QuestionnaireType type, QuestionnaireRegulation label)  {
        super(context, null, null);

        mProvider = context.getTextProvider();
        this.type = type;
        this.label = label;
    }

    @Override
    public void onSecondaryAction(QuestionnaireView view) {
        view.onStartQuestionnaire();
        onViewReady(view);
    }

    @Override
    public void onTertiaryAction(QuestionnaireView view) {
        view.onDoItLater();
        onViewReady(view);
    }

    @Override
    public void bindContent(QuestionnaireView view) {
        view.setDialogTitle(mProvider.getEnumText(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_TITLE));
        view.bindTypeAndLabel(type, label);
        view.setCancelable(true);
        final String doItLater = mProvider.getEnumText(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_BUTTON_DO_IT_LATER);
        // WELCOME gets the start-questionnaire text; any other type, such as PORTAL, gets the
        // finish-now text.
        final String openQuestionnaire = type == QuestionnaireType.WELCOME ?
                mProvider.getEnumText(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_BUTTON_START_QUESTIONNAIRE) :
                mProvider.getEnumText(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_BUTTON_FINISH_NOW);
        view.setButtons(doItLater, openQuestionnaire);
    }
}
