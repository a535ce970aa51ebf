package lobby;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.FragmentNavigator;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Hands the navigation's pages on to the host's FragmentNavigator: a page goes into its layer's
 * container, and a page of no layer (or not a presenter page) shows as a dialog above them.
 */
public class NavigationHost {

    public final FragmentManager fragmentManager;
    /**
     * Set by the host activity once its navigation exists.
     */
    public FragmentNavigator navigator;
    /**
     * False after detach or release: pages are no longer placed.
     */
    public boolean attached = true;
    /**
     * The screen of the page being placed, which the navigator tracks as the current screen.
     */
    public String screen;

    public NavigationHost(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows an already created page as a dialog.
     */
    public void addFragment(Fragment fragment) {
        if (!attached) {
            return;
        }
        screen = fragment.getClass().getSimpleName();
        navigator.showDialogInstance((BasePresenterFragment) fragment);
    }

    /**
     * Creates the page of the given class with the arguments and places it on the layer; a main
     * layer page opens above the current one.
     *
     * @return the page, or null when it could not be placed (a transition is running)
     */
    @SuppressWarnings("unchecked")
    public <T> T openFragment(Class<?> fragmentClass, Bundle arguments, PageType.LayerType layer, boolean animate) {
        return openFragment(fragmentClass, arguments, layer, animate, Navigator.StackPosition.ABOVE);
    }

    /**
     * As openFragment; a main layer page is placed at the stack position (NONE: in place of the
     * current one, BELOW: under it as the current one leaves).
     */
    @SuppressWarnings("unchecked")
    public <T> T openFragment(Class<?> fragmentClass, Bundle arguments, PageType.LayerType layer, boolean animate, Navigator.StackPosition position) {
        if (!attached) {
            return null;
        }
        screen = fragmentClass.getSimpleName();
        if (!BasePresenterFragment.class.isAssignableFrom(fragmentClass) || navigator.getLayerId(layer) == -1) {
            return (T) navigator.showDialog((Class<? extends DialogFragment>) fragmentClass, arguments);
        }
        Class<? extends BasePresenterFragment> pageClass = (Class<? extends BasePresenterFragment>) fragmentClass;
        if (layer == PageType.LayerType.MAIN) {
            return (T) navigator.showLayer(pageClass, arguments, position, null);
        }
        return (T) navigator.openLayer(pageClass, arguments, layer, animate);
    }

    /**
     * Creates and shows a dialog page above everything, outside the layers.
     */
    @SuppressWarnings("unchecked")
    public void showFragment(Class<?> fragmentClass, Bundle arguments) {
        if (attached) {
            screen = fragmentClass.getSimpleName();
            navigator.showDialog((Class<? extends DialogFragment>) fragmentClass, arguments);
        }
    }

    /**
     * Removes the page from the screen.
     */
    public void closeFragment(NavigationEntry page, boolean animate) {
        if (page instanceof Fragment && ((Fragment) page).isAdded()) {
            navigator.removeLayer(page, animate, null);
        }
    }

    /**
     * Whether a page of the layer is still on its way in or out (placed but not yet resumed, or
     * closing): the layer is in a transition, and back waits for it.
     */
    public boolean hasPageAtLayer(PageType.LayerType layer) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getArguments() != null && layer.name().equals(fragment.getArguments().getString(NavigationEntry.LAYER_ARG))
                    && (!fragment.isResumed() || fragment.isRemoving() || fragment instanceof NavigationEntry && ((NavigationEntry) fragment).isClosing())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fragment manager keeps the pages themselves.
     */
    public void saveState(Bundle state) {
        navigator.onActivitySaveInstanceState(state);
    }

    public void restoreState(Bundle state) {
        navigator.onActivityRestoreInstanceState(state);
    }

    /**
     * Drops the back stack without closing the pages on screen.
     */
    public void clearStack() {
        if (!fragmentManager.isStateSaved() && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Stops placing pages.
     */
    public void detach() {
        attached = false;
    }

    /**
     * Closes every page and stops placing new ones.
     */
    public void release() {
        attached = false;
        if (fragmentManager.isDestroyed()) {
            return;
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof NavigationEntry) {
                closeFragment((NavigationEntry) fragment, false);
            }
        }
    }
}
