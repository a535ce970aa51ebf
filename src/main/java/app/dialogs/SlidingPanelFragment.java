/*
 * Base for bottom-sheet panels that fill the height below the status bar and use the panel enter
 * and exit transitions. The navigation drawer is off from onViewCreated until onDetach. When the
 * sheet collapses, the panel pops itself off the parent FragmentManager back stack. Between
 * onStart and onStop a navigation listener squares the header corners while an EVENT_WIDGETS page
 * is open.
 */
package app.dialogs;

import scroll.BottomSheet;

import app.lobby.DensityUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import android.transition.TransitionInflater;

import navigation.NavigationDrawerHost;

/**
 * Basic slidable panel
 */
public abstract class SlidingPanelFragment<P extends BasePresenter<V>, V extends NavigationEntry> extends SlidingPanelFragment2<P, V> {

    /**
     * Created once in the constructor, so the same instance is added in onStart and removed in
     * onStop.
     */
    public final SlidingPanelFragment<P, V>.NavigationListener navigationListener;

    public SlidingPanelFragment() {
        navigationListener = new NavigationListener();
    }

    @Override
    public boolean onBackRequested() {
        super.onBackRequested();
        return true;
    }

    @NonNull
    @Override
    public ViewGroup.MarginLayoutParams createLayoutParams() {
        ViewGroup.MarginLayoutParams params = super.createLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The top margin is 12 dp plus the status bar height: at density 2 with a 48 px status bar
        // that is 24 + 48 = 72 px.
        params.topMargin = DensityUtils.dpToPx(getContext(), 12.0F) + DensityUtils.getStatusBarHeight(getActivity());
        return params;
    }

    @Override
    public PageType getType() {
        return PageType.NONE;
    }

    /**
     * Pops the parent back stack only while attached, returning false otherwise; byUser is not
     * used.
     */
    @Override
    public boolean popPage(boolean byUser) {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onPanelStateChanged(View panel, BottomSheet.SheetState previousState, BottomSheet.SheetState newState) {
        super.onPanelStateChanged(panel, previousState, newState);
        // A collapsed sheet counts as dismissal; the isAdded check skips the pop once the fragment
        // is gone.
        if (newState == BottomSheet.SheetState.COLLAPSED && isAdded()) {
            popPage(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionInflater transitionsConfig = TransitionInflater.from(getActivity());
        setEnterTransition(transitionsConfig.inflateTransition(R.transition.panel_enter));
        setExitTransition(transitionsConfig.inflateTransition(R.transition.panel_exit));
    }

    @Override
    public void onDetach() {
        NavigationDrawerHost.setNavigationEnabled(getActivity(), true);
        super.onDetach();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);
        // Moves the container down by the hidden share of the panel: with an 800 px panel, offset
        // 1 gives 0 and offset 0.25 gives 600 px.
        container.setTranslationY(this.panel.getPanelHeight() * (1 - slideOffset));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Radius factor 0 when event widgets are already open and 1 otherwise; the listener added
        // next keeps it in step afterwards.
        boolean isEventWidgetsDisplayed = getNavigation().isPageOpened(PageType.EVENT_WIDGETS);
        getHeader().setHeaderRadiusFactor(isEventWidgetsDisplayed ? 0 : 1);
        getNavigation().addListener(navigationListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        getNavigation().removeListener(navigationListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavigationDrawerHost.setNavigationEnabled(getActivity(), false);
    }

    @Override
    public V getPresenterView() {
        // Unchecked cast; a subclass must itself implement V.
        return (V) this;
    }

    /**
     * Passes itself, not the fragment, to NavigationListenerCommands; only the resume and pause
     * callbacks touch the header.
     */
    public class NavigationListener implements Navigator.NavigationListener {

        @Override
        public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
            NavigationListenerCommands.onPageReplaced(this, navigator, oldEntry, newEntry);
        }

        @Override
        public void onPagePushed(Navigator navigator, NavigationEntry history) {
            NavigationListenerCommands.onPagePushed(this, navigator, history);
        }

        @Override
        public void onPageClosed(Navigator navigator, NavigationEntry history) {
            NavigationListenerCommands.onPageClosed(this, navigator, history);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            NavigationListenerCommands.onVisibilityChanged(this, visible);
        }

        @Override
        public void onPageResumed(@NonNull Navigator navigator, @NonNull NavigationEntry history) {
            // An EVENT_WIDGETS page coming back flattens the header corners.
            if (history.getType() == PageType.EVENT_WIDGETS) {
                getHeader().setHeaderRadiusFactor(0);
            }
        }

        @Override
        public void onPagePaused(@NonNull Navigator navigator, @NonNull NavigationEntry history) {
            // When that page pauses, the rounded corners return.
            if (history.getType() == PageType.EVENT_WIDGETS) {
                getHeader().setHeaderRadiusFactor(1);
            }
        }

        @Override
        public void onPageFocused(Navigator navigator, PageType type) {
            NavigationListenerCommands.onPageFocused(this, navigator, type);
        }

        @Override
        public void onOrientationChanged(Navigator.Orientation orientation) {
            NavigationListenerCommands.onOrientationChanged(this, orientation);
        }

        @Override
        public void onPagePopped(Navigator navigator, NavigationEntry history) {
            NavigationListenerCommands.onPagePopped(this, navigator, history);
        }
    }
}
