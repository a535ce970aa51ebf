package com.app.document.upload.base.pages.native_capture;

import com.app.document.upload.DocumentUploadStep;

import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.network.http.HttpRequest;

/**
 * The native document capture step as its presenter sees it.
 */
public interface NativeCaptureContract extends DocumentUploadStep {

    /**
     * The screens of the capture flow; the presenter keeps them on a stack.
     */
    enum State {
        ID_CAPTURE,
        ID_VERIFICATION,
        ID_VERIFICATION_IN_PROGRESS,
        ID_VERIFICATION_CONFIRMED,
        ID_VERIFICATION_FAILED
    }

    void showState(State state, KycStatus.RequiredDocumentType type);

    boolean hasCameraPermission();

    void hidePermissionDialog();

    void launchCamera();

    void launchFilePicker();

    HttpRequest.HttpRequestBody createImageUpload(String key);
}
