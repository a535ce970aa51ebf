/*
 * Shows the bonus box page for the id passed as "userBonusId", with the navigation drawer disabled
 * while the fragment is attached. The continue button and back share one exit: when the
 * presenter's shouldSkipPostLogin is true a confirm dialog with dismissListener is shown,
 * otherwise presenter.onViewReady is called at once. Back first clears browser history when the
 * browser can go back. The browser fills the parent directly, and the presenter sizes and scrolls
 * it through setHeight and scrollTo, both posted to the UI thread.
 */
package app.dialogs;

import navigation.NavigationDrawerHost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.dialog.ConfirmDialogView;
import velnedex.corp.velderio.core.dialog.DialogStyleHelper;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.InHouseGamesView;
import velnedex.corp.velderio.core.web.casino.MegaBoxPresenter;

public class MegaBoxFragment extends ScrollBrowserFragment<MegaBoxPresenter, InHouseGamesView> implements InHouseGamesView {

    public final ConfirmDialogView.ConfirmListener dismissListener = new ConfirmDialogView.ConfirmListener() {

        @Override
        public void onConfirm() {
            // Confirming takes the same path as the direct branch of onContinueClicked.
            presenter.onViewReady(getPresenterView());
        }

        @Override
        public void onDismiss() {
            // Here this is the listener, not the fragment.
            DialogStyleHelper.applyDialogStyle(this);
        }
    };


    @NonNull
    @Override
    public MegaBoxPresenter createPresenter(ClientContext clientContext) {
        String megaBoxId = getStringArgument("userBonusId");
        return new MegaBoxPresenter(clientContext, megaBoxId);
    }

    @Override
    public String getTitleText() {
        return getString(StringRes.megaBoxTitle);
    }

    @Override
    public PageType getType() {
        return PageType.MEGA_BOX;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle state) {
        return inflater.inflate(ViewResources.fragmentMegaBox, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with onDetach, which enables the drawer again.
        NavigationDrawerHost.setNavigationEnabled(getActivity(), false);
        setRefreshEnabled(false);
        TextView alert = view.findViewById(ResourceIds3.megaBoxContinue);
        alert.setOnClickListener(this::onContinueClicked);
    }

    private void onContinueClicked(View view) {
        if (((MegaBoxPresenter) presenter).shouldSkipPostLogin()) {
            getNavigation().showConfirmDialog(dismissListener);
        } else {
            presenter.onViewReady(getPresenterView());
        }
    }

    @Override
    public boolean onBackRequested() {
        // With browser history, back clears it instead of leaving; every branch returns true, so
        // back is always consumed here.
        if (canGoBack()) {
            clearHistory();
        } else if (((MegaBoxPresenter) presenter).shouldSkipPostLogin()) {
            getNavigation().showConfirmDialog(dismissListener);
        } else {
            presenter.onViewReady(getPresenterView());
        }
        return true;
    }

    @Override
    public void onDetach() {
        NavigationDrawerHost.setNavigationEnabled(getActivity(), true);
        super.onDetach();
    }

    public final void applyHeight(int height) {

        ViewGroup.LayoutParams browserLP = getBrowser().getLayoutParams();
        // Same dp-to-pixel step as GameWebFragment: 300 at density 3.0 gives 900 px.
        browserLP.height = (int) (height * getBrowser().getResources().getDisplayMetrics().density);
        browserLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getBrowser().requestLayout();
    }

    public final void scrollToY(int y) {
        // Scrolls the browser view itself, since no outer ScrollView wraps it here.
        getBrowser().scrollTo(0, y);
    }

    @Override
    public void setHeight(int height) {
        getBrowser().post(() -> applyHeight(height));
    }

    @Override
    public void scrollTo(int y) {
        getBrowser().post(() -> scrollToY(y));
    }

    @Override
    public void addBrowserTo(ViewGroup parent) {
        parent.addView(getBrowser(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        // The feature is marked seen each time the page is hidden, after the base handling.
        presenter.markFeatureSeen();
    }

}
