/*
 * Drives the native document capture step as a stack of states, where the top of stateStack is the
 * screen being shown. applyState times the phase, sets the dialog title, posts the render to the
 * bound view and logs analytics. Button clicks, back presses, picked images and navigation events
 * move between states by pushing, popping or clearing the stack. uploadImage runs the document
 * upload in a background task, and its result or error replaces the in-progress state with
 * confirmed or failed. showCurrentState runs from onViewBound so that the stack holds a state
 * before peek is used.
 */
package com.app.document.upload.base.pages.native_capture;

import app.analytics.AnalyticsEventHub;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpRequest;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import velnedex.corp.velderio.core.BasePresenter;
import step.StepPresenter;

public class NativeCapturePresenter extends StepPresenter<NativeCaptureContract> {

    /**
     * Phase timer for every state other than ID_CAPTURE; applyState times ID_CAPTURE with
     * getLoginManager() instead.
     */
    public final PhaseTimer verificationFlow = new PhaseTimer("id_verification");

    /**
     * Transient states that popBusyState removes before a new outcome is pushed, so a retry does
     * not stack them up.
     */
    public final Set<NativeCaptureContract.State> busyStates = new HashSet<>(Arrays.asList(
            NativeCaptureContract.State.ID_VERIFICATION_IN_PROGRESS,
            NativeCaptureContract.State.ID_VERIFICATION_FAILED
    ));

    /**
     * Back navigation pops this stack. Trace: it starts as [ID_CAPTURE], becomes [ID_CAPTURE,
     * ID_VERIFICATION] after an image is picked, then gets IN_PROGRESS pushed on submit. An upload
     * error swaps that for FAILED, giving [ID_CAPTURE, ID_VERIFICATION, ID_VERIFICATION_FAILED]. A
     * new pick pops FAILED and finds ID_VERIFICATION already on top.
     */
    public final Stack<NativeCaptureContract.State> stateStack = new Stack<>();

    public NativeCapturePresenter(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * Registered in onViewBound and removed in onViewUnbound, so it reacts only while a view is
     * bound.
     */
    public final Navigator.NavigationListener navigationListener = new Navigator.NavigationListener() {
        @Override
        public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {}

        @Override
        public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
            // When the permissions dialog closes with permission granted, hidePermissionDialog
            // asks the picker for an image, so the capture continues without another tap.
            if (navigationEntry.getType() == PageType.CAMERA_PERMISSIONS_DIALOG) {
                postViewAction(view -> {
                    if (view.hasCameraPermission()) {
                        view.hidePermissionDialog();
                    }
                });
            }

        }
    };

    /**
     * If permission is held, the view requests an image right away; otherwise the permissions
     * dialog opens, and navigationListener resumes once it closes.
     */
    public final void dismissCapture() {
        postViewAction(view -> {
            if (view.hasCameraPermission()) {
                view.hidePermissionDialog();
            } else {
                view.getNavigation().openCameraPermissionsDialog();
            }
        });
    }

    /**
     * Pops at most one entry, and only when the top is IN_PROGRESS or FAILED, so a confirmed or
     * capture state stays. Expects a non-empty stack.
     */
    public final void popBusyState() {
        if (busyStates.contains(stateStack.peek())) {
            stateStack.pop();
        }
    }

    public final void renderState(NativeCaptureContract.State state, NativeCaptureContract view) {
        view.showState(state, getUploadType());
    }

    /**
     * Returning true consumes the back press. The in-progress upload cannot be left, and a
     * confirmed upload exits to the account. Any other state is popped, and false is returned only
     * when that leaves the stack empty, so the host handles back.
     */
    public boolean handleBackPress() {
        if (stateStack.peek() == NativeCaptureContract.State.ID_VERIFICATION_IN_PROGRESS) {
            return true;
        }
        if (stateStack.peek() == NativeCaptureContract.State.ID_VERIFICATION_CONFIRMED) {
            dialogNavigator.exitToAccount();
        } else {
            stateStack.pop();
            if (stateStack.isEmpty()) {
                return false;
            }
            applyState(stateStack.peek());
        }
        return true;
    }

    /**
     * Acts on the top state, then re-renders through applyState with the state that results.
     */
    public void advanceState(NativeCaptureContract view) {
        NativeCaptureContract.State current = stateStack.peek();
        switch (current) {
            case ID_CAPTURE:
                view.launchCamera();
                // falls through to open the camera
            case ID_VERIFICATION_FAILED:
                dismissCapture();
                break;
            case ID_VERIFICATION:
                // Pushed before the upload starts, so a back press during the upload is blocked by
                // handleBackPress.
                current = NativeCaptureContract.State.ID_VERIFICATION_IN_PROGRESS;
                stateStack.push(current);
                // Built before applyState renders the in-progress image, while the preview still
                // holds the picked photo that createImageUpload compresses.
                HttpRequest.HttpRequestBody upload = view.createImageUpload("file");
                uploadImage(upload);
                view.launchFilePicker();
                verificationFlow.startPhase(PhaseTimer.Phase.INIT);
                break;
            // Returns before applyState because the navigator leaves this step.
            case ID_VERIFICATION_CONFIRMED:
                dialogNavigator.resetToAccountVerification();
                return;
        }

        // ID_CAPTURE and FAILED re-render unchanged, as does IN_PROGRESS, which has no case.
        // ID_VERIFICATION arrives here as IN_PROGRESS.
        applyState(current);
    }

    /**
     * For OTHER documents, the confirmed screen's primary button ("upload another") clears the
     * stack back to ID_CAPTURE. Every other case advances.
     */
    public void onPrimaryClicked(NativeCaptureContract view) {
        NativeCaptureContract.State currentState = stateStack.peek();
        KycStatus.RequiredDocumentType uploadType = getUploadType();

        if (currentState == NativeCaptureContract.State.ID_VERIFICATION_CONFIRMED && uploadType == KycStatus.RequiredDocumentType.OTHER) {
            clearAndRestart();
        } else {
            advanceState(view);
        }
    }

    /**
     * For confirmed OTHER documents, the secondary button ("done") advances, and advanceState then
     * resets to account verification. Elsewhere it acts as retake or cancel.
     */
    public void onSecondaryClicked(NativeCaptureView view) {
        NativeCaptureContract.State currentState = stateStack.peek();
        KycStatus.RequiredDocumentType uploadType = getUploadType();
        if (currentState == NativeCaptureContract.State.ID_VERIFICATION_CONFIRMED &&
                uploadType == KycStatus.RequiredDocumentType.OTHER) {
            advanceState(view);
        } else {
            handleCancel();
        }
    }

    public KycStatus.RequiredDocumentType getUploadType() {
        return dialogNavigator.getDocumentType();
    }

    /**
     * Called by the view when an image is picked. After a failure, the FAILED top is popped and
     * ID_VERIFICATION is already on top, so it is not pushed twice.
     */
    public void startIdVerification() {
        popBusyState();

        NativeCaptureContract.State state = NativeCaptureContract.State.ID_VERIFICATION;
        if (stateStack.peek() != state) {
            stateStack.push(state);
        }
        applyState(state);
    }

    /**
     * Clearing makes confirmed the only entry, so back from it exits through handleBackPress
     * instead of returning to earlier screens.
     */
    public final void resetToConfirmed() {
        stateStack.clear();
        NativeCaptureContract.State state = NativeCaptureContract.State.ID_VERIFICATION_CONFIRMED;
        stateStack.push(state);
        applyState(state);
    }

    /**
     * Replaces IN_PROGRESS with FAILED, so back from the failure returns to ID_VERIFICATION.
     */
    public void markVerificationFailed() {
        popBusyState();

        NativeCaptureContract.State state = NativeCaptureContract.State.ID_VERIFICATION_FAILED;
        stateStack.push(state);
        applyState(state);
    }

    public void handleCancel() {
        dismissCapture();
    }

    public void clearAndRestart() {
        stateStack.clear();
        showCurrentState();
    }

    /**
     * The view's initial screen is rendered before the navigation listener starts reacting.
     */
    @Override
    public void onViewBound(NativeCaptureContract view) {
        super.onViewBound(view);

        showCurrentState();
        mClientContext.getNavigation().addListener(navigationListener);
    }

    @Override
    public void onViewUnbound(@NonNull NativeCaptureContract view) {
        super.onViewUnbound(view);

        mClientContext.getNavigation().removeListener(navigationListener);
    }

    /**
     * An empty stack is seeded with ID_CAPTURE, which also covers the restart after
     * clearAndRestart.
     */
    public void showCurrentState() {
        NativeCaptureContract.State current = stateStack.isEmpty() ? NativeCaptureContract.State.ID_CAPTURE : stateStack.peek();
        if (stateStack.isEmpty()) {
            stateStack.push(current);
        }

        applyState(current);
    }

    public final void applyState(NativeCaptureContract.State current) {
        boolean isIdCapture = (current == NativeCaptureContract.State.ID_CAPTURE);

        if (isIdCapture) {
            // Ends the INIT phase of one timer and starts HANDLE, pairing with the INIT started by
            // advanceState before an upload.
            getLoginManager().endPhase(PhaseTimer.Phase.INIT);
            getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        } else {
            verificationFlow.endPhase(PhaseTimer.Phase.INIT);
            verificationFlow.startPhase(PhaseTimer.Phase.HANDLE);
        }

        final String title;
        String defaultTitle = current.getTitle(mClientContext.getTextProvider());
        // Only the capture screen of a statement-of-wealth upload gets its own title; every other
        // case uses the state's title.
        if (isIdCapture && getUploadType() == KycStatus.RequiredDocumentType.STATEMENT_OF_WEALTH) {
            title = mClientContext.getTextProvider().getEnumText(UiStringKey.DOCUMENT_UPLOAD_STATEMENT_OF_WEALTH_TITLE);
        } else {
            title = defaultTitle;
        }

        dialogNavigator.setTitle(title);
        // The render is posted as a view action, so the view is reached through postViewAction
        // instead of being held here.
        postViewAction(view -> renderState(current, view));

        if (isIdCapture) {
            AnalyticsEventHub.IMPL.onCapturePageShown(getLoginManager());
        } else {
            AnalyticsEventHub.IMPL.onJourneyViewed(verificationFlow);
        }
    }

    public void uploadImage(final HttpRequest.HttpRequestBody upload) {
        // Runs the upload off the UI thread. The listener then moves to FAILED on error or to
        // confirmed on a result.
        new AsyncTask<Boolean>(mClientContext) {
            @Override
            public Boolean doInBackground() throws Exception {
                // The type string sent to the server is "proofOfAddress" unless the document is a
                // statement of wealth.
                String type = "proofOfAddress";
                if (getUploadType() == KycStatus.RequiredDocumentType.STATEMENT_OF_WEALTH) {
                    type = "statementOfWealth";
                }

                return NativeCapturePresenter.this.mClientContext.getUserData().uploadDocument(type, upload, null);
            }
        }.setListener(new AsyncTask.TaskListener<Boolean>() {
            @Override
            public void onError(AsyncTask.TaskStatus status, Exception executionException) {
                postViewAction(view -> applyFailure(view));

                // Only HTTP failures are logged with their status code and message; other errors
                // just show the failed state.
                if (executionException instanceof HttpException) {
                    GatewayUserInfo gatewayUserInfo = NativeCapturePresenter.this.mClientContext.getUserDataManager().getUserInfo();
                    boolean isUserLoggedIn = gatewayUserInfo != null && NativeCapturePresenter.this.mClientContext.isLoggedIn();
                    boolean isUserVerified = gatewayUserInfo != null && gatewayUserInfo.isFullyVerified();

                    AnalyticsEventHub.IMPL.onJalveDorItemAdded(getUploadType(), null, null,-1, -1, "", isUserLoggedIn, isUserVerified, upload.point.getX(), upload.point.getY(), String.valueOf(((HttpException) executionException).response.statusCode), executionException.getMessage());
                }
            }

            public final void applyFailure(NativeCaptureContract view) {
                markVerificationFailed();
            }

            @Override
            public void onResult(AsyncTask.TaskStatus status, Boolean uploaded) {
                // Any delivered result, whatever its Boolean value, moves to the confirmed state
                // before the analytics event is logged.
                resetToConfirmed();

                GatewayUserInfo gatewayUserInfo = NativeCapturePresenter.this.mClientContext.getUserDataManager().getUserInfo();
                boolean isUserLoggedIn = gatewayUserInfo != null && NativeCapturePresenter.this.mClientContext.isLoggedIn();
                boolean isUserVerified = gatewayUserInfo != null && gatewayUserInfo.isFullyVerified();

                AnalyticsEventHub.IMPL.onJalveDorItemUpdated(getUploadType(), null, null,-1, -1, "", isUserLoggedIn, isUserVerified, upload.point.getX(), upload.point.getY());
            }
        }).start();
    }


}
