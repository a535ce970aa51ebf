package velnedex.corp.velderio.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import app.dialogs.LoginFragment;
import app.dialogs.UserMenuFragment;
import lobby.NavigationHost;
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment;
import velnedex.corp.velderio.core.ScreenHost;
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
import velnedex.corp.velderio.core.web.WebView2;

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
                postWhenResumed(() -> run(key));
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

    /**
     * Takes back a runnable posted earlier that has not run yet: the pages cancel a pending task
     * with it (a pending hide of their controls, a delayed task they post again).
     */
    @Override
    public void runWhenResumed(Runnable runnable) {
        handler.removeCallbacks(runnable);
        synchronized (resumeQueue) {
            resumeQueue.remove(runnable);
        }
    }

    /**
     * Posts the runnable once the navigation is started; until then it waits.
     */
    private void postWhenResumed(Runnable runnable) {
        synchronized (resumeQueue) {
            if (!resumed) {
                resumeQueue.add(runnable);
                return;
            }
        }
        handler.post(runnable);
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
            // The page leaves the screen (hidden), then it is gone.
            for (NavigationListener listener : navigationListeners) {
                listener.onPagePaused(this, (NavigationPage) page);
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
     * Back press: an overlay that blocks it, then the top page above the main layer, then an inner
     * page of the main page, then the main layer's own back handling.
     *
     * @return whether the press was used
     */
    public boolean goBack() {
        if (hasBlockingOverlay()) {
            return true;
        }
        // IGNORED entries (the host's bars, a page's inner tabs, dialogs with their own back) are
        // not closed here.
        NavigationPage topPage = findEntryIn(null, EnumSet.range(LayerType.BROWSER_WITH_JALVEDOR, LayerType.POP_UP).toArray(new LayerType[0]));
        if (topPage != null) {
            closePageWithFlag(topPage, true);
            return true;
        }
        // a main page showing an inner page over itself (bet details over My Bets) closes that first
        NavigationPage mainPage = getCurrentEntry();
        if (mainPage instanceof Fragment && ((Fragment) mainPage).isAdded()
                && ((Fragment) mainPage).getChildFragmentManager().getBackStackEntryCount() > 0
                && mainPage.onBackRequested()) {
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
     * leaves the stack as the caller set it. The page is placed at that position: it takes the place
     * of the current main page, coming in above it or uncovered as it leaves.
     */
    public NavigationPage openPageInternal(PageType type, Class<?> fragmentClass, Bundle arguments, Navigator.StackPosition stackPosition, Navigator.TransitionDirection direction, Bundle fragmentState) {
        if (waitsForTransition(fragmentClass, () -> openPageInternal(type, fragmentClass, arguments, stackPosition, direction, fragmentState))) {
            return null;
        }
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(NavigationEntry.LAYER_ARG, type.layer.name());
        args.putString("transition_direction", direction.name());
        if (fragmentState != null) {
            args.putBundle("saved_fragment_state", fragmentState);
            savedFragmentState = null;
        }
        NavigationPage page = fragmentManager.openFragment(fragmentClass, args, type.layer, direction != Navigator.TransitionDirection.DEFAULT, stackPosition);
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
        if (waitsForTransition(fragmentClass, () -> openPageAtLayerWithArgs(fragmentClass, arguments, layer, animate))) {
            return null;
        }
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(NavigationEntry.LAYER_ARG, layer.name());
        return fragmentManager.openFragment(fragmentClass, args, layer, animate);
    }

    /**
     * The host places no page while another is in its transition: the open then waits in the
     * transitions' lock queue (one per page class) and runs once the transition ends.
     */
    private boolean waitsForTransition(Class<?> fragmentClass, Runnable open) {
        if (!fragmentManager.navigator.transitioning) {
            return false;
        }
        fragmentManager.navigator.transactionStack.enqueue("Open page " + fragmentClass.getName(), ScreenHost.ACTION_PRIORITY_NAVIGATION, open);
        return true;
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

    // The rest of Navigator, answered from the page registry.

    public boolean enabled = true;
    public boolean locked;
    public boolean loading;
    public Navigator.TransitionDirection transitionDirection = Navigator.TransitionDirection.DEFAULT;
    public final Map<String, Boolean> flags = new HashMap<>();
    public final Map<String, String> params = new HashMap<>();
    public final List<MenuPresenter> menuPresenters = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(NavigationListener listener) {
        addNavigationListener(listener);
    }

    @Override
    public void removeListener(NavigationListener listener) {
        removeNavigationListener(listener);
    }

    @Override
    public void post(Runnable action) {
        post2(action);
    }

    @Override
    public boolean isVisible() {
        return isVisible2();
    }

    @Override
    public boolean isReady() {
        return resumed && fragmentManager.attached;
    }

    @Override
    public Map<LayerType, List<NavigationEntry>> getLayers() {
        return getPages();
    }

    @Override
    public Map<LayerType, List<NavigationEntry>> getEntriesByLayer() {
        return getPages();
    }

    /**
     * The newest page, highest layer first, of none of the types and in none of the layers (the
     * types and layers a caller looks past, as the tutorial steps, the tooltip, the slip and the
     * system messages pass them); null types or no layers skip none.
     */
    @Override
    public NavigationPage findEntry(Collection<PageType> skippedTypes, LayerType... skippedLayers) {
        List<LayerType> skipped = skippedLayers == null ? Collections.emptyList() : Arrays.asList(skippedLayers);
        return findTopPage(layer -> !skipped.contains(layer), type -> skippedTypes == null || !skippedTypes.contains(type));
    }

    /**
     * The newest page of one of the types in one of the layers, highest layer first; null types or
     * no layers match any.
     */
    public NavigationPage findEntryIn(Collection<PageType> pageTypes, LayerType... layerTypes) {
        List<LayerType> wanted = layerTypes == null || layerTypes.length == 0 ? Arrays.asList(LayerType.values()) : Arrays.asList(layerTypes);
        return findTopPage(wanted::contains, type -> pageTypes == null || pageTypes.contains(type));
    }

    /** The newest page, highest layer first, whose layer and type both match. */
    private NavigationPage findTopPage(Predicate<LayerType> layerMatches, Predicate<PageType> typeMatches) {
        LayerType[] layers = LayerType.values();
        for (int i = layers.length - 1; i >= 0; i--) {
            List<NavigationPage> layerPages = pages.get(layers[i]);
            if (!layerMatches.test(layers[i]) || layerPages == null) {
                continue;
            }
            for (int j = layerPages.size() - 1; j >= 0; j--) {
                if (typeMatches.test(layerPages.get(j).getType())) {
                    return layerPages.get(j);
                }
            }
        }
        return null;
    }

    @Override
    public NavigationEntry findFirstEntry(Collection<PageType> pageTypes, LayerType... layerTypes) {
        return findEntryIn(pageTypes, layerTypes);
    }

    @Override
    public NavigationEntry findEntryInLayer(PageType pageType, LayerType layerType) {
        return findEntryIn(Collections.singleton(pageType), layerType);
    }

    @Override
    public NavigationEntry getTopEntry(PageType pageType) {
        return findPage(pageType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPage(PageType pageType) {
        return (T) findPage(pageType);
    }

    @Override
    public boolean hasLayer(LayerType layerType) {
        List<NavigationPage> layerPages = pages.get(layerType);
        return layerPages != null && !layerPages.isEmpty();
    }

    @Override
    public boolean isLayerEmpty(LayerType layerType) {
        return !hasLayer(layerType);
    }

    @Override
    public boolean isLayerActive(LayerType layerType) {
        NavigationPage topPage = getTopEntry();
        return topPage != null && topPage.getLayer() == layerType;
    }

    /**
     * A layer under the full-screen one shows unless a full-screen page covers it (the bet slip bar
     * lives on the slip's layer); a higher layer shows while it holds a shown page.
     */
    @Override
    public boolean isLayerVisible(LayerType layerType) {
        if (layerType.compareTo(LayerType.FULLSCREEN) < 0) {
            return !hasShownPage(LayerType.FULLSCREEN);
        }
        return hasShownPage(layerType);
    }

    private boolean hasShownPage(LayerType layerType) {
        List<NavigationPage> layerPages = pages.get(layerType);
        if (layerPages != null) {
            for (NavigationPage page : layerPages) {
                if (page.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPageOnTop(PageType pageType) {
        NavigationPage topPage = getTopEntry();
        return topPage != null && topPage.getType() == pageType;
    }

    @Override
    public boolean isPageVisible(PageType pageType) {
        NavigationPage page = findPage(pageType);
        return page != null && page.isVisible();
    }

    /**
     * The oldest page of the main layer, or null.
     */
    @Override
    public NavigationEntry getRootEntry() {
        List<NavigationPage> mainPages = pages.get(LayerType.MAIN);
        return mainPages == null || mainPages.isEmpty() ? null : mainPages.get(0);
    }

    /**
     * The page under the top page, or null.
     */
    @Override
    public NavigationEntry previousPage() {
        List<NavigationPage> all = new ArrayList<>();
        for (LayerType layer : LayerType.values()) {
            List<NavigationPage> layerPages = pages.get(layer);
            if (layerPages != null) {
                all.addAll(layerPages);
            }
        }
        return all.size() < 2 ? null : all.get(all.size() - 2);
    }

    @Override
    public boolean isEmpty() {
        for (List<NavigationPage> layerPages : pages.values()) {
            if (!layerPages.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isStackEmpty() {
        return backStack.isEmpty();
    }

    @Override
    public boolean isOverlayVisible() {
        for (LayerType layer : LayerType.values()) {
            if (layer != LayerType.MAIN && layer != LayerType.IGNORED && hasShownPage(layer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addEntry(NavigationEntry entry) {
        if (entry instanceof NavigationPage) {
            addPage((NavigationPage) entry);
        }
    }

    @Override
    public void removeEntry(NavigationEntry entry) {
        removePage(entry);
    }

    /**
     * Puts the entry in the place of the open page of its type.
     */
    @Override
    public void replaceEntry(NavigationEntry entry) {
        if (!(entry instanceof NavigationPage)) {
            return;
        }
        NavigationPage newPage = (NavigationPage) entry;
        NavigationPage oldPage = findPage(newPage.getType());
        List<NavigationPage> layerPages = pages.get(newPage.getLayer());
        if (oldPage == null || oldPage == newPage || layerPages == null) {
            addPage(newPage);
            return;
        }
        layerPages.set(layerPages.indexOf(oldPage), newPage);
        for (NavigationListener listener : navigationListeners) {
            listener.onPageReplaced(this, oldPage, newPage);
        }
    }

    /**
     * Makes the entry the newest of its layer.
     */
    @Override
    public void bringToFront(NavigationEntry entry) {
        if (!(entry instanceof NavigationPage)) {
            return;
        }
        NavigationPage page = (NavigationPage) entry;
        List<NavigationPage> layerPages = pages.get(page.getLayer());
        if (layerPages != null && layerPages.remove(page)) {
            layerPages.add(page);
            for (NavigationListener listener : navigationListeners) {
                listener.onPageFocused(this, page.getType());
            }
        }
    }

    @Override
    public void onResumed(NavigationEntry entry) {
        for (NavigationListener listener : navigationListeners) {
            listener.onPageResumed(this, entry);
        }
    }

    @Override
    public void onArgumentsUpdated(NavigationEntry entry) {
        for (NavigationListener listener : navigationListeners) {
            listener.onPageReplaced(this, entry, entry);
        }
    }

    // Closing pages

    @Override
    public void closePage(NavigationEntry entry) {
        closeEntry(entry, true);
    }

    /**
     * @return whether the entry was an open page
     */
    @Override
    public boolean closeEntry(NavigationEntry entry, boolean animate) {
        if (!(entry instanceof NavigationPage)) {
            return false;
        }
        NavigationPage page = (NavigationPage) entry;
        List<NavigationPage> layerPages = pages.get(page.getLayer());
        boolean open = layerPages != null && layerPages.contains(page);
        closePageWithFlag(page, animate);
        return open;
    }

    @Override
    public void closePageType(PageType pageType) {
        List<NavigationPage> layerPages = pages.get(pageType.layer);
        if (layerPages == null) {
            return;
        }
        for (NavigationPage page : new ArrayList<>(layerPages)) {
            if (page.getType() == pageType) {
                closePageWithFlag(page, true);
            }
        }
    }

    @Override
    public void removePages(PageType... pageTypes) {
        for (PageType pageType : pageTypes) {
            closePageType(pageType);
        }
    }

    /**
     * @return whether the layer had pages
     */
    @Override
    public boolean closeLayer(LayerType layerType) {
        List<NavigationPage> layerPages = pages.get(layerType);
        if (layerPages == null || layerPages.isEmpty()) {
            return false;
        }
        for (NavigationPage page : new ArrayList<>(layerPages)) {
            closePageWithFlag(page, true);
        }
        return true;
    }

    @Override
    public void closeMenu() {
        closePageType(PageType.USER_MENU);
    }

    @Override
    public void closeTop() {
        NavigationPage topPage = getTopEntry();
        if (topPage != null) {
            closePageWithFlag(topPage, true);
        }
    }

    @Override
    public void closeCurrentPage() {
        closeTop();
    }

    @Override
    public void popPage() {
        goBack();
    }

    /**
     * Closes the top page above the main layer, if any.
     */
    @Override
    public void closeOverlay() {
        NavigationPage topPage = getTopEntry();
        if (topPage != null && topPage.getLayer() != LayerType.MAIN) {
            closePageWithFlag(topPage, true);
        }
    }

    /**
     * Closes every page above the main layer, highest layer first.
     */
    @Override
    public void closeAll() {
        LayerType[] layers = LayerType.values();
        for (int i = layers.length - 1; i > 0; i--) {
            closeLayer(layers[i]);
        }
    }

    @Override
    public void closeAllDialogs() {
        closeLayer(LayerType.POP_UP);
        closeLayer(LayerType.DIALOG);
    }

    @Override
    public void dismissAll() {
        closeAllDialogs();
    }

    @Override
    public void dismissPopups() {
        closeLayer(LayerType.POP_UP);
    }

    @Override
    public void dismissDialog() {
        NavigationPage dialog = findEntryIn(null, LayerType.DIALOG, LayerType.POP_UP);
        if (dialog != null) {
            closePageWithFlag(dialog, true);
        }
    }

    @Override
    public void navigateBack(boolean animate, boolean all) {
        if (all) {
            closeAll();
        } else {
            NavigationPage topPage = getTopEntry();
            if (topPage != null && topPage.getLayer() != LayerType.MAIN) {
                closePageWithFlag(topPage, animate);
            } else {
                goBack();
            }
        }
    }

    // Showing and hiding pages

    /**
     * Hides or shows the page's fragment without closing it.
     */
    public void setPageHidden(NavigationPage page, boolean hidden) {
        if (!(page instanceof Fragment) || fragmentManager.fragmentManager.isDestroyed() || !((Fragment) page).isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.fragmentManager.beginTransaction();
        if (hidden) {
            transaction.hide((Fragment) page);
        } else {
            transaction.show((Fragment) page);
        }
        transaction.commitAllowingStateLoss();
        for (NavigationListener listener : navigationListeners) {
            listener.onVisibilityChanged(!hidden);
        }
    }

    public void setLayersHidden(boolean hidden, boolean overlaysOnly) {
        for (Map.Entry<LayerType, List<NavigationPage>> entry : pages.entrySet()) {
            if (overlaysOnly && entry.getKey() == LayerType.MAIN) {
                continue;
            }
            for (NavigationPage page : new ArrayList<>(entry.getValue())) {
                setPageHidden(page, hidden);
            }
        }
    }

    @Override
    public void hideAll() {
        setLayersHidden(true, false);
    }

    @Override
    public void showAll() {
        setLayersHidden(false, false);
    }

    @Override
    public void hideOverlays() {
        setLayersHidden(true, true);
    }

    @Override
    public void showOverlays() {
        setLayersHidden(false, true);
    }

    @Override
    public void hidePageType(PageType pageType) {
        NavigationPage page = findPage(pageType);
        if (page != null) {
            setPageHidden(page, true);
        }
    }

    @Override
    public void showPageType(PageType pageType) {
        NavigationPage page = findPage(pageType);
        if (page != null) {
            setPageHidden(page, false);
        }
    }

    @Override
    public Navigator.Orientation getOrientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Navigator.Orientation.LANDSCAPE : Navigator.Orientation.PORTRAIT;
    }

    /**
     * The host turned to the configuration's orientation (it keeps its pages when it turns): the
     * listeners are told.
     */
    public void onConfigurationChanged(Configuration configuration) {
        Navigator.Orientation orientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Navigator.Orientation.LANDSCAPE : Navigator.Orientation.PORTRAIT;
        for (NavigationListener listener : navigationListeners) {
            listener.onOrientationChanged(orientation);
        }
    }

    // Navigation state

    @Override
    public void lockNavigation() {
        locked = true;
    }

    @Override
    public void unlockNavigation() {
        locked = false;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isBlocked() {
        return locked || !enabled;
    }

    @Override
    public void setLoading(boolean loading, boolean complete) {
        this.loading = loading && !complete;
    }

    @Override
    public void showLoading() {
        setLoading(true, false);
    }

    @Override
    public void hideLoading() {
        setLoading(false, true);
    }

    @Override
    public boolean isBusy() {
        return loading;
    }

    @Override
    public boolean hasPending() {
        synchronized (resumeQueue) {
            if (!resumeQueue.isEmpty()) {
                return true;
            }
        }
        synchronized (defaultSnackbarCallbackHolder.pending) {
            return !defaultSnackbarCallbackHolder.pending.isEmpty();
        }
    }

    /**
     * Whether a page is opening or closing.
     */
    @Override
    public boolean isAnimating() {
        for (List<NavigationPage> layerPages : pages.values()) {
            for (NavigationPage page : layerPages) {
                if (page.isClosing()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isTransitioning() {
        return isAnimating();
    }

    @Override
    public void setTransitionDirection(Navigator.TransitionDirection direction) {
        transitionDirection = direction;
    }

    @Override
    public void resetTransition() {
        transitionDirection = Navigator.TransitionDirection.DEFAULT;
    }

    @Override
    public void setFlag(String key, boolean value) {
        flags.put(key, value);
    }

    @Override
    public void setParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    @Override
    public void addMenuPresenter(MenuPresenter menuPresenter) {
        if (!menuPresenters.contains(menuPresenter)) {
            menuPresenters.add(menuPresenter);
        }
    }

    @Override
    public void clearStack() {
        backStack.clear();
        fragmentManager.clearStack();
    }

    @Override
    public void attach() {
        fragmentManager.attached = true;
    }

    @Override
    public void detach() {
        fragmentManager.detach();
    }

    @Override
    public void saveState() {
        savedFragmentState = new Bundle();
        fragmentManager.saveState(savedFragmentState);
    }

    @Override
    public void restoreState() {
        fragmentManager.restoreState(savedFragmentState);
    }

    @Override
    public String getCurrentScreen() {
        return fragmentManager.screen;
    }

    // What the app's navigation adds on top of the registry.

    public abstract boolean hasBlockingOverlay();

    public abstract boolean isPopUpBlocking();

    public abstract WebView2 openWebPage(String url, LayerType layerType);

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

    public abstract void openDeepLinkOrHome(ScreenHost fragment, URI uri);

    public abstract void openLobby();
}
