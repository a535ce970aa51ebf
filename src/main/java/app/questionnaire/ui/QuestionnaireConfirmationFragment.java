/*
 * Confirmation pop-up for a questionnaire that acts as its own QuestionnaireView for a
 * QuestionnairePresenter built from the "source" and "label" fragment arguments. The presenter
 * calls back through bindTypeAndLabel to set the message. The user's choice is relayed to the
 * callback stored by setCallback: onStartQuestionnaire calls onSuccess and onDoItLater calls
 * onFailure. Both do nothing while no callback is set.
 */
package app.questionnaire.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.dialogs.ButtonDialogFragment;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnairePresenter;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireScreen;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireView;

public class QuestionnaireConfirmationFragment extends ButtonDialogFragment<QuestionnairePresenter, QuestionnaireView> implements QuestionnaireView {

    /**
     * Receives onSuccess from onStartQuestionnaire and onFailure from onDoItLater; may be null,
     * which both of them check.
     */
    public QuestionnaireScreen.QuestionnaireCallback listener;
    /**
     * Kept as WELCOME unless createPresenter finds a "source" argument that maps to a type.
     */
    public QuestionnaireType source = QuestionnaireType.WELCOME;

    @Override
    public void setCallback(QuestionnaireScreen.QuestionnaireCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onStartQuestionnaire() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @NonNull
    @Override
    public QuestionnairePresenter createPresenter(ClientContext clientContext) {
        // This must run before the presenter is built, since source is passed into it; a null type
        // leaves source unchanged.
        QuestionnaireType type = QuestionnaireType.fromString(getStringArgument("source"));
        if (type != null)
            source = type;
        QuestionnaireRegulation regulation = QuestionnaireRegulation.fromLabel(getStringArgument("label"));
        return new QuestionnairePresenter(clientContext, source, regulation);
    }

    @NonNull
    @Override
    public QuestionnaireView getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.QUESTIONNAIRE_CONFIRMATION_POP_UP;
    }

    @Override
    public void bindTypeAndLabel(QuestionnaireType type, QuestionnaireRegulation regulation) {
        CharSequence message;
        // WELCOME gets a plain message; every other type gets the template with its {bold_text}
        // placeholder replaced and the inserted text made bold.
        if (QuestionnaireType.WELCOME == type)
            message = getString(StringRes.questionnaire_confirmation_welcome_message);
        else {
            String questionnaireText = getString(StringRes.questionnaire_confirmation_message);
            String boldText = getString(StringRes.questionnaire_confirmation_bold_text);
            // The index is taken before replacement, so it marks where the bold text starts in the
            // new string; for example "Tap {bold_text} to begin" with "here" gives index 4 and a
            // bold span from 4 to 8.
            int boldIndex = questionnaireText.indexOf("{bold_text}");
            questionnaireText = questionnaireText.replace("{bold_text}", boldText);

            SpannableStringBuilder spannableWithBold = new SpannableStringBuilder(questionnaireText);
            spannableWithBold.setSpan(new StyleSpan(Typeface.BOLD),
                    boldIndex,
                    boldIndex + boldText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            message = spannableWithBold;
        }
        setMessage(message);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.dialog_questionnaire_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The negative button is hidden, and the overlay is made visible with this fragment as its
        // click listener.
        View negativeButton = view.findViewById(ViewIds.questionnaire_negative_button);
        negativeButton.setVisibility(View.GONE);
        overlayView.setVisibility(View.VISIBLE);
        overlayView.setOnClickListener(this);
    }

    @Override
    public void onDoItLater() {
        if (listener != null) {
            listener.onFailure();
        }
    }
}
