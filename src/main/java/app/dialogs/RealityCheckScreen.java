/*
 * Reality-check dialog that shows a session-time message, refreshed every second while loading is
 * shown, plus an underlined link that opens account navigation. The presenter is built from the
 * TITLE and DESCRIPTION arguments. showLoading starts the tick loop on rootView and dismissSpinner
 * stops it. Errors, retries and link taps are tracked on the event bus together with the
 * presenter's current time.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import eventbus.EventBus;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.LoadingDialogView;
import velnedex.corp.velderio.core.dialog.RealityCheckPresenter;
import velnedex.corp.velderio.core.navigation.PageType;

public class RealityCheckScreen extends ButtonDialogFragment<RealityCheckPresenter, LoadingDialogView> implements LoadingDialogView {

    public TextView linkView;
    /**
     * Kept in a field so that tick posts, and dismissSpinner removes, the same Runnable instance;
     * removeCallbacks drops every pending post of that instance.
     */
    public Runnable tickTask = () -> tick();

    @NonNull
    @Override
    public RealityCheckPresenter createPresenter(ClientContext context) {
        String title = getStringArgument("TITLE");
        String description = getStringArgument("DESCRIPTION");
        return new RealityCheckPresenter(context, title, description);
    }

    @NonNull
    @Override
    public LoadingDialogView getPresenterView() {
        return this;
    }

    @Override
    public boolean onBackRequested() {
        // Back is swallowed: the reality check stays until answered.
        return true;
    }

    @Override
    public void showLoading() {
        // Runs one tick now and schedules the next one. Calling this again while ticking starts a
        // second chain of posts, and dismissSpinner still removes both together.
        tick();
    }

    @Override
    public void showError() {
        EventBus.IMPL.trackRealityCheckError(presenter.getCurrentTime());
    }

    @Override
    public void showRetry() {
        EventBus.IMPL.trackRealityCheckRetry(presenter.getCurrentTime());
    }

    @Override
    public PageType getType() {
        return PageType.REALITY_CHECK;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.dialog_reality_check, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE keeps the overlay's space in the layout, and its click listener is removed.
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setOnClickListener(null);
        linkView = view.findViewById(ResourceIds3.reality_check_link);
        SpannableString linkSpan = new SpannableString(presenter.getComplianceMessage());
        // The underline covers the whole message, from index 0 to its length.
        linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
        linkView.setText(linkSpan);
        linkView.setOnClickListener(this);
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        if (view == linkView) {
            openRealityCheck();
        }
    }

    public final void openRealityCheck() {
        presenter.handleAccountNavigation(this);
        EventBus.IMPL.trackRealityCheckLink(presenter.getCurrentTime());
    }

    @Override
    public void dismissSpinner() {
        rootView.removeCallbacks(tickTask);
    }

    // refreshes the session text once a second until the callbacks are removed
    private void tick() {
        setMessage(presenter.getSessionExpirationText());
        rootView.postDelayed(tickTask, 1000);
    }
}
