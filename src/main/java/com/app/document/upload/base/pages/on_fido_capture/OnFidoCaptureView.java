/*
 * Lets the presenter show a capture status, possibly null, on this upload step.
 */
package com.app.document.upload.base.pages.on_fido_capture;

import androidx.annotation.Nullable;

import com.app.document.upload.DocumentUploadStep;

public interface OnFidoCaptureView extends DocumentUploadStep {

    void showCaptureStatus(@Nullable OnFidoCaptureLayout.CaptureStatus captureStatus);

}
