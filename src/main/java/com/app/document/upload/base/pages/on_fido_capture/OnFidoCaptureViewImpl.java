/*
 * Android step view for the capture-result page. It builds its presenter and layout, passes
 * statuses to the layout and hands back presses to the presenter.
 */
package com.app.document.upload.base.pages.on_fido_capture;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.document.upload.DocumentUploadContract;
import com.app.document.upload.DocumentUploadFragment;
import com.app.document.upload.DocumentUploadStep;

import velnedex.corp.velderio.core.ClientContext;

import step.StepView;
import data.CaptureData;

public class OnFidoCaptureViewImpl extends StepView<OnFidoCapturePresenter>
        implements OnFidoCaptureView, OnFidoCaptureLayout.Listener {

    /**
     * Set in createView; showCaptureStatus dereferences it, so statuses can only be shown after
     * the view is created.
     */
    public OnFidoCaptureLayout captureLayout;

    public OnFidoCaptureViewImpl(@NonNull ViewGroup parent, @NonNull DocumentUploadFragment fragment,
                                 @NonNull DocumentUploadContract uploadSessionContract,
                                 @NonNull ClientContext clientContext,
                                 @NonNull CaptureData captureData) {
        super(parent, fragment, uploadSessionContract, clientContext, captureData);
    }

    @NonNull
    @Override
    public OnFidoCapturePresenter createPresenter(@NonNull ClientContext clientContext) {
        return new OnFidoCapturePresenter(clientContext);
    }

    @Override
    public ViewGroup createView(@NonNull ViewGroup parent) {
        // This object is passed as the layout's listener.
        captureLayout = new OnFidoCaptureLayout(parent.getContext(), this);
        return captureLayout.inflate(parent);
    }

    @Override
    public void showCaptureStatus(@Nullable OnFidoCaptureLayout.CaptureStatus captureStatus) {
        captureLayout.setStatus(captureStatus);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true so the back press is consumed here; the presenter alone chooses the
        // destination.
        presenter.handleBackPressed();
        return true;
    }

    @NonNull
    @Override
    public DocumentUploadStep.StepType getType() {
        return DocumentUploadStep.StepType.ON_FIDO_CAPTURE;
    }

}
