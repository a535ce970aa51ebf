package step;

import com.app.document.upload.DocumentUploadContract;
import com.app.document.upload.DocumentUploadStep;

import java.util.List;

import fido.FidoLauncher;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;

/**
 * Presenter of one document-upload step. dialogNavigator is the hosting flow, set by the step view
 * before the presenter is bound.
 */
public class StepPresenter<V extends DocumentUploadStep> extends BasePresenter<V> {

    public DocumentUploadContract dialogNavigator;

    public StepPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    public void setDialogNavigator(DocumentUploadContract dialogNavigator) {
        this.dialogNavigator = dialogNavigator;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * Result of the capture flow started from this step. Only a step that starts the flow acts on
     * it; the others leave it.
     */
    public void handlePickerResult(FidoLauncher.Status status, List<String> files) {
    }
}
