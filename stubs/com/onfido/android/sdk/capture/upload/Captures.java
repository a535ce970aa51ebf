// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture.upload;

/** What a completed flow captured; the document is null when none was captured. */
public final class Captures {
    private final Document document;

    public Captures(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
