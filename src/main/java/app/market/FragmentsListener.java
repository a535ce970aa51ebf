/*
 * Callbacks that an implementer receives for the app's fragments. Thirteen of them are abstract,
 * so every implementer must give each one a body, and adding another abstract method breaks every
 * implementer. Only onBrowserFragmentStopped defaults to doing nothing.
 * BrowserListenerDefaults.notifySignal forwards to onBrowserFragment, so a browser signal and a
 * direct call both end in the same method.
 */
package app.market;

import android.os.Bundle;
import android.view.View;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.fragment.JalvedorEmptyFragment;
import app.dialogs.JalvedorQuickFragment;
import app.dialogs.JalvedorFragment;
import app.dialogs.BetPlacementSummaryFragment;
import app.dialogs.BrowserFragment;
import app.dialogs.InPlayLeagueFilterFragment;
import app.dialogs.LoginFragment;
import app.dialogs.MoreFragment;
import app.dialogs.SettingsFragment;
import app.dialogs.UserMenuFragment;

/**
 * Fragment callbacks that EventBus fans out to the trackers registered for them.
 */
public interface FragmentsListener {

    void onPresenterFragmentCreated(BasePresenterFragment presenterFragment);

    void onPresenterFragmentResumed(BasePresenterFragment presenterFragment);

    void onUserMenuFragment(UserMenuFragment fragment);

    /**
     * Unlike onMoreFragment, this callback also passes the fragment's view and the saved-state
     * bundle.
     */
    void onMoreFragmentViewCreated(MoreFragment fragment, View view, Bundle savedInstanceState);

    void onMoreFragment(MoreFragment fragment);

    void onSettingsFragment(SettingsFragment fragment);

    void onJalvedorQuickFragment(JalvedorQuickFragment fragment);

    void onJalvedorEmptyFragment(JalvedorEmptyFragment fragment);

    void onLeagueFilterFragment(InPlayLeagueFilterFragment fragment);

    void onPlacementSummaryFragment(BetPlacementSummaryFragment fragment);

    void onBrowserFragment(BrowserFragment fragment);

    void onLoginFragment(LoginFragment fragment);

    void onJalvedorFragment(JalvedorFragment fragment);

    /**
     * This is the only optional callback here: an implementer that does not override it ignores
     * the browser fragment stopping.
     */
    default void onBrowserFragmentStopped(BrowserFragment fragment) {
    }
}
