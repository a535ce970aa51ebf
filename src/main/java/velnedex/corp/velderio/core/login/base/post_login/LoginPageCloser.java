/*
 * Post-login step that closes the login page and reports completion only once that page has
 * actually left the navigation stack. execute looks up the LOGIN page. If there is none it
 * finishes at once; otherwise it registers itself as a navigation listener and schedules
 * closeLoginPage through showDialogOrRun. onPagePopped then sees the LOGIN page go, calls the
 * callback, unregisters and drops its navigator.
 */
package velnedex.corp.velderio.core.login.base.post_login;

import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.login.base.LoginView;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.Navigator.NavigationListener;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.Objects;

public class LoginPageCloser implements PostLoginAction, NavigationListener {
    /**
     * Set to null after finishing; closeLoginPage checks it, so a scheduled close that runs
     * afterwards does nothing.
     */
    private Navigator mNavigation;
    private PostLoginCallback mCallback;

    public LoginPageCloser(Navigator navigation) {
        mNavigation = navigation;
    }

    /**
     * Two closers are equal when they hold the same navigator. After one finishes its navigator is
     * null, so it then matches only other finished closers.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(o!=null&&(getClass()==o.getClass())) {
            LoginPageCloser loginPageCloser = (LoginPageCloser) o;
            return Objects.equals(mNavigation, loginPageCloser.mNavigation);
        }
        return false;
    }

    public int hashCode() {
        return Objects.hash(mNavigation);
    }

    /**
     * Only a LOGIN page pop ends the step; other pops are ignored. The callback runs before the
     * listener is removed.
     */
    public void onPagePopped(Navigator navigator, NavigationEntry entry) {
        if(entry.getType()==PageType.LOGIN) {
            mCallback.onFinished(this);
            navigator.removeListener(this);
            this.mNavigation = null;
        }
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry entry) {
        NavigationListener.super.onPageClosed(navigator, entry);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldEntry, NavigationEntry newEntry) {
        NavigationListener.super.onPageReplaced(navigator, oldEntry, newEntry);
    }

    public void onPageResumed(Navigator navigator, NavigationEntry entry) {
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {
        NavigationListener.super.onPagePaused(navigator, entry);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListener.super.onPageFocused(navigator, pageType);
    }

    public void onPagePushed(Navigator navigator, NavigationEntry entry) {
        NavigationListener.super.onPagePushed(navigator, entry);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListener.super.onOrientationChanged(orientation);
    }

    public void execute(PostLoginCallback delegatedCallback) {
        mCallback = delegatedCallback;
        NavigationEntry entry = mNavigation.findPage(PageType.LOGIN);
        if (entry == null) {
            mCallback.onFinished(this);
            return;
        }
        mNavigation.getNavigation().addListener(this);
        // The close goes through showDialogOrRun under the key CloseLoginAction with navigation
        // priority instead of running directly.
        mNavigation.showDialogOrRun("CloseLoginAction", ScreenHost.ACTION_PRIORITY_NAVIGATION, () -> {
            closeLoginPage(entry);
        });
    }

    /**
     * Casts the entry to LoginView, so the LOGIN page entry must implement it. dismissLogin starts
     * the close that onPagePopped later observes.
     */
    public final void closeLoginPage(NavigationEntry entry) {
        if (mNavigation != null) {
            ((LoginView) entry).dismissLogin();
        }
    }

    public void onVisibilityChanged(boolean visible) {
        NavigationListener.super.onVisibilityChanged(visible);
    }

    public void prepare() {
        PostLoginUtil.prepare(this);
    }
}
