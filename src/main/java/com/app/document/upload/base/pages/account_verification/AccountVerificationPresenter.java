/*
 * Runs the account verification step. On bind it sets the dialog title, replays any pending FIDO
 * capture, and fills the screen with document choices. On the flow's first run it shows loading,
 * refreshes user info in the background and refreshes the page whether that succeeds or fails;
 * later binds refresh at once. refreshPage reads brand features and the cached user's KYC data,
 * then posts showPage. showPage picks an empty state, a document type list or fixed options, and
 * reports timing. Choosing a document type stores it and opens native capture, or fetches the
 * account ID to start FIDO.
 */
package com.app.document.upload.base.pages.account_verification;

import app.analytics.AnalyticsEventHub;

import com.app.document.upload.DocumentUploadStep;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.web.WebPage2;

import data.CaptureData;
import fido.FidoLauncher;
import step.StepPresenter;

import java.util.List;

import accountverification.AccountVerificationScreen;

public class AccountVerificationPresenter extends StepPresenter<AccountVerificationScreen> {

    /**
     * Holds a FIDO capture opening that arrived while no view was attached; onViewBound runs it
     * and clears it.
     */
    public Runnable pendingAction = null;

    public AccountVerificationPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public String getTag() {
        return "account_verification";
    }

    @Override
    public void handlePickerResult(FidoLauncher.Status status, List<String> files) {
        // An EXITED result is ignored and the user stays here. Any other status opens
        // ON_FIDO_CAPTURE with the status and files wrapped in CaptureData.
        if (status != FidoLauncher.Status.EXITED) {
            pendingAction = () -> openFidoCapture(status, files);
            if (isViewAttached()) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    public final void openFidoCapture(FidoLauncher.Status status, List<String> files) {
        dialogNavigator.openStepWithData(DocumentUploadStep.StepType.ON_FIDO_CAPTURE, new CaptureData(status, files));
    }

    @Override
    public void onViewBound(AccountVerificationScreen view) {
        super.onViewBound(view);

        dialogNavigator.setTitle(mClientContext.getTextProvider().getEnumText(UiStringKey.DOCUMENT_UPLOAD_ACCOUNT_VERIFICATION));
        // The pending action runs before the first-run check, so a picker result that came in
        // while detached is handled as soon as the view binds.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        if (dialogNavigator.isFirstRun()) {
            view.showLoading();
            mClientContext.getTaskQueue().executeTask(new AsyncTask<KycStatus>(mClientContext) {
                @Override
                public KycStatus doInBackground() throws Exception {
                    GatewayUserInfo info = AccountVerificationPresenter.this.mClientContext.getUserDataManager()
                            .fetchAndApplyUserInfo(AccountVerificationPresenter.this.getPhaseTimer());
                    // Throwing sends a missing user info down the listener's onError path, which
                    // still refreshes the page from whatever data is cached.
                    if (info == null) {
                        throw new IllegalStateException("User changed during user info request");
                    }
                    return info.getKycDataResponse();
                }
            }.setListener(new AsyncTask.TaskListener<KycStatus>() {
                @Override
                public void onResult(AsyncTask.TaskStatus taskStatus, KycStatus kycStatus) {
                    postViewAction(v -> refreshAfterResult(v));
                }

                public final void refreshAfterResult(AccountVerificationScreen v) {
                    refreshPage();
                }

                @Override
                public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                    postViewAction(v -> refreshAfterError(v));
                }

                public final void refreshAfterError(AccountVerificationScreen v) {
                    refreshPage();
                }
            }));

            // Cleared as soon as the task is queued, not when it finishes, so a rebind during the
            // fetch goes straight to refreshPage.
            dialogNavigator.disableFirstRun();
        } else {
            refreshPage();
        }

    }

    public void refreshPage() {
        PhaseTimer phaseTimer = getPhaseTimer();
        // The HANDLE phase ends in showPage, after the posted view action has run.
        phaseTimer.startPhase(PhaseTimer.Phase.HANDLE);

        GatewayUserInfo user = mClientContext.getUserDataManager().getUserInfo();
        BrandFeatures brandFeatures = mClientContext.getBrandConfig().getFeatures();
        // With no cached user, null KYC data is passed to getDocumentTypes.
        List<KycStatus.RequiredDocumentType> availableDocuments = brandFeatures.getDocumentTypes(user != null ? user.getKycDataResponse() : null);

        boolean hasCardCheck = brandFeatures.hasCardCheck(mClientContext);
        boolean hasBankAccountCheck = brandFeatures.hasBankAccountCheck(mClientContext);
        boolean hasLimits = brandFeatures.hasLimitsConfigured(mClientContext);
        boolean documentTypeListEnabled = brandFeatures.isDocumentTypeListEnabled(mClientContext);

        // Example: available [PASSPORT, BANK_STATEMENT] with neither card nor bank account check
        // gives showPassportOrLicence true, showLicenceOrBank true and showOther false.
        boolean showPassportOrLicence = !hasCardCheck && ( availableDocuments.contains(KycStatus.RequiredDocumentType.PASSPORT) || availableDocuments.contains(KycStatus.RequiredDocumentType.DRIVER_LICENCE));
        boolean showLicenceOrBank = !hasBankAccountCheck && ( availableDocuments.contains(KycStatus.RequiredDocumentType.DRIVER_LICENCE) || availableDocuments.contains(KycStatus.RequiredDocumentType.BANK_STATEMENT));
        boolean showOther = availableDocuments.contains(KycStatus.RequiredDocumentType.SELECT_DOCUMENT);

        postViewAction(v -> showPage(hasLimits, availableDocuments, documentTypeListEnabled, showPassportOrLicence, showLicenceOrBank, showOther, phaseTimer, v));
    }

    public final void showPage(
            boolean hasLimits,
            List<KycStatus.RequiredDocumentType> availableDocuments,
            boolean documentTypeListEnabled,
            boolean showPassportOrLicence,
            boolean showLicenceOrBank,
            boolean showOther,
            PhaseTimer phaseTimer,
            AccountVerificationScreen v) {

        v.hideLoading();

        // Limits take precedence over the type list. The three show flags are used only in the
        // last branch.
        if (hasLimits) {
            // The empty state is told whether STATEMENT_OF_WEALTH is among the available
            // documents.
            v.showEmptyState(availableDocuments.contains(KycStatus.RequiredDocumentType.STATEMENT_OF_WEALTH));
        } else if (documentTypeListEnabled) {
            v.showDocumentTypes(availableDocuments);
        } else {
            v.showDocumentOptions(showPassportOrLicence, showLicenceOrBank, showOther);
        }

        // Timing is tracked only after the view has been updated.
        phaseTimer.endPhase(PhaseTimer.Phase.HANDLE);
        AnalyticsEventHub.IMPL.trackTimer(phaseTimer);
        AnalyticsEventHub.IMPL.onJourneyViewed(phaseTimer);
        stopPerformanceTrace();
    }

    public void navigateToHome() {
        postViewLockedAction(v -> v.getNavigation().openHome());
    }

    public void navigateToDeposit() {
        postViewLockedAction(v -> v.getNavigation().openWebPage(WebPage2.DEPOSIT_FUNDS));
    }

    public void onDocumentTypeSelected(KycStatus.RequiredDocumentType documentType) {
        dialogNavigator.setDocumentType(documentType);

        // These four types go to native capture. Any other type, such as PASSPORT or
        // SELECT_DOCUMENT, fetches the account ID to start FIDO, and a failed fetch is ignored.
        switch (documentType) {
            case DRIVER_LICENCE:
            case BANK_STATEMENT:
            case STATEMENT_OF_WEALTH:
            case OTHER: {
                dialogNavigator.openStep(DocumentUploadStep.StepType.NATIVE_CAPTURE);
                break;
            }
            default:
                dialogNavigator.loadAccountId(() -> {});
                break;
        }
    }
}
