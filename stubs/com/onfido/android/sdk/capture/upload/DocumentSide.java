// Stand-in for the Onfido capture SDK, which no registry serves: only what this app calls.
package com.onfido.android.sdk.capture.upload;

/** One captured side of a document, by the id it was stored under. */
public final class DocumentSide {
    private final String id;

    public DocumentSide(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
