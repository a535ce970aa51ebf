/*
 * Native questionnaire screen that serves as the QuestionnaireScreen for a
 * QuestionnaireFlowPresenter and renders either the WELCOME page or a regular page. The presenter
 * calls the show methods with a page type, and each one picks the welcome or the regular string.
 * Footer and note templates have a placeholder swapped for a styled piece via
 * highlightPlaceholder. View fields are looked up in onViewCreated, so the show methods and
 * setFinalPage depend on that having run. On the welcome page, back and the proceed button raise a
 * WELCOME confirmation; on other pages they call presenter.onViewReady.
 */
package app.questionnaire.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialogs.BaseFragment;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireFlowPresenter;
import velnedex.corp.velderio.core.questionnaire.QuestionnairePageType;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireScreen;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireType;

public class QuestionnaireFragment extends BaseFragment<QuestionnaireFlowPresenter, QuestionnaireScreen> implements QuestionnaireScreen {

    /**
     * Handed to the confirmation dialog; onFailure returns control to the presenter, and onSuccess
     * does nothing.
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

    /**
     * These stay null until onViewCreated assigns them from the inflated layout.
     */
    public View proceedButton;
    public TextView titleView;
    public TextView subtitleView;
    public TextView descriptionView;
    public TextView noteView;
    public AnimatedButton actionButton;
    public TextView phoneView;

    @Override
    public boolean onBackRequested() {
        // Same branching as a proceed-button click in onViewClicked; the press is always reported
        // as handled.
        if (presenter.isWelcomePage()) {
            getNavigation().showQuestionnaireConfirmation(listener, presenter.getPageLabel(), QuestionnaireType.WELCOME);
        } else {
            presenter.onViewReady(getPresenterView());
        }
        return true;
    }

    @Override
    public void showFooter(QuestionnairePageType pageType) {
        String template;

        if (pageType == QuestionnairePageType.WELCOME)
            template = getString(StringRes.questionnaire_welcome_footer);
        else
            template = getString(StringRes.questionnaire_footer);

        // The phone number is underlined and bolded over its whole length before insertion, so
        // only that part of the footer is styled.
        String phoneText = getString(StringRes.questionnaire_phone_number);

        SpannableString phone = new SpannableString(phoneText);
        phone.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
        phone.setSpan(new StyleSpan(Typeface.BOLD), 0, phone.length(), 0);

        CharSequence footerText = highlightPlaceholder(template, "{phone_number}", phone);

        phoneView.setText(footerText);
    }

    @Override
    public void stopPresenter() {
        // Super runs first, then the presenter is marked completed on every call to stopPresenter.
        super.stopPresenter();

        presenter.markCompleted();
    }

    /**
     * Replaces the first occurrence of the placeholder with the styled replacement.
     */
    public static CharSequence highlightPlaceholder(String source, String placeholder, CharSequence replacement) {
        // Only the first occurrence is replaced, and without a match the source String comes back
        // unstyled. Example: "Call {phone_number} today" gives index 5, so the result is "Call " +
        // replacement + " today".
        int index = source.indexOf(placeholder);
        if (index < 0) return source;

        SpannableStringBuilder result = new SpannableStringBuilder();

        result.append(source.substring(0, index));
        result.append(replacement);
        result.append(source.substring(index + placeholder.length()));

        return result;
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);

        // Only proceedButton is handled here; actionButton gets its own listener in showContent.
        if (view == proceedButton) {
            if (presenter.isWelcomePage()) {
                getNavigation().showQuestionnaireConfirmation(listener, presenter.getPageLabel(), QuestionnaireType.WELCOME);
            } else {
                presenter.onViewReady(getPresenterView());
            }
        }
    }

    @NonNull
    @Override
    public QuestionnaireFlowPresenter createPresenter(ClientContext clientContext) {
        return new QuestionnaireFlowPresenter(clientContext);
    }

    @NonNull
    @Override
    public QuestionnaireScreen getPresenterView() {
        return this;
    }

    public final void onProceedClicked(QuestionnairePageType page, View view) {
        // Bound to actionButton by showContent with the page type current when it was bound:
        // WELCOME opens the questionnaire, and any other page hands the view back to the
        // presenter.
        if (QuestionnairePageType.WELCOME == page) {
            presenter.openQuestionnaire();
        } else {
            presenter.onViewReady(getPresenterView());
        }
    }

    @Override
    public void showTitle(QuestionnairePageType pageType) {
        titleView.setText(getString(pageType == QuestionnairePageType.WELCOME ? StringRes.questionnaire_welcome_title : StringRes.questionnaire_title));
    }

    @Override
    public void showCloseButton(QuestionnairePageType pageType) {
        // Sets the description text only, choosing the welcome or regular string by page type.
        descriptionView.setText(getString(pageType == QuestionnairePageType.WELCOME ? StringRes.questionnaire_welcome_description : StringRes.questionnaire_description));
    }

    @Override
    public void showNavigation(QuestionnairePageType pageType) {

        // Builds the note from the welcome or regular template, with {bold} replaced by a bold
        // copy of the shared bold text.
        String template;

        if (pageType == QuestionnairePageType.WELCOME)
            template = getString(StringRes.questionnaire_welcome_note);
        else
            template = getString(StringRes.questionnaire_note);

        String boldText = getString(StringRes.questionnaire_note_bold_text);

        SpannableString bold = new SpannableString(boldText);
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), 0);

        CharSequence note = highlightPlaceholder(template, "{bold}", bold);

        noteView.setText(note);

    }

    @Override
    public PageType getType() {
        return PageType.QUESTIONNAIRE;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_questionnaire, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View navigationBar = view.findViewById(ViewIds.questionnaire_navigation_bar);
        // Clears any click listener on the navigation bar.
        navigationBar.setOnClickListener(null);

        proceedButton = view.findViewById(ViewIds.questionnaire_proceed_button);
        proceedButton.setOnClickListener(this);

        titleView = view.findViewById(ViewIds.questionnaire_title);
        subtitleView = view.findViewById(ViewIds.questionnaire_subtitle);
        descriptionView = view.findViewById(ViewIds.questionnaire_description);
        noteView = view.findViewById(ViewIds.questionnaire_note);
        actionButton = view.findViewById(ViewIds.questionnaire_action_button);
        phoneView = view.findViewById(ViewIds.questionnaire_phone);
    }

    @Override
    public void showContent(QuestionnairePageType pageType) {
        String buttonText = getString(pageType == QuestionnairePageType.WELCOME ? StringRes.questionnaire_welcome_button : StringRes.questionnaire_button);
        actionButton.setText(buttonText);
        // The lambda captures pageType, so showContent must be called again to rebind the button
        // for another page.
        actionButton.setOnClickListener(view -> onProceedClicked(pageType, view));
    }

    @Override
    public void setFinalPage(boolean condition) {
        // True shows the subtitle; false removes it from the layout.
        subtitleView.setVisibility(condition ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress(QuestionnairePageType pageType) {
        // Sets the subtitle text only; the welcome page reuses the welcome description string
        // here.
        subtitleView.setText(getString(pageType == QuestionnairePageType.WELCOME ? StringRes.questionnaire_welcome_description : StringRes.questionnaire_subtitle));
    }
}
