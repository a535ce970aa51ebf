/*
 * Runs the Fives game on top of ScrollBrowserFragment. Unlike the base class, it adds the browser
 * straight into the content frame, with no scroll wrapper, and resizes and scrolls the browser
 * itself. Back and the close button share one close path: when the presenter asks for a prompt, a
 * confirm dialog appears first and only confirming continues. The navigation drawer is passed
 * false while the view exists and true again on detach.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import navigation.NavigationDrawerHost;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.ConfirmDialogView;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.InHouseGamesView;
import velnedex.corp.velderio.core.web.casino.SquadsWidgetPresenter;

public class FivesGameFragment extends ScrollBrowserFragment<SquadsWidgetPresenter, InHouseGamesView> implements InHouseGamesView {

    /**
     * Confirming makes the same presenter.onViewReady call that back and close make when no prompt
     * is needed.
     */
    public final ConfirmDialogView.ConfirmListener dialogListener = new ConfirmDialogView.ConfirmListener() {
        @Override
        public void onConfirm() {
            presenter.onViewReady(getPresenterView());
        }

        @Override
        public void onDismiss() {
            // Dismissing the prompt keeps the game open.
        }
    };

    @Override
    public void onDetach() {
        // Undoes the false passed in onViewCreated.
        NavigationDrawerHost.setDrawerLocked(getActivity(), true);
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavigationDrawerHost.setDrawerLocked(getActivity(), false);
        setRefreshEnabled(false);

        TextView closeButton = view.findViewById(ResourceIds3.close_button);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Overrides the base version, which reads scrollView; this page's addBrowserTo never creates
     * one. Posting defers the change to the browser's message queue. For example, 300 dp at
     * density 2.75 gives 825 px, and the cast drops any fraction.
     */
    @Override
    public void setHeight(int dp) {
        getBrowser().post(() -> {
            ViewGroup.LayoutParams layoutParams = getBrowser().getLayoutParams();
            layoutParams.height = (int) (dp * getBrowser().getResources().getDisplayMetrics().density);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getBrowser().requestLayout();
        });
    }

    @Override
    public void scrollTo(int y) {
        // Scrolls the browser's own content, since there is no ScrollView here.
        getBrowser().post(() -> getBrowser().scrollTo(0, y));
    }

    @Override
    public String getTitleText() {
        return getString(StringRes.fives_title);
    }

    @Override
    public void addBrowserTo(ViewGroup contentFrame) {
        // The browser fills the frame directly, so its height set by setHeight is bounded by the
        // frame.
        contentFrame.addView(getBrowser(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onBackRequested() {
        // When the browser can go back, its history is cleared and the page stays open. Otherwise
        // back follows the same path as the close button. Back is always reported as handled.
        if (canGoBack()) {
            clearHistory();
        } else {
            if (presenter.isPromptClose()) {
                getNavigation().showConfirmDialog(dialogListener);
            } else {
                presenter.onViewReady(getPresenterView());
            }
        }
        return true;
    }

    private void onCloseClick(View v) {
        if (presenter.isPromptClose()) {
            getNavigation().showConfirmDialog(dialogListener);
        } else {
            presenter.onViewReady(getPresenterView());
        }
    }

    @NonNull
    @Override
    public SquadsWidgetPresenter createPresenter(@NonNull ClientContext clientContext) {
        return new SquadsWidgetPresenter(clientContext);
    }

    @Override
    public PageType getType() {
        return PageType.FIVES;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_fives, container, false);
    }
}
