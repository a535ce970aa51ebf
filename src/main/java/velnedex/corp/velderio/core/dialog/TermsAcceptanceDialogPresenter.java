package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;

/**
 * Terms dialog. Its title, text and button labels come from UiStringKey rather than the
 * constructor arguments, because onBindView sets them without calling super.
 */
public class TermsAcceptanceDialogPresenter extends TextDialogPresenter<WebDialogView> {

    private final TextProvider mProvider;

    public TermsAcceptanceDialogPresenter(ClientContext pClientContext, String pTitle, String pDescription) {
        super(pClientContext, pTitle, pDescription);
        mProvider = pClientContext.getTextProvider();
    }

    @Override
    public void onBindView(WebDialogView pView) {
        pView.setDialogTitle(mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_TITLE));
        pView.setMessage(getTermsText());
        pView.setCancelable(true);
        // The first label is decline-and-log-out and the second is accept. onPrimaryAction is the
        // path that declines the terms.
        pView.setButtons(mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_DECLINE_AND_LOG_OUT), mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_ACCEPT_TERMS_AND_CONDITIONS));
    }

    @Override
    public void onConfirm(WebDialogView pView) {
        pView.showWebContent();
        closeDialog(pView);
    }

    @Override
    public void onPrimaryAction(WebDialogView pView) {
        pView.declineTerms();
        closeDialog(pView);
    }

    @Override
    public void onStart(WebDialogView pView) {
        super.onStart(pView);
    }

    @Override
    public void onStop(WebDialogView pView) {
        super.onStop(pView);
    }

    public String getTermsText() {
        // Every "{brand_name}" is replaced with the BRAND_NAME text.
        return mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_TEXT)
                .replace("{brand_name}", mProvider.getEnumText(UiStringKey.BRAND_NAME));
    }
}
