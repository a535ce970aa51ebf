/*
 * Builds the account verification screen and switches it between its states. createView inflates
 * the layout, adds six rows to the options container, and fills the last row with passport and
 * other sub-rows; it stores every row in a public field. The show methods then only toggle the
 * visibility of those rows and groups, so createView must run before any of them. Row buttons pass
 * a document type to the presenter's onDocumentTypeSelected, while the continue button and the
 * contact link call presenter navigation instead.
 */
package accountverification;

import app.config.ConfigHolder;

import app.widget.SlantedDrawable;

import eventbus.EventBus;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.document.upload.DocumentUploadContract;
import com.app.document.upload.DocumentUploadFragment;
import com.app.document.upload.DocumentUploadStep;
import com.app.document.upload.base.pages.account_verification.AccountVerificationPresenter;

import velnedex.corp.velderio.client.ColorIds;
import velnedex.corp.velderio.client.DrawableIds;
import velnedex.corp.velderio.client.LayoutIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.navigation.PageType;

import velnedex.corp.velderio.client.Drawables;
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.Layouts;

import step.StepView;
import data.CaptureData;

import java.util.List;

import resources.ResourceUtils;

public class AccountVerificationView extends StepView<AccountVerificationPresenter> implements AccountVerificationScreen {

    public Button continueButton;
    /**
     * Button of the second option row; it has no click listener until showDocumentOptions or
     * showDocumentTypes binds one.
     */
    public Button bankStatementButton;
    /**
     * Button of the contact-us row; showEmptyState restyles it.
     */
    public Button statementOfWealthButton;
    public View firstOptionRow;
    public View secondOptionRow;
    public View selectDocumentRow;
    public View driverLicenceRow;
    public View otherDocumentsRow;
    public View contactUsRow;
    public View passportRow;
    public View otherRow;
    /**
     * Title and description of the other-documents row, rewritten by updateDescription.
     */
    public TextView headingView;
    public TextView descriptionView;
    public TextView titleView;
    public View backgroundView;
    public View placeholderView;
    /**
     * Both groups come from the inflated layout and are separate from optionsContainer, which
     * holds the rows.
     */
    public ViewGroup primaryOptionsGroup;
    public ViewGroup secondaryOptionsGroup;
    public View loadingView;

    /**
     * All view fields stay null until createView runs.
     */
    public AccountVerificationView(ViewGroup hostView, DocumentUploadFragment stepView, DocumentUploadContract navigator, ClientContext clientContext, CaptureData dependencies) {
        super(hostView, stepView, navigator, clientContext, dependencies);
    }

    /**
     * Precondition: createView has already assigned loadingView.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE rather than INVISIBLE, so the indicator takes no layout space while hidden.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Placeholder state: shows the title, the slanted background and the continue button, and
     * hides every option row except the contact row, which appears only when the flag is true.
     */
    @Override
    public void showEmptyState(boolean isProductDepositPlaceHolderState) {

        placeholderView.setVisibility(View.VISIBLE);
        // A new SlantedDrawable is built with 0.85f and the highlight colour on each call.
        backgroundView.setBackground(new SlantedDrawable(container.getContext(), 0.85f, ColorIds.highlight));
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(StringRes.stringVerifyAccount));
        titleView.setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(container.getContext()));
        // The drawable is placed in the left slot; the zero ids leave the top, right and bottom
        // slots empty.
        titleView.setCompoundDrawablesWithIntrinsicBounds(Drawables.titleIcon, 0, 0, 0);
        continueButton.setVisibility(View.VISIBLE);

        primaryOptionsGroup.setVisibility(View.GONE);
        secondaryOptionsGroup.setVisibility(View.GONE);
        firstOptionRow.setVisibility(View.GONE);
        secondOptionRow.setVisibility(View.GONE);
        selectDocumentRow.setVisibility(View.GONE);
        driverLicenceRow.setVisibility(View.GONE);
        otherDocumentsRow.setVisibility(View.GONE);
        contactUsRow.setVisibility(isProductDepositPlaceHolderState ? View.VISIBLE : View.GONE);

        // Only this method gives the contact row's button the standard background and text colour;
        // the other states leave its style as it was.
        statementOfWealthButton.setBackgroundResource(DrawableIds.buttonBackground);
        statementOfWealthButton.setTextColor(ResourceUtils.getColor(container.getContext(), ColorIds.buttonText));

    }

    /**
     * Top-level choice state: the primary group is shown and the secondary group hidden. Each flag
     * controls one row, and the contact, driver-licence and other-documents rows are always
     * hidden.
     */
    @Override
    public void showDocumentOptions(boolean showFirstOption, boolean showSecondOption, boolean showSelectDocument) {
        placeholderView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        // Rebinding on every call replaces any handler set by showDocumentTypes. Both handlers
        // send BANK_STATEMENT.
        bankStatementButton.setOnClickListener(this::onBankStatementClick);

        primaryOptionsGroup.setVisibility(View.VISIBLE);
        secondaryOptionsGroup.setVisibility(View.GONE);
        firstOptionRow.setVisibility(showFirstOption ? View.VISIBLE : View.GONE);
        secondOptionRow.setVisibility(showSecondOption ? View.VISIBLE : View.GONE);
        selectDocumentRow.setVisibility(showSelectDocument ? View.VISIBLE : View.GONE);
        contactUsRow.setVisibility(View.GONE);
        driverLicenceRow.setVisibility(View.GONE);
        otherDocumentsRow.setVisibility(View.GONE);
    }

    /**
     * Document-type state: only rows matching entries in availableDocuments are shown, and the
     * list must be non-null. Example: [PASSPORT] shows otherDocumentsRow and passportRow, hides
     * driverLicenceRow and otherRow, and sets the passport-only heading.
     */
    @Override
    public void showDocumentTypes(List<KycStatus.RequiredDocumentType> availableDocuments) {
        placeholderView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        bankStatementButton.setOnClickListener(this::onBankStatementRetry);

        primaryOptionsGroup.setVisibility(View.GONE);
        firstOptionRow.setVisibility(View.GONE);
        secondOptionRow.setVisibility(View.GONE);
        selectDocumentRow.setVisibility(View.GONE);
        contactUsRow.setVisibility(View.GONE);

        secondaryOptionsGroup.setVisibility(View.VISIBLE);

        driverLicenceRow.setVisibility(availableDocuments.contains(KycStatus.RequiredDocumentType.DRIVER_LICENCE) ? View.VISIBLE : View.GONE);
        // The expandable row shows if either of its sub-rows will show. Its text is refreshed only
        // then, so when neither type is present the heading keeps its previous text.
        if (availableDocuments.contains(KycStatus.RequiredDocumentType.PASSPORT) || availableDocuments.contains(KycStatus.RequiredDocumentType.OTHER)) {
            otherDocumentsRow.setVisibility(View.VISIBLE);
            updateDescription(availableDocuments);
        } else {
            otherDocumentsRow.setVisibility(View.GONE);
        }

        // Sub-row visibility is set separately from the parent; while otherDocumentsRow is GONE
        // these rows are not drawn anyway.
        passportRow.setVisibility(availableDocuments.contains(KycStatus.RequiredDocumentType.PASSPORT) ? View.VISIBLE : View.GONE);
        otherRow.setVisibility(availableDocuments.contains(KycStatus.RequiredDocumentType.OTHER) ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the heading and description from which of PASSPORT and OTHER are present. With
     * neither present it falls to the OTHER branch, but showDocumentTypes calls it only when at
     * least one is present.
     */
    public final void updateDescription(List<KycStatus.RequiredDocumentType> availableDocuments) {
        boolean hasPassport = availableDocuments.contains(KycStatus.RequiredDocumentType.PASSPORT);
        boolean hasOther = availableDocuments.contains(KycStatus.RequiredDocumentType.OTHER);
        if (hasPassport && hasOther) {
            headingView.setText(getString(StringRes.stringPassportAndOtherTitle));
            String embeddedTemplate = getString(StringRes.stringEmbeddedTemplate);
            String embedded = getString(StringRes.stringEmbeddedValue);
            // The both-present and other-only cases share this description, built by putting the
            // embedded value into the template.
            descriptionView.setText(insertEmbeddedText(embeddedTemplate, embedded));
        } else if (hasPassport) {
            headingView.setText(getString(StringRes.stringPassportTitle));
            descriptionView.setText(getString(StringRes.stringPassportDetail));
        } else {
            headingView.setText(getString(StringRes.stringOtherTitle));
            String embeddedTemplate = getString(StringRes.stringEmbeddedTemplate);
            String embedded = getString(StringRes.stringEmbeddedValue);
            descriptionView.setText(insertEmbeddedText(embeddedTemplate, embedded));
        }
    }

    /**
     * String.replace swaps every occurrence of the literal placeholder and returns a template
     * without one unchanged; for example "See {embedded_text}." with "X" gives "See X.".
     */
    public final String insertEmbeddedText(String template, String text) {
        return template.replace("{embedded_text}", text);
    }

    /**
     * Inflates with attachToRoot false, so the returned view is not yet inside parent, and builds
     * every row by hand.
     */
    @Override
    public ViewGroup createView(ViewGroup parent) {
        fragment.getActivity();
        // The client's brand settings are read twice below to choose between the A and B detail
        // texts.
        VelderioClient client = VelderioClient.getInstance();
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(Layouts.accountVerification, parent, false);

        // Top-level rows are appended here one after another, so the order of the addView calls is
        // their on-screen order.
        ViewGroup optionsContainer = view.findViewById(Ids.optionsContainer);


        secondaryOptionsGroup = view.findViewById(Ids.secondaryOptionsGroup);
        primaryOptionsGroup = view.findViewById(Ids.primaryOptionsGroup);

        loadingView = view.findViewById(Ids.loadingView);
        placeholderView = view.findViewById(Ids.placeholderView);
        backgroundView = view.findViewById(Ids.backgroundView);
        titleView = view.findViewById(Ids.titleView);

        continueButton = view.findViewById(Ids.continueButton);
        // The continue button reports the page to the event bus and then navigates to deposit.
        continueButton.setOnClickListener(v -> onDocumentUploadClick(v));

        // Every row is inflated from the same optionRow layout, so optionTitle, optionDescription
        // and optionButton are looked up inside the row rather than in the whole view.
        firstOptionRow = LayoutInflater.from(parent.getContext()).inflate(Layouts.optionRow, optionsContainer, false);
        TextView title = firstOptionRow.findViewById(Ids.optionTitle);
        title.setText(getString(StringRes.stringFirstOptionTitle));
        TextView description = firstOptionRow.findViewById(Ids.optionDescription);
        // When the brand setting is enabled the A text is used, otherwise the B text; the second
        // row makes the same choice.
        description.setText(
                client.getBrandConfig().getSettings().isEnabled()
                        ? getString(StringRes.stringFirstOptionDetailA)
                        : getString(StringRes.stringFirstOptionDetailB)
        );
        Button uploadButton = firstOptionRow.findViewById(Ids.optionButton);
        uploadButton.setText(getString(StringRes.stringUpload));
        uploadButton.setOnClickListener(v -> onPassportUploadClick(v));
        optionsContainer.addView(firstOptionRow);

        secondOptionRow = LayoutInflater.from(parent.getContext()).inflate(Layouts.optionRow, optionsContainer, false);
        title = secondOptionRow.findViewById(Ids.optionTitle);
        title.setText(getString(StringRes.stringSecondOptionTitle));
        description = secondOptionRow.findViewById(Ids.optionDescription);
        description.setText(
                client.getBrandConfig().getSettings().isEnabled()
                        ? getString(StringRes.stringSecondOptionDetailA)
                        : getString(StringRes.stringSecondOptionDetailB)
        );
        // No listener is bound here; the show methods bind it.
        bankStatementButton = secondOptionRow.findViewById(Ids.optionButton);
        bankStatementButton.setText(getString(StringRes.stringUpload));
        optionsContainer.addView(secondOptionRow);

        selectDocumentRow = LayoutInflater.from(parent.getContext()).inflate(Layouts.optionRow, optionsContainer, false);
        title = selectDocumentRow.findViewById(Ids.optionTitle);
        title.setText(getString(StringRes.stringSelectDocumentTitle));
        description = selectDocumentRow.findViewById(Ids.optionDescription);
        description.setText(getString(StringRes.stringSelectDocumentDetail));
        Button selectDocumentButton = selectDocumentRow.findViewById(Ids.optionButton);
        selectDocumentButton.setText(getString(StringRes.stringSelectButton));
        selectDocumentButton.setOnClickListener(v -> onSelectDocumentClick(v));
        optionsContainer.addView(selectDocumentRow);

        contactUsRow = LayoutInflater.from(parent.getContext()).inflate(Layouts.optionRow, optionsContainer, false);
        title = contactUsRow.findViewById(Ids.optionTitle);
        title.setText(getString(StringRes.stringContactTitle));
        description = contactUsRow.findViewById(Ids.optionDescription);
        String template = getString(StringRes.stringContactUsTemplate);
        // The offset is taken from the template, so it matches fullText only when the placeholder
        // occurs once. Example: "Please {contact_us}" gives 7, and a 10-character link word is
        // spanned over 7 to 17. If the placeholder is absent, the offset is -1 and setSpan throws.
        int linkStart = template.lastIndexOf("{contact_us}");
        String linkWord = getString(StringRes.stringContactUsLink);
        String fullText = template.replace("{contact_us}", linkWord);
        SpannableString span = new SpannableString(fullText);
        // Tapping the link calls the presenter's navigateToHome.
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.navigateToHome();
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span; the colour
        // span below covers the same range.
        span.setSpan(clickable, linkStart, linkStart + linkWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(description.getContext(), ColorIds.highlight)), linkStart, linkStart + linkWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(span);
        // Without LinkMovementMethod the ClickableSpan would not react to taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
        // The contact row's button reports STATEMENT_OF_WEALTH through onStatementOfWealthClick.
        statementOfWealthButton = contactUsRow.findViewById(Ids.optionButton);
        statementOfWealthButton.setText(getString(StringRes.stringUpload));
        statementOfWealthButton.setOnClickListener(v -> onStatementOfWealthClick(v));
        optionsContainer.addView(contactUsRow);

        // Uses the expandable layout; this row's button reports PASSPORT through onPassportTapped.
        driverLicenceRow = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.expandableOptionRow, optionsContainer, false);
        title = driverLicenceRow.findViewById(Ids.optionTitle);
        title.setText(getString(StringRes.stringDriverLicenceTitle));
        description = driverLicenceRow.findViewById(Ids.optionDescription);
        description.setText(getString(StringRes.stringDriverLicenceDetail));
        Button downloadButton = driverLicenceRow.findViewById(Ids.optionButton);
        downloadButton.setText(getString(StringRes.stringUpload));
        downloadButton.setOnClickListener(v -> onPassportTapped(v));
        optionsContainer.addView(driverLicenceRow);

        // The header is restyled, its chevron hidden and the row's own button hidden; the
        // sub-container is forced visible, so the sub-rows show whenever the row does.
        otherDocumentsRow = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.expandableOptionRow, optionsContainer, false);
        View header = otherDocumentsRow.findViewById(ViewIds.otherDocumentsHeader);
        header.setBackgroundResource(Drawables.optionBackground);
        View chevron = header.findViewById(ViewIds.otherDocumentsChevron);
        chevron.setVisibility(View.GONE);
        TextView headerTitle = header.findViewById(ViewIds.otherDocumentsTitle);
        headerTitle.setText(getString(StringRes.stringOtherDocumentsTitle));
        // Bound here so updateDescription can rewrite this row's texts later.
        headingView = otherDocumentsRow.findViewById(Ids.optionTitle);
        descriptionView = otherDocumentsRow.findViewById(Ids.optionDescription);
        otherDocumentsRow.findViewById(Ids.optionButton).setVisibility(View.GONE);
        // The row is not attached yet, so this lookup searches only the row's subtree and finds
        // its own sub-container, not the top-level one.
        ViewGroup subContainer = otherDocumentsRow.findViewById(Ids.optionsContainer);
        subContainer.setVisibility(View.VISIBLE);

        // The passport and other sub-rows go into the sub-container, each with a button reporting
        // its type.
        passportRow = LayoutInflater.from(parent.getContext()).inflate(Layouts.subOptionRow, subContainer, false);
        TextView passportTitle = passportRow.findViewById(Ids.optionTitle);
        passportTitle.setText(getString(StringRes.stringPassportItemTitle));
        View passportButton = passportRow.findViewById(Ids.optionButton);
        passportButton.setOnClickListener(v -> onPassportPhotoClick(v));
        subContainer.addView(passportRow);

        otherRow = LayoutInflater.from(parent.getContext()).inflate(Layouts.subOptionRow, subContainer, false);
        TextView otherTitle = otherRow.findViewById(Ids.optionTitle);
        otherTitle.setText(getString(StringRes.stringOtherItemTitle));
        View otherButton = otherRow.findViewById(Ids.optionButton);
        otherButton.setOnClickListener(v -> onOtherDocumentClick(v));
        subContainer.addView(otherRow);

        // Added last, after its sub-rows are filled, so it sits at the bottom of the list.
        optionsContainer.addView(otherDocumentsRow);
        return view;
    }

    @Override
    public AccountVerificationPresenter createPresenter(ClientContext context) {
        // Each call builds a new presenter from the given context.
        return new AccountVerificationPresenter(context);
    }

    @Override
    public DocumentUploadStep.StepType getType() {
        return DocumentUploadStep.StepType.ACCOUNT_VERIFICATION;
    }

    /**
     * Reports DOCUMENT_UPLOAD to the event bus before asking the presenter to navigate to deposit.
     */
    public final void onDocumentUploadClick(View view) {
        EventBus.IMPL.onPageOpened(PageType.DOCUMENT_UPLOAD);
        presenter.navigateToDeposit();
    }

    public final void onSelectDocumentClick(View view) {
        // SELECT_DOCUMENT is passed as if it were a document type, and the presenter handles it.
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.SELECT_DOCUMENT);
    }

    /**
     * Several handlers send the same type: PASSPORT comes from three of them and BANK_STATEMENT
     * from two.
     */
    public final void onPassportUploadClick(View view) {
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.PASSPORT);
    }

    public final void onBankStatementClick(View view) {
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.BANK_STATEMENT);
    }

    public final void onBankStatementRetry(View view) {
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.BANK_STATEMENT);
    }

    public final void onPassportPhotoClick(View view) {
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.PASSPORT);
    }

    public final void onPassportTapped(View view) {
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.PASSPORT);
    }

    public final void onOtherDocumentClick(View view) {
        presenter.onDocumentTypeSelected(KycStatus.RequiredDocumentType.OTHER);
    }

    /**
     * The only handler that also notifies the event bus of the required document; the notification
     * comes before the selection.
     */
    public final void onStatementOfWealthClick(View view) {
        EventBus eventBus = EventBus.IMPL;
        KycStatus.RequiredDocumentType documentType = KycStatus.RequiredDocumentType.STATEMENT_OF_WEALTH;
        eventBus.onRequiredDocument(documentType);
        presenter.onDocumentTypeSelected(documentType);
    }
}
