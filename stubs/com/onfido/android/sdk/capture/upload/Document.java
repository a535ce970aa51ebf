// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture.upload;

/** A captured document: its front and, for two-sided documents, its back (else null). */
public final class Document {
    private final DocumentSide front;
    private final DocumentSide back;

    public Document(DocumentSide front, DocumentSide back) {
        this.front = front;
        this.back = back;
    }

    public DocumentSide getFront() {
        return front;
    }

    public DocumentSide getBack() {
        return back;
    }
}
