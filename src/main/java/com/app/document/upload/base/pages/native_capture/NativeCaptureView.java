/*
 * Android view for the native capture step. It inflates the layout, sets up the title, preview,
 * tip rows, two buttons and progress indicator for each capture state, and forwards clicks and
 * back presses to NativeCapturePresenter. An ImagePicker handles camera permission and image
 * picking and receives the forwarded activity and permission results. A picked image starts ID
 * verification and is decoded into a scaled bitmap, which later fills the preview and is
 * compressed into the upload body. The presenter reaches back through showState,
 * createImageUpload, launchCamera, launchFilePicker and hidePermissionDialog.
 */
package com.app.document.upload.base.pages.native_capture;

import app.platform.ImagePicker;

import eventbus.EventBus;

import app.lobby.DensityUtils;
import app.lobby.BitmapUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.CircleDrawable;

import com.app.document.upload.base.view.CaptureImageView;
import com.app.document.upload.DocumentUploadContract;
import com.app.document.upload.DocumentUploadFragment;
import com.app.document.upload.DocumentUploadStep;

import velnedex.corp.velderio.client.Strings;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.ProgressView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.network.http.HttpRequest;

import velnedex.corp.velderio.client.Dimens;
import velnedex.corp.velderio.client.Drawables;
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.Layouts;
import velnedex.corp.velderio.client.Styles;

import step.StepView;
import data.CaptureData;

import geometry.AnchorOffset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class NativeCaptureView extends StepView<NativeCapturePresenter> implements NativeCaptureContract, View.OnClickListener {

    public ImagePicker cameraController;
    public TextView titleView;
    public LinearLayout actionsContainer;
    public CaptureImageView captureImage;
    public Button primaryButton;
    public Button secondaryButton;
    public ProgressView progressView;
    /**
     * Last decoded image; updateImagePreview shows it in place of the placeholder while it is
     * non-null.
     */
    public Bitmap capturedBitmap;

    /**
     * Pixel sizes read once in the constructor from dimension resources and used to sample the
     * picked image down when decoding.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Notifies the presenter first, then decodes the picked image at preview size. If the file
     * cannot be opened, the trace is printed and capturedBitmap keeps its earlier value.
     */
    public ImagePicker.ImagePickerCallback pickerCallback = new ImagePicker.EmptyImagePickerCallback() {
        @Override
        public void onImageSelected(Uri uri) {
            presenter.startIdVerification();
            try {
                capturedBitmap =
                        BitmapUtils.decodeSampledUri(container.getContext(), uri, previewHeight, previewWidth);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    public NativeCaptureView(ViewGroup container, DocumentUploadFragment fragment, BasePresenterFragment contextFragment, DocumentUploadContract contract, ClientContext clientContext, CaptureData captureData) {
        super(container, fragment, contract, clientContext, captureData);

        // The picker gets the fragment for activity and permission requests and reports picked
        // images through pickerCallback.
        cameraController = new ImagePicker(fragment, pickerCallback);

        previewWidth = container.getContext().getResources().getDimensionPixelSize(Dimens.preview_width);
        previewHeight = container.getContext().getResources().getDimensionPixelSize(Dimens.preview_height);
    }

    /**
     * Padding is applied only when the placeholder is shown, and capture borders are hidden
     * whichever image is shown.
     */
    public void updateImagePreview(KycStatus.RequiredDocumentType upload) {
        if (capturedBitmap != null) {
            captureImage.setImageBitmap(capturedBitmap);
        } else {
            showPlaceholderImage(upload);
        }

        captureImage.applyPadding(capturedBitmap == null);
        captureImage.setCaptureBordersVisible(false);
    }

    /**
     * The drawable goes in the left slot regardless of layout direction, which is what the
     * RtlHardcoded suppression covers.
     */
    @SuppressLint("RtlHardcoded")
    public final TextView createTextRow(Context context, int stringResId, Drawable drawable) {
        BaseTextView textView = new BaseTextView(new ContextThemeWrapper(context, Styles.capture_tip_text));
        textView.setText(getString(stringResId));
        textView.setCompoundDrawables(drawable, null, null, null);
        return textView;
    }

    /**
     * Shows the same placeholder for every document type; the type argument is not read.
     */
    public final void showPlaceholderImage(KycStatus.RequiredDocumentType type) {
        captureImage.setImageResource(Drawables.capture_placeholder);
    }

    /**
     * Removing the old rows first means repeated state changes replace the tips instead of
     * appending to them.
     */
    public final void setContentViews(List<View> views) {
        actionsContainer.setVisibility(View.VISIBLE);
        actionsContainer.removeAllViews();
        for (View view : views) {
            actionsContainer.addView(view);
        }
    }

    /**
     * Builds a header row without a dot, then bulleted tips with an 8dp circle. That gives three
     * rows normally, or five with retry, which adds two tips before the last.
     */
    public final void addInstructionViews(KycStatus.RequiredDocumentType type, boolean retry) {
        Context context = this.container.getContext();

        Drawable listItemDot = new CircleDrawable(context, DensityUtils.dpToPx(context, 8.0F));
        List<View> textViews = new ArrayList<>();
        textViews.add(createTextRow(context, Strings.capture_tips_header, null));
        textViews.add(createTextRow(context, Strings.capture_tip_first, listItemDot));

        if (retry) {
            textViews.add(createTextRow(context, Strings.capture_tip_retry_first, listItemDot));
            textViews.add(createTextRow(context, Strings.capture_tip_retry_second, listItemDot));
        }
        textViews.add(createTextRow(context, Strings.capture_tip_last, listItemDot));
        setContentViews(textViews);
    }

    /**
     * Failure screen: "try again" maps to advanceState on FAILED, which reopens capture through
     * dismissCapture. The secondary button is hidden.
     */
    public final void showFailed(KycStatus.RequiredDocumentType type) {
        titleView.setText(getString(Strings.verification_failed_title));
        titleView.setCompoundDrawablesWithIntrinsicBounds(Drawables.verification_failed_icon, 0, 0, 0);

        addInstructionViews(type, true);
        updateImagePreview(type);

        primaryButton.setText(getString(Strings.try_again));
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.GONE);

        progressView.setVisibility(View.GONE);
    }

    /**
     * For OTHER documents there are two buttons: primary uploads another and secondary finishes.
     * Other types get a single "done" primary button, which resets to account verification.
     */
    public final void showConfirmed(KycStatus.RequiredDocumentType type) {
        titleView.setText(getString(Strings.id_verification_title));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        updateImagePreview(type);

        actionsContainer.setVisibility(View.GONE);
        if (type == KycStatus.RequiredDocumentType.OTHER) {
            primaryButton.setText(getString(Strings.upload_another));
            secondaryButton.setText(getString(Strings.done));
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            primaryButton.setText(getString(Strings.done));
            secondaryButton.setVisibility(View.GONE);
        }

        primaryButton.setVisibility(View.VISIBLE);

        progressView.setVisibility(View.GONE);
    }

    /**
     * Review screen for the picked image. Submit advances to the upload, and retake goes through
     * handleCancel back to the picker.
     */
    public final void showIdVerification(KycStatus.RequiredDocumentType type) {
        actionsContainer.setVisibility(View.GONE);
        titleView.setText(getString(Strings.id_verification_title));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        updateImagePreview(type);

        primaryButton.setText(getString(Strings.submit));
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setText(getString(Strings.retake));
        secondaryButton.setVisibility(View.VISIBLE);

        progressView.setVisibility(View.GONE);
    }

    /**
     * No buttons are shown while uploading, and the presenter also blocks back, so the screen
     * changes only when the upload finishes.
     */
    public final void showInProgress(KycStatus.RequiredDocumentType type) {
        String title = getString(Strings.verification_in_progress_title) + "\n\n" + getString(Strings.verification_in_progress_message);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        captureImage.setImageResource(Drawables.verification_in_progress_image);
        captureImage.setCaptureBordersVisible(false);
        captureImage.applyPadding(true);

        actionsContainer.setVisibility(View.GONE);
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);

        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The capture screen always shows the placeholder with borders, ignoring any previously
     * decoded bitmap.
     */
    public final void showIdCapture(KycStatus.RequiredDocumentType type) {
        boolean isSow = type.equals(KycStatus.RequiredDocumentType.STATEMENT_OF_WEALTH);

        titleView.setText(getString(isSow ? Strings.statement_of_wealth_capture_title : Strings.capture_title));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        showPlaceholderImage(type);
        captureImage.setCaptureBordersVisible(true);
        captureImage.applyPadding(true);

        addInstructionViews(type, false);

        primaryButton.setText(getString(Strings.take_photo));
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.GONE);

        progressView.setVisibility(View.GONE);
    }

    /**
     * Both launch methods only post events to the event bus; picking itself is done by the
     * ImagePicker.
     */
    @Override
    public void launchCamera() {
        EventBus.IMPL.onCaptureRequested();
    }

    @Override
    public void launchFilePicker() {
        EventBus.IMPL.onUploadStarted();
    }

    /**
     * Each state maps to exactly one show method, and each show method sets the title, image,
     * buttons and progress visibility for its screen.
     */
    @Override
    public void showState(NativeCaptureContract.State state, KycStatus.RequiredDocumentType type) {
        switch (state) {
            case ID_CAPTURE:
                showIdCapture(type);
                break;
            case ID_VERIFICATION:
                showIdVerification(type);
                break;
            case ID_VERIFICATION_IN_PROGRESS:
                showInProgress(type);
                break;
            case ID_VERIFICATION_CONFIRMED:
                showConfirmed(type);
                break;
            case ID_VERIFICATION_FAILED:
                showFailed(type);
                break;
        }
    }

    @Override
    public boolean hasCameraPermission() {
        return cameraController.hasCameraPermission();
    }

    /**
     * Both buttons share this view as click listener, and onClick tells them apart by id.
     */
    @Override
    public ViewGroup createView(ViewGroup container) {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(Layouts.native_capture, container, false);
        titleView = rootView.findViewById(Ids.title);
        actionsContainer = rootView.findViewById(Ids.tips_container);
        captureImage = rootView.findViewById(Ids.capture_image);
        primaryButton = rootView.findViewById(Ids.primary_button);
        primaryButton.setOnClickListener(this);
        secondaryButton = rootView.findViewById(Ids.secondary_button);
        secondaryButton.setOnClickListener(this);
        progressView = rootView.findViewById(Ids.progress);
        return rootView;
    }

    @Override
    public NativeCapturePresenter createPresenter(ClientContext clientContext) {
        return new NativeCapturePresenter(clientContext);
    }

    @Override
    public DocumentUploadStep.StepType getType() {
        return DocumentUploadStep.StepType.NATIVE_CAPTURE;
    }

    @Override
    public boolean onBackPressed() {
        return presenter.handleBackPress();
    }

    /**
     * Forwarding lets the picker finish camera or gallery results and deliver them to
     * pickerCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cameraController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks the picker for an image, which is how dismissCapture and navigationListener continue a
     * capture.
     */
    @Override
    public void hidePermissionDialog() {
        cameraController.requestImage(false);
    }

    /**
     * Compresses whatever bitmap the preview shows into an in-memory JPEG at quality 100, with an
     * AnchorOffset of its width and height. A non-bitmap drawable or a missing bitmap leaves both
     * stream and offset null.
     */
    @Override
    public HttpRequest.HttpRequestBody createImageUpload(String key) {
        final ByteArrayInputStream inputStream;
        final AnchorOffset offset;

        Drawable drawable = captureImage.getDrawable();

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (bitmap != null) {
                offset = new AnchorOffset(bitmap.getWidth(), bitmap.getHeight());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                inputStream = new ByteArrayInputStream(stream.toByteArray());
            } else {
                offset = null;
                inputStream = null;
            }
        } else {
            offset = null;
            inputStream = null;
        }

        return new HttpRequest.HttpRequestBody(key, "image.jpg", "image/jpeg", inputStream, offset);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.primary_button) {
            presenter.onPrimaryClicked(this);
        } else if (id == Ids.secondary_button) {
            presenter.onSecondaryClicked(this);
        }
    }
}
