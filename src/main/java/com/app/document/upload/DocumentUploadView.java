/*
 * Gives the presenter a way to build or rebuild step views by type, set the title and start the
 * FIDO flow for an account, on top of NavigationEntry.
 */
package com.app.document.upload;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import data.CaptureData;

public interface DocumentUploadView extends NavigationEntry {

    /**
     * Unlike createStep, it takes no capture data.
     */
    DocumentUploadStep restoreStep(DocumentUploadStep.StepType step, DocumentUploadContract contract, ClientContext clientContext);
    DocumentUploadStep createStep(DocumentUploadStep.StepType step, DocumentUploadContract contract, ClientContext clientContext, CaptureData captureData);
    void setTitle(String title);
    void startFidoFlow(String accountId);
}
