/*
 * Lists what a document upload step can ask of the flow that hosts it. That covers moving between
 * steps, leaving the flow, the chosen document type, the first-run flag, the title and starting
 * FIDO once the account ID is loaded.
 */
package com.app.document.upload;

import velnedex.corp.velderio.core.data.KycStatus;

import data.CaptureData;

public interface DocumentUploadContract {
    void exitToAccount();
    void disableFirstRun();
    void resetToAccountVerification();
    boolean isFirstRun();
    KycStatus.RequiredDocumentType getDocumentType();
    void setDocumentType(KycStatus.RequiredDocumentType documentType);
    void setTitle(String title);
    void goBack();
    void openStep(DocumentUploadStep.StepType step);
    void openStepWithData(DocumentUploadStep.StepType step, CaptureData captureData);
    void loadAccountId(Runnable errorCallback);
}
