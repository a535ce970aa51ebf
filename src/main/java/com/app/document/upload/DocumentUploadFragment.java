/*
 * Hosts the full-screen document upload dialog and acts as the view for DocumentUploadPresenter.
 * It inflates the layout and wires the header's back and close icons. The presenter keeps the
 * stack of steps and calls createStep or restoreStep here to build each step's views inside the
 * container, while the fragment remembers only the last one built in currentStep. Permission and
 * activity results go to currentStep, and picker results from the FIDO launcher travel back
 * through the presenter to the top step. onCreate must run before startFidoFlow or
 * onActivityResult, because both use the launcher it creates.
 */
package com.app.document.upload;

import app.tabs.HeaderView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.document.upload.base.pages.native_capture.NativeCaptureView;
import com.app.document.upload.base.pages.on_fido_capture.OnFidoCaptureViewImpl;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.navigation.PageType;

import biometric.BiometricStepView;
import fido.DefaultFidoLauncher;
import fido.FidoLauncher;
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.Layouts;
import data.CaptureData;
import step.StepView;

import java.util.List;

import accountverification.AccountVerificationView;

public class DocumentUploadFragment extends BasePresenterFragment<DocumentUploadPresenter, DocumentUploadView> implements DocumentUploadView {

    /**
     * Both are null until onViewCreated assigns them, so setTitle and createStep need the view to
     * exist.
     */
    public MainFragmentHeaderView header;
    public ViewGroup container;

    /**
     * Built in onCreate with forwardPickerResult as its callback, so picker results reach the
     * presenter's top step.
     */
    public FidoLauncher activityResultHandler;

    /**
     * Holds the step view most recently built by createStep; the next createStep destroys it
     * before building a replacement.
     */
    public StepView<?> currentStep;

    @Override
    @NonNull
    public DocumentUploadPresenter createPresenter(ClientContext clientContext) {
        return new DocumentUploadPresenter(clientContext);
    }

    @Override
    @NonNull
    public DocumentUploadView getPresenterView() {
        return this;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public final void onHeaderAction(HeaderView.HeaderAction headerAction) {
        // CLOSE closes the page directly, while BACK goes through the presenter, which may pop a
        // step instead; any other action is ignored.
        if (headerAction == HeaderView.HeaderAction.CLOSE) {
            closePage();
        } else if (headerAction == HeaderView.HeaderAction.BACK) {
            navigateBack();
        }
    }

    @Override
    public void setTitle(String title) {
        header.setTitle(title);
    }

    @Override
    public boolean onBackRequested() {
        // The presenter returns true on every path, so the back press is always consumed here;
        // with one step or none it closes the page rather than popping.
        return presenter.onBackPressed();
    }

    public void navigateBack() {
        presenter.navigateBack();
    }

    public final void forwardPickerResult(FidoLauncher.Status result, List<String> files) {
        presenter.forwardPickerResult(result, files);
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    public PageType getType() {
        return PageType.DOCUMENT_UPLOAD;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher reports results to forwardPickerResult, which hands them to the presenter.
        this.activityResultHandler = new DefaultFidoLauncher(VelderioClient.getInstance(), this::forwardPickerResult );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.documentUpload, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = view.findViewById(Ids.container);
        this.header = view.findViewById(Ids.header);
        // BACK and CLOSE icons both route to onHeaderAction through the callback set below.
        this.header.setHidePaddingWhenVideoOpened(false);
        this.header.addIcon(HeaderView.HeaderAction.BACK);
        this.header.addIcon(HeaderView.HeaderAction.CLOSE);
        this.header.setCallback(this::onHeaderAction);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top step's views live in this view's container, so the presenter tears the step down
        // now and marks it to be rebuilt on the next bind.
        presenter.destroyCurrentStep();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // currentStep is null until the first createStep call.
        if (this.currentStep != null) {
            this.currentStep.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The launcher sees every activity result whatever the request code, and it sees it before
        // the current step does.
        this.activityResultHandler.handleActivityResult(resultCode, data);
        if (this.currentStep != null) {
            this.currentStep.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startFidoFlow(String accountId) {
        VelderioClient holder = VelderioClient.getInstance();
        AppConfig appConfig = holder.getAppConfigManager().getConfig();
        // NFC support counts as off while the app config has not loaded yet.
        boolean hasNFCSupport = appConfig != null && appConfig.features.onFido.nfc.isEnabled(holder);
        activityResultHandler.launch(this, accountId, hasNFCSupport);
    }

    @Override
    public DocumentUploadStep restoreStep(DocumentUploadStep.StepType step, DocumentUploadContract contract, ClientContext clientContext) {
        // No capture data is passed, so a rebuilt step starts without the data it was first opened
        // with.
        return createStep(step, contract, clientContext, null);
    }

    @Override
    public DocumentUploadStep createStep(DocumentUploadStep.StepType step, DocumentUploadContract contract, ClientContext clientContext, CaptureData captureData) {

        // Clearing the container and destroying the previous step first leaves only the new step's
        // views on screen. The presenter's stack still holds the earlier step objects.
        this.container.removeAllViews();
        if (this.currentStep != null) {
            this.currentStep.destroy();
        }

        // Each case builds its step view in the container, passing this fragment, the contract,
        // the client context and the optional capture data.
        switch (step) {
            case ACCOUNT_VERIFICATION:
                this.currentStep = new AccountVerificationView(this.container, this, contract, clientContext, captureData);
                break;
            case NATIVE_CAPTURE:
                this.currentStep = new NativeCaptureView(this.container, this, this, contract, clientContext, captureData);
                break;
            case ON_FIDO_CAPTURE:
                this.currentStep = new OnFidoCaptureViewImpl(this.container, this, contract, clientContext, captureData);
                break;
            case BIOMETRIC:
                this.currentStep = new BiometricStepView(this.container, this, contract, clientContext, captureData);
                break;
        }
        return this.currentStep;
    }
}
