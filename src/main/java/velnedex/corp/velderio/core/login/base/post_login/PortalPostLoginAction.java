/*
 * Post-login step that waits for a portal web page to close. execute searches the open pages for a
 * BROWSER or PORTAL_BROWSER entry whose path parameter names mPortalPath. If none exists it
 * finishes at once; otherwise it listens to the navigator and calls isVisible2 on the page.
 * onPagePopped finishes the step when a matching page pops, then unregisters and drops the
 * navigator.
 */
package velnedex.corp.velderio.core.login.base.post_login;

import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.Navigator.NavigationListener;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.Objects;

import java.util.List;
import java.util.Map;

public class PortalPostLoginAction implements PostLoginAction, NavigationListener {
    private Navigator mNavigation;
    private PostLoginCallback mCallback;
    /**
     * The portal page this step waits for; also the only field equals and hashCode use.
     */
    private WebPage2 mPortalPath;

    /**
     * Looks in the BROWSER layer first, then the PORTAL_BROWSER layer, and returns the first page
     * that matchesPortal accepts. If only one layer has a list, that list alone is searched;
     * returns null when neither does or nothing matches. Example: BROWSER holds pages for two
     * other paths and PORTAL_BROWSER holds one for openPage, so the PORTAL_BROWSER page is
     * returned.
     */
    public static NavigationEntry findPortalBrowserPage(Map<PageType.LayerType, List<NavigationEntry>> pages, WebPage2 openPage) {
        List<NavigationEntry> list = pages.get(PageType.BROWSER.layer);
        if (list == null) {
            list = pages.get(PageType.PORTAL_BROWSER.layer);
        } else {
            List<NavigationEntry> portalPages = pages.get(PageType.PORTAL_BROWSER.layer);
            if(portalPages != null) {
                list.addAll(portalPages);
            }
        }

        if (list != null) {
            for (NavigationEntry page : list) {
                if (matchesPortal(page, openPage)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Checks the page type first, so pages of other types never match even when their path
     * parameter names the same WebPage2.
     */
    public static boolean matchesPortal(NavigationEntry page, WebPage2 openPage) {
        if (page.getType() == PageType.BROWSER || page.getType() == PageType.PORTAL_BROWSER) {
            return WebPage2.fromName(page.getParam("path")) == openPage;
        }
        return false;
    }

    /**
     * Compares only the portal path, by identity, so two steps for the same page are equal
     * whatever their navigator or callback.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PortalPostLoginAction portalPostLoginAction = (PortalPostLoginAction) obj;
        return mPortalPath == portalPostLoginAction.mPortalPath;
    }

    public int hashCode() {
        return Objects.hash(mPortalPath);
    }

    /**
     * Every popped page is tested with matchesPortal, so closing an unrelated page leaves the step
     * waiting.
     */
    public void onPagePopped(Navigator navigation, NavigationEntry navigationEntry) {
        if (matchesPortal(navigationEntry, mPortalPath)) {
            mCallback.onFinished(this);
            navigation.removeListener(this);
            mNavigation = null;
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

    public void onPageResumed(Navigator navigator, NavigationEntry navigationEntry) {
    }

    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry entry) {
        NavigationListener.super.onPagePaused(navigator, entry);
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListener.super.onPageFocused(navigator, pageType);
    }

    public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
        NavigationListener.super.onPagePushed(navigator, navigationEntry);
    }

    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListener.super.onOrientationChanged(orientation);
    }

    public void execute(PostLoginCallback delegatedCallback) {
        mCallback = delegatedCallback;
        NavigationEntry findPortalBrowserPage = findPortalBrowserPage(mNavigation.getPages(), mPortalPath);
        if (findPortalBrowserPage == null) {
            mCallback.onFinished(this);
            this.mNavigation = null;
            return;
        }
        mNavigation.addListener(this);
        // Finishing is signalled once the portal page has been popped
        findPortalBrowserPage.isVisible2();
    }

    public void onVisibilityChanged(boolean visible) {
        NavigationListener.super.onVisibilityChanged(visible);
    }

    public void prepare() {
        PostLoginUtil.prepare(this);
    }
}
