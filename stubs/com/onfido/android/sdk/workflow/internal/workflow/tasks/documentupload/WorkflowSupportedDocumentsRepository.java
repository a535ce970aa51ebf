// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls
// (the app only creates it).
package com.onfido.android.sdk.workflow.internal.workflow.tasks.documentupload;

/** The document types a verification workflow accepts for upload. */
public class WorkflowSupportedDocumentsRepository {

    public WorkflowSupportedDocumentsRepository() {
    }
}
