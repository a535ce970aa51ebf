package lobby;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Places the navigation's pages in the host activity through its fragment manager. Pages are
 * dialog fragments, so a page opened later shows above the earlier ones; each carries its layer
 * in its arguments.
 */
public class NavigationHost {

    public static final String STATE_ATTACHED = "navigation_host_attached";

    public final FragmentManager fragmentManager;
    /**
     * False after detach or release: pages are no longer placed.
     */
    public boolean attached = true;

    public NavigationHost(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // A dialog page that turns its dialog off (showsDialog false, as a bottom sheet drawn in the
        // page does) shows in the lower layer, above the pages there, while it has a view.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle state) {
                if (fragment instanceof DialogFragment && !((DialogFragment) fragment).getShowsDialog()
                        && fragment.getId() == 0 && view.getParent() == null) {
                    ((ViewGroup) fragment.requireActivity().findViewById(ResourceIds3.resourceIdLowerLayer)).addView(view);
                }
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment fragment) {
                View view = fragment.getView();
                if (fragment.getId() == 0 && view != null && view.getParent() instanceof ViewGroup
                        && !(fragment instanceof DialogFragment && ((DialogFragment) fragment).getShowsDialog())) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }, false);
    }

    /**
     * Shows an already created page.
     */
    public void addFragment(Fragment fragment) {
        if (!attached || fragmentManager.isDestroyed()) {
            return;
        }
        String tag = fragment.getClass().getName() + "@" + System.identityHashCode(fragment);
        Bundle args = fragment.getArguments();
        String layer = args == null ? null : args.getString(NavigationEntry.LAYER_ARG);
        if (PageType.LayerType.MAIN.name().equals(layer) || PageType.LayerType.FULLSCREEN_WITH_FOOTER.name().equals(layer)
                || PageType.LayerType.JALVEDOR.name().equals(layer) || PageType.LayerType.FULLSCREEN.name().equals(layer)) {
            // Main, bet slip and full-screen pages fill the host's lower layer (a dialog page placed in a container
            // is no dialog): their views get the activity as their context, as the page headers need.
            fragmentManager.beginTransaction().add(ResourceIds3.resourceIdLowerLayer, fragment, tag).commitNowAllowingStateLoss();
        } else {
            // Other pages show as dialogs; the app opens some (rate the app, alerts) while it is stopped.
            fragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        }
    }

    /**
     * Creates the page of the given class with the arguments and shows it on the layer.
     *
     * @return the page, or null when it could not be shown
     */
    @SuppressWarnings("unchecked")
    public <T> T openFragment(Class<?> fragmentClass, Bundle arguments, PageType.LayerType layer, boolean animate) {
        if (!attached || fragmentManager.isDestroyed()) {
            return null;
        }
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(NavigationEntry.LAYER_ARG, layer.name());
        args.putBoolean("dialog_animation_enabled", animate);
        fragment.setArguments(args);
        addFragment(fragment);
        return (T) fragment;
    }

    /**
     * Creates and shows a dialog page above everything, outside the layers.
     */
    public void showFragment(Class<?> fragmentClass, Bundle arguments) {
        openFragment(fragmentClass, arguments, PageType.LayerType.IGNORED, true);
    }

    /**
     * Removes the page from the screen.
     */
    public void closeFragment(NavigationEntry page, boolean animate) {
        if (!(page instanceof Fragment) || fragmentManager.isDestroyed()) {
            return;
        }
        Fragment fragment = (Fragment) page;
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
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
     * The fragment manager keeps the pages themselves; only whether pages are placed is saved.
     */
    public void saveState(Bundle state) {
        state.putBoolean(STATE_ATTACHED, attached);
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            attached = state.getBoolean(STATE_ATTACHED, attached);
        }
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
