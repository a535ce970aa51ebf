package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;

/**
 * Terms dialog. Its title, text and button labels come from UiStringKey rather than the
 * constructor arguments, because bindContent sets them without calling super.
 */
public class TermsAcceptanceDialogPresenter extends TextDialogPresenter<WebDialogView> {

    private final TextProvider mProvider;

    public TermsAcceptanceDialogPresenter(ClientContext pClientContext, String pTitle, String pDescription) {
        super(pClientContext, pTitle, pDescription);
        mProvider = pClientContext.getTextProvider();
    }

    @Override
    public void bindContent(WebDialogView pView) {
        pView.setDialogTitle(mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_TITLE));
        pView.setMessage(getTermsText());
        pView.setCancelable(true);
        // The first label is decline-and-log-out and the second is accept. onAcceptAction is the
        // path that declines the terms.
        pView.setButtons(mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_DECLINE_AND_LOG_OUT), mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_ACCEPT_TERMS_AND_CONDITIONS));
    }

    @Override
    public void onSecondaryAction(WebDialogView pView) {
        pView.showWebContent();
        onViewReady(pView);
    }

    @Override
    public void onAcceptAction(WebDialogView pView) {
        pView.dismiss();
        onViewReady(pView);
    }

    @Override
    public void onViewUnbound(WebDialogView pView) {
        super.onViewUnbound(pView);
    }

    @Override
    public void onViewBound(WebDialogView pView) {
        super.onViewBound(pView);
    }

    public String getTermsText() {
        // Every "{brand_name}" is replaced with the BRAND_NAME text.
        return mProvider.getEnumText(UiStringKey.TAC_ACCEPTANCE_DIALOG_TEXT)
                .replace("{brand_name}", mProvider.getEnumText(UiStringKey.BRAND_NAME));
    }
}
