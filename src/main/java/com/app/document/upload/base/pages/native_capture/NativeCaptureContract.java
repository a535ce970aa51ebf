package com.app.document.upload.base.pages.native_capture;

import com.app.document.upload.DocumentUploadStep;

import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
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
        ID_CAPTURE(UiStringKey.DOCUMENT_UPLOAD_ID_CAPTURE),
        ID_VERIFICATION(UiStringKey.DOCUMENT_UPLOAD_ID_VERIFICATION),
        ID_VERIFICATION_IN_PROGRESS(UiStringKey.DOCUMENT_UPLOAD_ID_VERIFICATION),
        ID_VERIFICATION_CONFIRMED(UiStringKey.DOCUMENT_UPLOAD_ACCOUNT_VERIFIED),
        ID_VERIFICATION_FAILED(UiStringKey.DOCUMENT_UPLOAD_ID_VERIFICATION);

        private final UiStringKey titleKey;

        State(UiStringKey titleKey) {
            this.titleKey = titleKey;
        }

        /**
         * The page title shown while this screen is on top.
         */
        public String getTitle(TextProvider textProvider) {
            return textProvider.getEnumText(titleKey);
        }
    }

    void showState(State state, KycStatus.RequiredDocumentType type);

    boolean hasCameraPermission();

    void hidePermissionDialog();

    void launchCamera();

    void launchFilePicker();

    HttpRequest.HttpRequestBody createImageUpload(String key);
}
