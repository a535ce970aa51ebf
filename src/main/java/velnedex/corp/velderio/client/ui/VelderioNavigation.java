package velnedex.corp.velderio.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialogs.LoginFragment;
import app.dialogs.UserMenuFragment;
import lobby.NavigationHost;
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.VelderioView;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.login.base.LoginView;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationPage;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.navigation.PageType.LayerType;
import velnedex.corp.velderio.core.navigation.UriNavigator;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.web.WebDialogPresenter;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * The page registry and task execution behind the app's navigation. Pages register themselves
 * per layer as they attach; the main layer keeps a back stack of the pages it showed so back can
 * reopen them. Tasks posted through the navigation run on the main thread; those that need a
 * resumed screen wait until the navigation is resumed.
 */
public abstract class VelderioNavigation implements Navigator {

    public static final Logger log = LoggerFactory.getLogger("VelderioNavigation");

    /**
     * A page the main layer showed: its type, fragment class and the arguments it was opened with.
     */
    public static final class PageEntry {
        public final PageType page;
        public final Class<?> fragmentClass;
        public final Bundle arguments;

        public PageEntry(PageType page, Class<?> fragmentClass, Bundle arguments) {
            this.page = page;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

    /**
     * Runs keyed tasks on the main thread once the navigation is resumed. A task scheduled under
     * a key that is still pending replaces the pending one, so each key runs once.
     */
    public final class ActionScheduler {
        public final Map<String, Runnable> pending = new LinkedHashMap<>();

        public void schedule(String key, int priority, Runnable action) {
            synchronized (pending) {
                pending.put(key, action);
            }
            // Navigation tasks wait for a resumed screen; updates run as soon as posted.
            if (priority == ScreenHost.ACTION_PRIORITY_NAVIGATION) {
                runWhenResumed(() -> run(key));
            } else {
                post2(() -> run(key));
            }
        }

        public void run(String key) {
            Runnable action;
            synchronized (pending) {
                action = pending.remove(key);
            }
            if (action != null) {
                action.run();
            }
        }

        public void clear() {
            synchronized (pending) {
                pending.clear();
            }
        }
    }

    public final FragmentActivity activity;
    public final NavigationHost fragmentManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<LayerType, List<NavigationPage>> pages = new EnumMap<>(LayerType.class);
    public final Stack<PageEntry> backStack = new Stack<>();
    public final List<NavigationListener> navigationListeners = new CopyOnWriteArrayList<>();
    public final List<Runnable> resumeQueue = new ArrayList<>();
    public final ActionScheduler defaultSnackbarCallbackHolder = new ActionScheduler();
    /**
     * Fragment state handed to the next main page opened; set by the host before restoring.
     */
    public Bundle savedFragmentState;
    public boolean resumed;

    public VelderioNavigation(FragmentActivity activity, NavigationHost fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public NavigationHost getFragmentManager() {
        return fragmentManager;
    }

    public ActionScheduler getDefaultSnackbarCallbackHolder() {
        return defaultSnackbarCallbackHolder;
    }

    // ScreenHost: the navigation is the end of every page's delegation chain.

    @Override
    public Navigator getNavigation() {
        return this;
    }

    @Override
    public boolean isVisible2() {
        return resumed && !activity.isFinishing();
    }

    @Override
    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void post2(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void postDelayed2(Runnable runnable, long timeoutMillis) {
        handler.postDelayed(runnable, timeoutMillis);
    }

    @Override
    public void runNow(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void runWhenResumed(Runnable runnable) {
        synchronized (resumeQueue) {
            if (!resumed) {
                resumeQueue.add(runnable);
                return;
            }
        }
        runNow(runnable);
    }

    @Override
    public void showDialogOrRun(String dialogKey, int type, Runnable runnable) {
        defaultSnackbarCallbackHolder.schedule(dialogKey, type, runnable);
    }

    /**
     * Starts the navigation: tasks that waited for a resumed screen run now, in order.
     */
    public void openRegistrationLegacy() {
        List<Runnable> queued;
        synchronized (resumeQueue) {
            resumed = true;
            queued = new ArrayList<>(resumeQueue);
            resumeQueue.clear();
        }
        for (Runnable runnable : queued) {
            handler.post(runnable);
        }
    }

    /**
     * Stops the navigation: later tasks wait until it is started again.
     */
    public void closeLegacyPage() {
        synchronized (resumeQueue) {
            resumed = false;
        }
    }

    /**
     * Drops every page, task and listener; the navigation is not used after this.
     */
    public void onPageCleanup() {
        handler.removeCallbacksAndMessages(null);
        defaultSnackbarCallbackHolder.clear();
        synchronized (resumeQueue) {
            resumed = false;
            resumeQueue.clear();
        }
        pages.clear();
        backStack.clear();
        navigationListeners.clear();
    }

    // Listeners

    @Override
    public void addNavigationListener(NavigationListener listener) {
        if (!navigationListeners.contains(listener)) {
            navigationListeners.add(listener);
        }
    }

    @Override
    public void removeNavigationListener(NavigationListener listener) {
        navigationListeners.remove(listener);
    }

    // Page registry

    public void addPage(final NavigationPage page) {
        List<NavigationPage> layerPages = pages.get(page.getLayer());
        if (layerPages == null) {
            layerPages = new ArrayList<>();
            pages.put(page.getLayer(), layerPages);
        }
        if (!layerPages.contains(page)) {
            layerPages.add(page);
        }
        for (NavigationListener listener : navigationListeners) {
            listener.onPagePushed(this, page);
        }
    }

    public void removePage(final ScreenHost page) {
        boolean removed = false;
        for (List<NavigationPage> layerPages : pages.values()) {
            removed |= layerPages.remove(page);
        }
        if (removed && page instanceof NavigationPage) {
            for (NavigationListener listener : navigationListeners) {
                listener.onPageClosed(this, (NavigationPage) page);
            }
        }
    }

    /**
     * The open pages by layer, oldest first in each layer.
     */
    public Map<LayerType, List<NavigationPage>> getPagesByLayer() {
        return pages;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<LayerType, List<NavigationEntry>> getPages() {
        return (Map<LayerType, List<NavigationEntry>>) (Map<?, ?>) pages;
    }

    /**
     * The newest page of the main layer, or null.
     */
    public NavigationPage getCurrentEntry() {
        List<NavigationPage> mainPages = pages.get(LayerType.MAIN);
        return mainPages == null || mainPages.isEmpty() ? null : mainPages.get(mainPages.size() - 1);
    }

    /**
     * The newest page of the highest layer that has pages, or null.
     */
    public NavigationPage getTopEntry() {
        LayerType[] layers = LayerType.values();
        for (int i = layers.length - 1; i >= 0; i--) {
            List<NavigationPage> layerPages = pages.get(layers[i]);
            if (layerPages != null && !layerPages.isEmpty()) {
                return layerPages.get(layerPages.size() - 1);
            }
        }
        return null;
    }

    public NavigationPage findPage(PageType type) {
        List<NavigationPage> layerPages = pages.get(type.layer);
        if (layerPages != null) {
            for (int i = layerPages.size() - 1; i >= 0; i--) {
                if (layerPages.get(i).getType() == type) {
                    return layerPages.get(i);
                }
            }
        }
        return null;
    }

    public boolean isPageOpened(PageType type) {
        return findPage(type) != null;
    }

    public void onPageReopened(final NavigationPage page) {
        for (NavigationListener listener : navigationListeners) {
            listener.onPageResumed(this, page);
        }
    }

    public void onPageVisibilityChanged(NavigationPage page, boolean visible) {
        for (NavigationListener listener : navigationListeners) {
            if (visible) {
                listener.onPageFocused(this, page.getType());
            } else {
                listener.onPagePaused(this, page);
            }
        }
    }

    /**
     * Closes the pages of the current page's layer that it now covers.
     */
    public void closeLowerPages(final NavigationPage currentPage) {
        List<NavigationPage> layerPages = pages.get(currentPage.getLayer());
        if (layerPages == null) {
            return;
        }
        for (NavigationPage page : new ArrayList<>(layerPages)) {
            if (page != currentPage) {
                closePageWithFlag(page, false);
            }
        }
    }

    public void closePageWithFlag(final NavigationPage page, final boolean animated) {
        fragmentManager.closeFragment(page, animated);
        removePage(page);
    }

    /**
     * Back press: an overlay that blocks it, then the top page above the main layer, then the
     * main layer's own back handling.
     *
     * @return whether the press was used
     */
    public boolean goBack() {
        if (hasBlockingOverlay()) {
            return true;
        }
        NavigationPage topPage = getTopEntry();
        if (topPage != null && topPage.getLayer() != LayerType.MAIN) {
            closePageWithFlag(topPage, true);
            return true;
        }
        return isPopUpBlocking();
    }

    // Opening pages

    public NavigationPage openPageWithTransition(PageType type, Class<?> fragmentClass, Bundle arguments, Navigator.StackPosition stackPosition, Navigator.TransitionDirection direction) {
        return openPageInternal(type, fragmentClass, arguments, stackPosition, direction, null);
    }

    /**
     * Opens a page of the type's layer. For the main layer the back stack follows the stack
     * position: ABOVE adds the page on top, NONE makes it the only entry, and BELOW (going back)
     * leaves the stack as the caller set it.
     */
    public NavigationPage openPageInternal(PageType type, Class<?> fragmentClass, Bundle arguments, Navigator.StackPosition stackPosition, Navigator.TransitionDirection direction, Bundle fragmentState) {
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(NavigationEntry.LAYER_ARG, type.layer.name());
        args.putString("transition_direction", direction.name());
        if (fragmentState != null) {
            args.putBundle("saved_fragment_state", fragmentState);
            savedFragmentState = null;
        }
        NavigationPage page = fragmentManager.openFragment(fragmentClass, args, type.layer, direction != Navigator.TransitionDirection.DEFAULT);
        if (page != null && type.layer == LayerType.MAIN) {
            if (stackPosition == Navigator.StackPosition.NONE) {
                backStack.clear();
                backStack.push(new PageEntry(type, fragmentClass, args));
            } else if (stackPosition == Navigator.StackPosition.ABOVE) {
                backStack.push(new PageEntry(type, fragmentClass, args));
            }
        }
        return page;
    }

    public <T> T openPageAtLayerWithArgs(Class<?> fragmentClass, Bundle arguments, LayerType layer, boolean animate) {
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(NavigationEntry.LAYER_ARG, layer.name());
        return fragmentManager.openFragment(fragmentClass, args, layer, animate);
    }

    /**
     * Opens the page only when no page of its type is open.
     */
    public void openPageIfNotShown(PageType type, Class<?> fragmentClass, Bundle arguments) {
        if (!isPageOpened(type)) {
            openPageAtLayerWithArgs(fragmentClass, arguments, type.layer, true);
        }
    }

    /**
     * Pages that need a login: an open login page takes them as its post-login steps; otherwise
     * a login page opens with them.
     */
    public void openLogin(PageRequest... requests) {
        NavigationPage loginPage = findPage(PageType.LOGIN);
        if (loginPage instanceof LoginView) {
            ((LoginView) loginPage).openPages(requests);
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("post_login_data", new Gson().toJson(requests));
        openPageAtLayerWithArgs(LoginFragment.class, arguments, PageType.LOGIN.layer, true);
    }

    public void openUrl(String url, LayerType layerType) {
        openWebPage(url, layerType);
    }

    public void openPortalBrowser(String url) {
        openWebPage(url, PageType.PORTAL_BROWSER.layer);
    }

    /**
     * Hands the uri and its query parameters (decoded, a key may repeat) to the interceptor.
     */
    @Override
    public boolean handleUri(URI uri, UriNavigator.UriInterceptor interceptor) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String rawQuery = uri == null ? null : uri.getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int separator = pair.indexOf('=');
                String key = decode(separator < 0 ? pair : pair.substring(0, separator));
                String value = separator < 0 ? "" : decode(pair.substring(separator + 1));
                List<String> values = params.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(key, values);
                }
                values.add(value);
            }
        }
        return interceptor.matches(uri, Collections.unmodifiableMap(params));
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public Class<?> getWelcomeClass() {
        return LobbyFragment.class;
    }

    public Class<?> getUserMenuClass() {
        return UserMenuFragment.class;
    }

    // What the app's navigation adds on top of the registry.

    public abstract boolean hasBlockingOverlay();

    public abstract boolean isPopUpBlocking();

    public abstract WebPage2 openWebPage(String url, LayerType layerType);

    public abstract void showNotFoundPage(WebDialogPresenter.WebDialogListener webDialogListener);

    public abstract void setPendingLobbyTab(LobbyTab tab);

    public abstract void openTab(LobbyTab tab, boolean resetAllScrollPositions);

    public abstract void openCasinoHistory();

    public abstract void goHome();

    public abstract void onNavigationEvent(String url);

    public abstract void closeSliderGame();

    public abstract boolean isSliderGameOpened();

    public abstract boolean openUriWithParams(URI uri, Map<String, List<String>> params);

    public abstract void openPortal();

    public abstract JalveDorView2 getJalveDorView();

    public abstract EvtaVioCalendarView openCalendar(long availableFrom, long availableTo, long selectedFrom, long selectedTo, EvtaVioFilter filter);

    public abstract void openPageWithParams(LobbyTab defaultTabType, boolean resetAllScrollPositons, Map<String, String> params);

    public abstract boolean shouldOpenPage(LobbyTab tab);

    public abstract void openMore(Navigator.TransitionDirection direction);

    public abstract void openUserMenu(UserMenuItemId itemToFocus);

    public abstract void openEvtaVio(MyBetTab tab, BetFilter2 filter);

    public abstract void openEvtaVio(MyBetTab tab, BetFilter2 filter, String selectedBetId, String selectedCashOut);

    public abstract void openEvtaVio();

    public abstract void openMyBetDetails(MyBetDetailsInfoData.InfoType type);

    public abstract void dialPhone(String phone);

    public abstract void onResumeNavigation();

    public abstract void onBetRejected(Enum<? extends Enum<? extends Enum<?>>> title, Enum<? extends Enum<? extends Enum<?>>> message);

    public abstract void openBetDetails(String jalvedorId);

    public abstract boolean isNavigationPaused();

    public abstract void onSessionStatusChanged(String uriString);

    public abstract void showFirstPopUp();

    public abstract void showSecondPopUp();

    public abstract void showThirdPopUp();

    public abstract void onUserMenuClicked();

    public abstract boolean openDeepLink(URI uri);

    public abstract void openFloatMenu(LobbyTab tab, BottomMenuItem index, Map<String, String> params);

    public abstract void openPromotions(String promotionId, String type);

    public abstract void openDeepLinkOrHome(VelderioView fragment, URI uri);

    public abstract void openLobby();
}
