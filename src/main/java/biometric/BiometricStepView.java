/*
 * Builds the biometric check step of the document upload flow and the presenter that drives it.
 * The view creates a title, a message and a start button in code and passes taps to the presenter.
 * The presenter writes every state back through showTexts, picking retry or first-attempt texts
 * from the fragment's start-on-FIDO flag. Tapping start shows the checking texts and asks the
 * dialog navigator to load the account id. The picker result then either opens the FIDO capture
 * step with the status and files or restores the start texts.
 */
package biometric;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.document.upload.DocumentUploadContract;
import com.app.document.upload.DocumentUploadFragment;
import com.app.document.upload.DocumentUploadStep;

import java.util.List;

import data.CaptureData;
import fido.FidoLauncher;
import step.StepPresenter;
import step.StepView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;

/**
 * Biometric identity check step. It asks the user to confirm their identity (or, when opened for a
 * retry after a failed check, says the check failed) and starts the capture flow on the start
 * button. A finished capture goes on to the capture step, as from account verification.
 */
public class BiometricStepView extends StepView<BiometricStepView.BiometricPresenter> {

    /**
     * Created in createView. showTexts writes to these fields, so it can only be called after the
     * view has been built.
     */
    public TextView titleView;
    public TextView messageView;
    public Button startButton;

    public BiometricStepView(ViewGroup container, DocumentUploadFragment fragment, DocumentUploadContract contract,
                             ClientContext clientContext, CaptureData captureData) {
        super(container, fragment, contract, clientContext, captureData);
    }

    @Override
    public BiometricPresenter createPresenter(ClientContext clientContext) {
        return new BiometricPresenter(clientContext);
    }

    @Override
    public ViewGroup createView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(parent.getContext());
        messageView = new TextView(parent.getContext());
        startButton = new Button(parent.getContext());
        // The view only forwards the tap. Every text change that follows comes back from the
        // presenter through showTexts.
        startButton.setOnClickListener(v -> presenter.startCapture());
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(startButton);
        return layout;
    }

    public void showTexts(String title, String message, String action) {
        titleView.setText(title);
        messageView.setText(message);
        startButton.setText(action);
    }

    /**
     * MainNavigation opens a retry (after a failed check) without the start-on-FIDO flag.
     */
    public boolean isRetry() {
        // The flag defaults to false, so a fragment with no such argument counts as a retry and
        // shows the failed texts.
        return !fragment.getBooleanArgument("document_upload_start_on_fido_key", false);
    }

    @NonNull
    @Override
    public DocumentUploadStep.StepType getType() {
        return DocumentUploadStep.StepType.BIOMETRIC;
    }

    public static class BiometricPresenter extends StepPresenter<BiometricStepView> {

        public BiometricPresenter(ClientContext clientContext) {
            super(clientContext);
        }

        @Override
        public void onViewBound(BiometricStepView view) {
            super.onViewBound(view);
            // Fills the texts right after binding, so a bound view starts with the confirm or
            // failed texts chosen by isRetry.
            showStartState(view);
        }

        public final void showStartState(BiometricStepView view) {
            if (view.isRetry()) {
                showState(view, UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_IDENTITY_CHECK_FAILED,
                        UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_IDENTITY_CHECK_FAILED);
            } else {
                showState(view, UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_CONFIRM_IDENTITY,
                        UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_CONFIRM_IDENTITY);
            }
        }

        public final void showState(BiometricStepView view, UiStringKey title, UiStringKey message) {
            // Every state shown here gives the button the same start label; only the title and
            // message change. All three are looked up by key through the client context's text
            // provider.
            view.showTexts(mClientContext.getTextProvider().getEnumText(title),
                    mClientContext.getTextProvider().getEnumText(message),
                    mClientContext.getTextProvider().getEnumText(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_ACTION_START));
        }

        /**
         * Shows the checking state while the account id loads; the flow is then started through the
         * hosting view. A failed load shows the failed state again.
         */
        public void startCapture() {
            postViewAction(view -> showState(view, UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_CHECKING_IDENTITY,
                    UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_CHECKING_IDENTITY));
            // Only a failure callback is passed. It puts back the failed texts, not the start
            // texts, so the user sees that the check did not go through.
            dialogNavigator.loadAccountId(() -> postViewAction(view -> showState(view,
                    UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_IDENTITY_CHECK_FAILED,
                    UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_IDENTITY_CHECK_FAILED)));
        }

        @Override
        public void handlePickerResult(FidoLauncher.Status status, List<String> files) {
            // Any status other than EXITED continues to the capture step, whatever the file list
            // holds. On EXITED, the start or retry texts are shown again, chosen by isRetry as on
            // binding.
            if (status != FidoLauncher.Status.EXITED) {
                dialogNavigator.openStepWithData(DocumentUploadStep.StepType.ON_FIDO_CAPTURE, new CaptureData(status, files));
            } else {
                postViewAction(view -> showStartState(view));
            }
        }
    }
}
