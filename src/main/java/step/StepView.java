package step;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.document.upload.DocumentUploadContract;
import com.app.document.upload.DocumentUploadFragment;
import com.app.document.upload.DocumentUploadStep;

import java.util.List;

import data.CaptureData;
import fido.FidoLauncher;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.Navigator;

/**
 * One step of the document upload flow, shown inside the fragment's container. It builds its
 * presenter and view at construction and binds the presenter once the subclass is set up.
 * Scheduling and navigation go to the hosting fragment.
 */
public abstract class StepView<P extends StepPresenter<?>> implements DocumentUploadStep {

    public final ViewGroup container;
    public final DocumentUploadFragment fragment;
    public final CaptureData captureData;
    public final P presenter;
    public final ViewGroup rootView;

    public StepView(ViewGroup container, DocumentUploadFragment fragment, DocumentUploadContract contract,
                    ClientContext clientContext, CaptureData captureData) {
        this.container = container;
        this.fragment = fragment;
        this.captureData = captureData;
        this.presenter = createPresenter(clientContext);
        this.presenter.setDialogNavigator(contract);
        this.rootView = createView(container);
        container.addView(rootView);
        // Posted, so the subclass constructor has finished before the presenter reaches the view.
        container.post(this::resume);
    }

    public abstract P createPresenter(ClientContext clientContext);

    public abstract ViewGroup createView(ViewGroup parent);

    public String getString(int resId) {
        return container.getContext().getString(resId);
    }

    /**
     * True when the step consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public boolean isRetained() {
        return false;
    }

    @Override
    public CaptureData getCaptureData() {
        return captureData;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void resume() {
        ((StepPresenter) presenter).onViewAttached(this);
    }

    @Override
    public void pause() {
        presenter.onStart();
    }

    /**
     * The flow may end a step from a background task (a finished check); the view goes on the
     * main thread.
     */
    @Override
    public void destroy() {
        pause();
        container.post(() -> container.removeView(rootView));
    }

    @Override
    public void onPickerResult(FidoLauncher.Status result, List<String> files) {
        presenter.handlePickerResult(result, files);
    }

    @Override
    public boolean isVisible2() {
        return fragment.isVisible2();
    }

    @Override
    public boolean isResumed() {
        return fragment.isResumed();
    }

    @Override
    public void post2(Runnable runnable) {
        fragment.post2(runnable);
    }

    @Override
    public void postDelayed2(Runnable runnable, long timeoutMillis) {
        fragment.postDelayed2(runnable, timeoutMillis);
    }

    @Override
    public void runNow(Runnable runnable) {
        fragment.runNow(runnable);
    }

    @Override
    public void runWhenResumed(Runnable runnable) {
        fragment.runWhenResumed(runnable);
    }

    @Override
    public void showDialogOrRun(String dialogKey, int type, Runnable runnable) {
        fragment.showDialogOrRun(dialogKey, type, runnable);
    }

    @Override
    public Navigator getNavigation() {
        return fragment.getNavigation();
    }
}
