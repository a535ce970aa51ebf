/*
 * Declares what the account verification step can show on top of DocumentUploadStep: a loading
 * indicator, an empty placeholder, a set of option rows, and a list of offered document types.
 */
package accountverification;

import com.app.document.upload.DocumentUploadStep;

import velnedex.corp.velderio.core.data.KycStatus;

import java.util.List;

public interface AccountVerificationScreen extends DocumentUploadStep {

    void showLoading();
    void hideLoading();
    void showEmptyState(boolean isProductDepositPlaceHolderState);
    void showDocumentOptions(boolean showFirstOption, boolean showSecondOption, boolean showSelectDocument);
    void showDocumentTypes(List<KycStatus.RequiredDocumentType> availableDocuments);
}
