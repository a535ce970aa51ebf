/*
 * Drives the document upload flow as a stack of steps in which only the top step is live, and acts
 * as the DocumentUploadContract passed to every step. Opening a step is posted through
 * postViewAction so the bound view can build it. If a step of the same type already exists, the
 * stack is cut back to that point first. Back navigation pops the top step. A retained step is
 * pushed back; otherwise the step beneath is rebuilt in the view, and the page closes once the
 * stack is empty. Binding resumes or rebuilds the top step, unbinding pauses it, and loadAccountId
 * fetches the account ID in the background before starting FIDO.
 */
package com.app.document.upload;

import androidx.annotation.NonNull;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;

import fido.FidoLauncher;
import data.CaptureData;

import java.util.List;
import java.util.Stack;

public class DocumentUploadPresenter extends BasePresenter<DocumentUploadView> implements DocumentUploadContract{
    /**
     * Stored by setDocumentType and returned by getDocumentType; null until a step selects a type.
     */
    public KycStatus.RequiredDocumentType selectedDocumentType;
    /**
     * Set back to false by disableFirstRun, and never set to true again.
     */
    public boolean firstRun = true;
    /**
     * The top entry is the step on screen; lifecycle calls, picker results and destroy go only to
     * it.
     */
    public final Stack<DocumentUploadStep> steps = new Stack<>();
    /**
     * Set when the top step was destroyed together with the fragment's view, so the next bind
     * rebuilds it instead of resuming it.
     */
    public boolean topStepDestroyed;

    public DocumentUploadPresenter(@NonNull ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public void setTitle(String title) {
        postViewAction(v -> v.setTitle(title));
    }

    @Override
    public boolean isFirstRun() {
        return firstRun;
    }

    /**
     * Steps below the top were already destroyed by the fragment when the next step was built over
     * them, so only the top needs destroy before the stack is emptied.
     */
    public final void clearSteps() {
        if (!this.steps.isEmpty()) {
            this.steps.peek().destroy();
        }
        this.steps.clear();
    }

    @Override
    public void exitToAccount() {
        clearSteps();
        postViewAction(v -> v.getNavigation().openUserMenu(UserMenuItemId.MY_ACCOUNT));
    }

    public void navigateBack() {
        // Unlike onBackPressed, this pops even the last step. For example, with a stack of
        // [ACCOUNT_VERIFICATION] it pops to an empty stack, and handleStepFinished closes the page
        // unless that step is retained.
        if (steps.isEmpty()) {
            postViewAction(v -> v.getNavigation().closePage(v));
        } else {
            handleStepFinished(steps.pop());
        }
    }

    public boolean onBackPressed() {
        // With two or more steps the top is popped and the one beneath shown. With zero or one
        // step the page closes and nothing is popped.
        if (!steps.isEmpty() && steps.size() != 1) {
            handleStepFinished(steps.pop());
            return true;
        }
        postViewAction(v -> v.getNavigation().closePage(v));
        return true;
    }

    public final void replaceTopStep(DocumentUploadView v) {
        // Requires a non-empty stack, since Stack.pop throws EmptyStackException otherwise. The
        // old entry is swapped for a freshly built step of the same type, without capture data.
        DocumentUploadStep step = this.steps.pop();
        DocumentUploadStep newStep = v.restoreStep(step.getType(), this, this.mClientContext);
        steps.push(newStep);
    }

    /**
     * The step has already been popped. A retained step goes back on top unchanged; otherwise the
     * new top is rebuilt, because its views were destroyed when the popped step was built over it.
     */
    public void handleStepFinished(DocumentUploadStep step) {
        if (step.isRetained()) {
            steps.push(step);
        } else {
            step.destroy();
            if (steps.isEmpty()) {
                postViewAction(v -> v.getNavigation().closePage(v));
            } else {
                postViewAction(v -> replaceTopStep(v));
            }
        }
    }

    /**
     * Called from the fragment's onDestroyView; does nothing on an empty stack, so no rebuild is
     * flagged.
     */
    public void destroyCurrentStep() {
        if (!this.steps.isEmpty()) {
            this.steps.peek().destroy();
            this.topStepDestroyed = true;
        }
    }

    public void forwardPickerResult(FidoLauncher.Status result, List<String> files) {
        if (!this.steps.isEmpty()) {
            // Results arriving while the stack is empty are dropped.
            this.steps.peek().onPickerResult(result, files);
        }
    }

    /**
     * A non-empty stack means the view was bound again, so the top step is resumed, or rebuilt in
     * the new view when it was destroyed with the old one. The biometric flag takes precedence
     * over the FIDO flag.
     */
    @Override
    public void onViewBound(DocumentUploadView view) {
        super.onViewBound(view);
        boolean startOnFido = view.getBooleanArgument("document_upload_start_on_fido_key", false);
        boolean biometricRequired = view.getBooleanArgument("document_upload_biometric_required_key", false);
        // Reading and clearing the flag first means one destroyed view causes at most one rebuild.
        boolean rebuildTop = topStepDestroyed;
        topStepDestroyed = false;
        if (!steps.isEmpty() && rebuildTop) {
            replaceTopStep(view);
        } else if (!steps.isEmpty()) {
            steps.peek().resume();
        } else if (biometricRequired) {
            openStep(DocumentUploadStep.StepType.BIOMETRIC);
        } else {
            openStep(DocumentUploadStep.StepType.ACCOUNT_VERIFICATION);
            // FIDO only starts when the flow opens fresh at account verification; the empty
            // callback means a failed account ID fetch is ignored.
            if (startOnFido) {
                loadAccountId(()->{});
            }
        }
    }

    @Override
    public KycStatus.RequiredDocumentType getDocumentType() {
        return selectedDocumentType;
    }

    @Override
    public void onViewUnbound(DocumentUploadView view) {
        super.onViewUnbound(view);
        if (!this.steps.isEmpty()) {
            // Only the top step is paused; onViewBound later resumes or rebuilds that same step.
            this.steps.peek().pause();
        }
    }

    @Override
    public void disableFirstRun() {
        this.firstRun = false;
    }

    @Override
    public void setDocumentType(KycStatus.RequiredDocumentType documentType) {
        this.selectedDocumentType = documentType;
    }

    /**
     * If a step of this type is already on the stack, that entry and the steps above it are
     * replaced by the rebuilt view.
     */
    public final void showStep(DocumentUploadStep.StepType stepType, CaptureData captureData, DocumentUploadView v) {
        DocumentUploadStep stepView = CollectionUtils.findFirst(this.steps, step -> step.getType() == stepType);
        if (stepView == null) {
            stepView = v.createStep(stepType, this, this.mClientContext, captureData);
            this.steps.push(stepView);
        } else {
            // setSize truncates the stack to the entries below the match. For example, with
            // [ACCOUNT_VERIFICATION, NATIVE_CAPTURE, ON_FIDO_CAPTURE], opening NATIVE_CAPTURE
            // gives index 1, leaves [ACCOUNT_VERIFICATION], then pushes the new NATIVE_CAPTURE.
            this.steps.setSize(this.steps.indexOf(stepView));
            stepView = v.createStep(stepType, this, this.mClientContext, captureData);
            this.steps.push(stepView);
        }
    }

    @Override
    public void openStepWithData(DocumentUploadStep.StepType stepType, CaptureData captureData) {
        // Creating a step needs the view, so it goes through postViewAction.
        postViewAction(v -> showStep(stepType, captureData, v));
    }

    @Override
    public void openStep(DocumentUploadStep.StepType stepType) {
        openStepWithData(stepType, null);
    }

    @Override
    public void resetToAccountVerification() {
        // The stack is cleared at once, but the new step is built only when the posted view action
        // runs.
        clearSteps();
        openStep(DocumentUploadStep.StepType.ACCOUNT_VERIFICATION);
    }

    @Override
    public void goBack() {
        clearSteps();
        postViewAction(v -> v.getNavigation().goBack());
    }

    @Override
    public void loadAccountId(Runnable errorCallback) {
        // The fetch runs on the task queue. On success the FIDO flow is posted to the view; on
        // failure errorCallback runs directly, without going through postViewAction.
        mClientContext.getTaskQueue().executeTask(new AsyncTask<String>(mClientContext) {
            @Override
            public String doInBackground() throws Exception {
                return DocumentUploadPresenter.this.mClientContext.getUserData().fetchAccountId();
            }
        }.setListener(new AsyncTask.TaskListener<String>() {
            @Override
            public void onError(@NonNull AsyncTask.TaskStatus taskStatus, @NonNull Exception e) {
                errorCallback.run();
            }

            @Override
            public void onResult(@NonNull AsyncTask.TaskStatus taskStatus, @NonNull String result) {
                postViewAction(v -> v.startFidoFlow(result));
            }
        }));
    }
}
