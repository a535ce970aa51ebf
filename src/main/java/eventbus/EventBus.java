/*
 * Fans callbacks out from one shared object: the IMPL constant implements the listener interfaces
 * itself, keeps a set of registered listeners for each of six of them, and re-sends most incoming
 * callbacks to the matching set. Listeners arrive through registerListeners, which runs trackers
 * through Tracker.Companion.filterEnabled per interface, or register, which tests instanceof;
 * unregister removes from all six sets. A typical callback builds a lambda, and its dispatch
 * helper posts a runnable through ThreadHelper.postToMain that walks the set when run. onResult,
 * onError, onException and the two notifyWith methods instead hand this bus to static helpers.
 */
package eventbus;

import app.analytics.events.LoginListener2;
import app.analytics.events.LoginNotifier;
import app.market.ActivityLifecycleListener;
import app.market.BrowserListenerDefaults;
import app.market.FragmentsListener;
import app.market.MarketExtraInfoListener;
import app.market.MarketExtraInfoListenerDefaults;
import app.market.SliderGameListener;
import app.market.SystemListener;
import app.permission.CollectionUtils;
import app.tracking.ThreadHelper;
import app.tracking.Tracker;
import app.tracking.TrackingListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.fragment.JalvedorEmptyFragment;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;

import app.dialogs.JalvedorQuickFragment;
import app.dialogs.JalvedorFragment;
import app.dialogs.BetPlacementSummaryFragment;
import app.dialogs.BrowserFragment;
import app.dialogs.InPlayLeagueFilterFragment;
import app.dialogs.LoginFragment;
import app.dialogs.MenuTabsFragment;
import app.dialogs.MoreFragment;
import app.dialogs.SettingsFragment;
import app.dialogs.UserMenuFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An enum with one constant gives a single shared bus that the JVM creates once when the class
 * initialises; implementing the listener interfaces lets callers report any of these events
 * straight to IMPL.
 */
public enum EventBus implements TrackingListener, ActivityLifecycleListener, FragmentsListener, MarketExtraInfoListener, SliderGameListener, SystemListener, LoginListener2 {
    /**
     * The only constant, so IMPL is the bus everyone registers with and posts to; allInstances
     * returns just this one.
     */
    IMPL;

    // No duplicates, reference comparison & equality check
    private final Set<ActivityLifecycleListener> mActivityLifecycleEvents = new HashSet<>();
    /**
     * Trackers that implement FragmentsListener. Read only by forEachFragmentsListener.
     */
    private final Set<FragmentsListener> mFragmentsLifecycleEvents = new HashSet<>();
    /**
     * Receives only onSystemString; filled by registerListeners and register, and emptied entry by
     * entry through unregister.
     */
    private final Set<SystemListener> mSystemEvents = new HashSet<>();
    /**
     * Target of the three text callbacks onTextChanged, onSliderStringChanged and
     * onSliderTextChanged, and of the slider game opened, loaded and closed callbacks.
     */
    private final Set<SliderGameListener> mSliderGameEvents = new HashSet<>();
    /**
     * Holds MarketExtraInfoListener instances despite its name; most callbacks on this bus, from
     * menu tabs and ribbon pages to bet requests and track calls, are fanned out here.
     */
    private final Set<MarketExtraInfoListener> mUserClickEvents = new HashSet<>();
    /**
     * Holds LoginListener2 instances; only onStarted and onFinished walk it here, while onResult
     * and onError go to LoginNotifier instead.
     */
    private final Set<LoginListener2> mFivesEvents = new HashSet<>();

    /**
     * Builds a new one-element array on each call, so a caller that changes the returned array
     * does not affect any other caller.
     */
    public static EventBus[] allInstances() {
        return new EventBus[] {IMPL};
    }

    /**
     * Enum constructors are implicitly private; nothing is set here because all six sets are
     * created empty by their field initialisers.
     */
    EventBus() {
    }

    /**
     * Single exit point for every dispatch helper: the runnable wraps the set walk, so when and on
     * which thread listeners run is decided by ThreadHelper.postToMain, which also receives this
     * bus.
     */
    public void postToMain(Runnable runnable) {
        ThreadHelper.postToMain(this, runnable);
    }

    @Override
    public void onException(Exception exception) {
        // Touches no listener set; the exception goes together with this bus to
        // ThreadHelper.reportError.
        ThreadHelper.reportError(this, exception);
    }

    @Override
    public void registerListeners(Tracker... trackers) {
        // Each line filters the same trackers for one interface, so a tracker implementing, say,
        // both FragmentsListener and SystemListener lands in two sets, if filterEnabled keeps it
        // for both, and receives both kinds of event. Because the targets are sets, passing the
        // same tracker again adds no second copy.
        mActivityLifecycleEvents.addAll(Tracker.Companion.filterEnabled(trackers, ActivityLifecycleListener.class));
        mFragmentsLifecycleEvents.addAll(Tracker.Companion.filterEnabled(trackers, FragmentsListener.class));
        mSliderGameEvents.addAll(Tracker.Companion.filterEnabled(trackers, SliderGameListener.class));
        mUserClickEvents.addAll(Tracker.Companion.filterEnabled(trackers, MarketExtraInfoListener.class));
        mSystemEvents.addAll(Tracker.Companion.filterEnabled(trackers, SystemListener.class));
        // LoginListener2 trackers are collected last; the order of these lines only decides which
        // set is filled first, since each dispatch walks its own set.
        mFivesEvents.addAll(Tracker.Companion.filterEnabled(trackers, LoginListener2.class));
    }


    public final void dispatchFivesEvent(@NonNull CollectionUtils.ItemConsumer<LoginListener2> consumer) {
        // The consumer is captured, not run: the walk over mFivesEvents happens inside the posted
        // runnable, so a listener added or removed between posting and running is seen as the set
        // stands at run time.
        postToMain(() -> forEachFivesListener(consumer));
    }

    public final void forEachFivesListener(CollectionUtils.ItemConsumer<LoginListener2> callback) {
        // Calling this directly skips the postToMain step that dispatchFivesEvent adds; the set is
        // a HashSet, whose iteration follows no registration order.
        CollectionUtils.forEachItem(mFivesEvents, callback);
    }

    @Override
    public void onStarted() {
        // LoginListener2::onStarted serves as the ItemConsumer, so each registered listener gets
        // its own onStarted call once the runnable runs.
        dispatchFivesEvent(LoginListener2::onStarted);
    }

    @Override
    public void onFinished() {
        // Mirrors onStarted; listeners in mFivesEvents are reached only after this call's own
        // runnable runs.
        dispatchFivesEvent(LoginListener2::onFinished);
    }

    @Override
    public void onResult(String channel, String results) {
        // Unlike onStarted and onFinished, the result does not pass through dispatchFivesEvent
        // here; LoginNotifier.dispatchResult gets this bus with the channel and results strings.
        LoginNotifier.dispatchResult(this, channel, results);
    }

    @Override
    public void onError(String error) {
        // Same route as onResult: the error string goes to LoginNotifier.dispatchError together
        // with this bus.
        LoginNotifier.dispatchError(this, error);
    }

    public final void dispatchActivityLifecycleEvent(@NonNull CollectionUtils.ItemConsumer<ActivityLifecycleListener> consumer) {
            // Activity lifecycle counterpart of dispatchFivesEvent: posts a runnable that walks
            // mActivityLifecycleEvents at run time.
            postToMain(() -> forEachActivityLifecycleListener(consumer));
    }

    public final void forEachActivityLifecycleListener(CollectionUtils.ItemConsumer<ActivityLifecycleListener> callback) {
        // Normally reached through the runnable posted by dispatchActivityLifecycleEvent; called
        // directly, it walks the set with no posting step.
        CollectionUtils.forEachItem(mActivityLifecycleEvents, callback);
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, Bundle bundle) {
        // The lambda holds references to activity and bundle, not copies, so listeners see those
        // objects as they are when the runnable runs, which can differ from their state at the
        // time of the callback.
        dispatchActivityLifecycleEvent(listener -> listener.onActivityCreated(activity, bundle));
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
        dispatchActivityLifecycleEvent(listener -> listener.onActivityDestroyed(activity));
    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {
        dispatchActivityLifecycleEvent(listener -> listener.onActivityPaused(activity));
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {
        dispatchActivityLifecycleEvent(listener -> listener.onActivityResumed(activity));
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
        // Listeners get the same Bundle reference that was passed in; whatever they write into it
        // is written when the runnable runs.
        dispatchActivityLifecycleEvent(listener -> listener.onActivitySaveInstanceState(activity, bundle));
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
        dispatchActivityLifecycleEvent(listener -> listener.onActivityStarted(activity));
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
        dispatchActivityLifecycleEvent(listener -> listener.onActivityStopped(activity));
    }

    public final void dispatchFragmentsEvent(@NonNull CollectionUtils.ItemConsumer<FragmentsListener> consumer) {
            // Fragment events follow the same pattern: capture the consumer, post, and walk
            // mFragmentsLifecycleEvents when the runnable runs.
            postToMain(() -> forEachFragmentsListener(consumer));
    }

    public final void forEachFragmentsListener(CollectionUtils.ItemConsumer<FragmentsListener> callback) {
        // Besides the fragment callbacks below, stopNotifying also ends up here through
        // dispatchFragmentsEvent.
        CollectionUtils.forEachItem(mFragmentsLifecycleEvents, callback);
    }

    @Override
    public void onPresenterFragmentCreated(BasePresenterFragment presenterFragment) {
        // Presenter fragments get a created and a resumed event; the fragment reference itself is
        // what each listener receives.
        dispatchFragmentsEvent(listener -> listener.onPresenterFragmentCreated(presenterFragment));
    }

    @Override
    public void onPresenterFragmentResumed(BasePresenterFragment presenterFragment) {
        dispatchFragmentsEvent(listener -> listener.onPresenterFragmentResumed(presenterFragment));
    }

    @Override
    public void onUserMenuFragment(UserMenuFragment fragment) {
        dispatchFragmentsEvent(listener -> listener.onUserMenuFragment(fragment));
    }

    @Override
    public void onMoreFragmentViewCreated(MoreFragment fragment, View view, Bundle savedInstanceState) {
        // All three arguments, including the View and the saved state Bundle, are captured by the
        // lambda and handed unchanged to each listener.
        dispatchFragmentsEvent(listener -> listener.onMoreFragmentViewCreated(fragment, view, savedInstanceState));
    }

    @Override
    public void onMoreFragment(MoreFragment fragment) {
        dispatchFragmentsEvent(listener -> listener.onMoreFragment(fragment));
    }

    @Override
    public void onSettingsFragment(SettingsFragment fragment) {
        dispatchFragmentsEvent(listener -> listener.onSettingsFragment(fragment));
    }

    @Override
    public void onJalvedorQuickFragment(JalvedorQuickFragment fragment){
        // The Jalvedor quick, empty and full fragments each have their own callback, all three
        // sharing the fragment listener set.
        dispatchFragmentsEvent(listener -> listener.onJalvedorQuickFragment(fragment));

    }

    @Override
    public void onJalvedorEmptyFragment(JalvedorEmptyFragment fragment) {
        dispatchFragmentsEvent(listener -> listener.onJalvedorEmptyFragment(fragment));
    }

    @Override
    public void onLeagueFilterFragment(InPlayLeagueFilterFragment fragment) {
        dispatchFragmentsEvent(listener -> listener.onLeagueFilterFragment(fragment));
    }

    @Override
    public void onPlacementSummaryFragment(BetPlacementSummaryFragment fragment){
        dispatchFragmentsEvent(listener -> listener.onPlacementSummaryFragment(fragment));
    }
    @Override
    public void onBrowserFragment(BrowserFragment fragment) {
        // Reports the browser fragment to fragment listeners; the separate signal path is
        // notifyWithSignal, and its stop counterpart is stopNotifying.
        dispatchFragmentsEvent(listener -> listener.onBrowserFragment(fragment));
    }
    @Override
    public void onLoginFragment(LoginFragment fragment) {
        // Login fragment events go to fragment listeners; login progress and results travel
        // separately through the LoginListener2 callbacks above.
        dispatchFragmentsEvent(listener -> listener.onLoginFragment(fragment));
    }
    @Override
    public void onJalvedorFragment(JalvedorFragment fragment) {
        dispatchFragmentsEvent(listener -> listener.onJalvedorFragment(fragment));
    }

    public void notifyWithSignal(BrowserFragment browserFragment) {
        // No listener set is walked here: BrowserListenerDefaults.notifySignal receives this bus
        // and the fragment, and this method posts no runnable itself.
        BrowserListenerDefaults.notifySignal(this,browserFragment);
    }

    public final void dispatchSliderGameEvent(@NonNull CollectionUtils.ItemConsumer<SliderGameListener> consumer) {
        // Slider game dispatch: the consumer is posted and mSliderGameEvents is read when the
        // runnable runs.
        postToMain(() -> forEachSliderGameListener(consumer));
    }

    public final void forEachSliderGameListener(CollectionUtils.ItemConsumer<SliderGameListener> callback) {
        CollectionUtils.forEachItem(mSliderGameEvents, callback);
    }

    @Override
    public void onTextChanged(String text) {
        // Despite its generic name, onTextChanged goes to slider game listeners, not to the
        // MarketExtraInfoListener set.
        dispatchSliderGameEvent(listener -> listener.onTextChanged(text));
    }

    @Override
    public void onSliderStringChanged(String text) {
        // Slider string and slider text changes are two distinct listener methods, each called
        // with the same single String.
        dispatchSliderGameEvent(listener -> listener.onSliderStringChanged(text));
    }

    @Override
    public void onSliderTextChanged(String text) {
        dispatchSliderGameEvent(listener -> listener.onSliderTextChanged(text));
    }

    public final void dispatchUserClickEvent(@NonNull CollectionUtils.ItemConsumer<MarketExtraInfoListener> consumer) {
        // Entry point for the largest group of callbacks; each one builds a lambda over
        // MarketExtraInfoListener and posts it so mUserClickEvents is walked later.
        postToMain(() -> forEachUserClickListener(consumer));
    }

    public final void forEachUserClickListener(CollectionUtils.ItemConsumer<MarketExtraInfoListener> callback) {
        // Public and unposted: code calling this directly delivers to the current
        // MarketExtraInfoListener set without going through postToMain.
        CollectionUtils.forEachItem(mUserClickEvents, callback);
    }

    @Override
    public void onMenuTabsSelected(MenuTabsFragment fragment) {
        // The six onMenuTabs callbacks differ only in the listener method they call; each passes
        // the same MenuTabsFragment through.
        dispatchUserClickEvent(listener -> listener.onMenuTabsSelected(fragment));
    }

    @Override
    public void onMenuTabsAttached(MenuTabsFragment fragment) {
        dispatchUserClickEvent(listener -> listener.onMenuTabsAttached(fragment));
    }

    @Override
    public void onMenuTabsVisible(MenuTabsFragment fragment) {
        dispatchUserClickEvent(listener -> listener.onMenuTabsVisible(fragment));
    }

    @Override
    public void onMenuTabsHidden(MenuTabsFragment fragment) {
        dispatchUserClickEvent(listener -> listener.onMenuTabsHidden(fragment));
    }

    @Override
    public void onMenuTabsClosed(MenuTabsFragment fragment) {
        dispatchUserClickEvent(listener -> listener.onMenuTabsClosed(fragment));
    }

    @Override
    public void onMenuTabsShown(MenuTabsFragment fragment) {
        dispatchUserClickEvent(listener -> listener.onMenuTabsShown(fragment));
    }

    @Override
    public void onRibbonPageShown(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        // Ribbon callbacks pass pageType, index and link to the listener in that order, matching
        // their own parameter order.
        dispatchUserClickEvent(listener -> listener.onRibbonPageShown(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onRibbonPageClosed(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        // Closed, opened-again, changed and selected share the shape of onRibbonPageShown; only
        // the listener method differs.
        dispatchUserClickEvent(listener -> listener.onRibbonPageClosed(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onRibbonPageOpenedAgain(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        dispatchUserClickEvent(listener -> listener.onRibbonPageOpenedAgain(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onRibbonPageChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        dispatchUserClickEvent(listener -> listener.onRibbonPageChanged(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onRibbonPageIndexChanged(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int index) {
        // Parameter order differs from the other ribbon callbacks: link first, then the
        // PageDescriptor, with the index last; the lambda keeps that order.
        dispatchUserClickEvent(listener -> listener.onRibbonPageIndexChanged(sportsRibbonLink, pageDescriptor, index));
    }

    @Override
    public void onRibbonSelected(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        dispatchUserClickEvent(listener -> listener.onRibbonSelected(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onRibbonPageOpened(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        dispatchUserClickEvent(listener -> listener.onRibbonPageOpened(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onEventFlagChanged(Event event, boolean flag, String trackingEvent) {
        // The three values, including the trackingEvent string, reach each listener unchanged.
        dispatchUserClickEvent(listener -> listener.onEventFlagChanged(event, flag, trackingEvent));
    }

    @Override
    public void onFlagChanged(boolean isFlag) {
        dispatchUserClickEvent(listener -> listener.onFlagChanged(isFlag));
    }

    @Override
    public void onPairChangedAgain(String pairKey, String flagName) {
        dispatchUserClickEvent(listener -> listener.onPairChangedAgain(pairKey, flagName));
    }

    @Override
    public void onFlagPairChanged(String key, String flag, boolean value) {
        dispatchUserClickEvent(listener -> listener.onFlagPairChanged(key, flag, value));
    }

    @Override
    public void onStringCommand(String flag) {
        dispatchUserClickEvent(listener -> listener.onStringCommand(flag));
    }

    @Override
    public void onPairShownAgain(String pairKey, String flagName) {
        dispatchUserClickEvent(listener -> listener.onPairShownAgain(pairKey, flagName));
    }

    @Override
    public void onStringChanged(String username) {
        // The parameter is named username but is forwarded as the single String argument of the
        // listener's onStringChanged.
        dispatchUserClickEvent(listener -> listener.onStringChanged(username));
    }

    @Override
    public void onPairOpened(String key, String flag) {
        dispatchUserClickEvent(listener -> listener.onPairOpened(key, flag));
    }

    @Override
    public void onPageIndexChanged(PageType pageType, int index) {
        dispatchUserClickEvent(listener -> listener.onPageIndexChanged(pageType, index));
    }

    @Override
    public void onPageChanged(PageType pageType, boolean isFlag, String string) {
        dispatchUserClickEvent(listener -> listener.onPageChanged(pageType, isFlag, string));
    }

    @Override
    public void onPageSportCategory(PageType pageType, int index, SportsCategory category) {
        // The SportsCategory object travels with the page type and index; no lookup happens here.
        dispatchUserClickEvent(listener -> listener.onPageSportCategory(pageType, index, category));
    }

    @Override
    public void onPageTypeChanged(PageType pageType) {
        dispatchUserClickEvent(listener -> listener.onPageTypeChanged(pageType));
    }

    @Override
    public void onPageCleared(String key, String tag) {
        dispatchUserClickEvent(listener -> listener.onPageCleared(key, tag));
    }

    @Override
    public void onPageRemoved(PageType pageType) {
        dispatchUserClickEvent(listener -> listener.onPageRemoved(pageType));
    }

    @Override
    public void onPageClosed(PageType pageType) {
        dispatchUserClickEvent(listener -> listener.onPageClosed(pageType));
    }

    @Override
    public void onUserMenuItem(UserMenuItemId id) {
        // UserMenuItemId is forwarded untouched, so listeners decide what each menu item means.
        dispatchUserClickEvent(listener -> listener.onUserMenuItem(id));
    }

    public void notifyWithFloatMenu(MenuTabsFragment fragment, BottomMenuItem item) {
        // Like notifyWithSignal, this bypasses the listener sets here:
        // MarketExtraInfoListenerDefaults.notifyFloatMenu gets this bus, the fragment and the
        // bottom menu item.
        MarketExtraInfoListenerDefaults.notifyFloatMenu(this,fragment,item);
    }

    @Override
    public void onPageOpened(PageType pageType) {
        dispatchUserClickEvent(listener -> listener.onPageOpened(pageType));
    }

    @Override
    public void onSwitchChanged() {
        // Argument-free callbacks pass a method reference as the consumer; nothing from the call
        // site is captured.
        dispatchUserClickEvent(MarketExtraInfoListener::onSwitchChanged);
    }

    @Override
    public void onLinkClicked(String link) {
        dispatchUserClickEvent(listener -> listener.onLinkClicked(link));
    }

    @Override
    public void onNavigationEntry(NavigationEntry navigationEntry) {
        dispatchUserClickEvent(listener -> listener.onNavigationEntry(navigationEntry));
    }

    @Override
    public void onWebPage(WebPage2 webPage, String block) {
        dispatchUserClickEvent(listener -> listener.onWebPage(webPage, block));
    }

    @Override
    public void onLobbyTab(LobbyTab lobbyTab) {
        dispatchUserClickEvent(listener -> listener.onLobbyTab(lobbyTab));
    }

    @Override
    public void onReset() {
        // onReset, like onReload and onRefresh further down, carries no arguments; they are
        // separate listener methods, not aliases.
        dispatchUserClickEvent(MarketExtraInfoListener::onReset);
    }

    @Override
    public void onStringFinished(String string) {
        dispatchUserClickEvent(listener -> listener.onStringFinished(string));
    }

    @Override
    public void onStringOpened(String string) {
        dispatchUserClickEvent(listener -> listener.onStringOpened(string));
    }

    @Override
    public void onStringHandled(String string) {
        dispatchUserClickEvent(listener -> listener.onStringHandled(string));
    }

    @Override
    public void onTextSubmitted(String string) {
        dispatchUserClickEvent(listener -> listener.onTextSubmitted(string));
    }

    @Override
    public void onFlagPageSelected() {
        dispatchUserClickEvent(MarketExtraInfoListener::onFlagPageSelected);
    }

    @Override
    public void onTabSelected() {
        dispatchUserClickEvent(MarketExtraInfoListener::onTabSelected);
    }

    @Override
    public void onPageSelected(PageType pageType) {
        dispatchUserClickEvent(listener -> listener.onPageSelected(pageType));
    }

    @Override
    public void onPageStringUpdated(PageType pageType, String string) {
        dispatchUserClickEvent(listener -> listener.onPageStringUpdated(pageType, string));
    }

    @Override
    public void onStringTitle(String string) {
        dispatchUserClickEvent(listener -> listener.onStringTitle(string));
    }

    @Override
    public void onPageStringChanged(PageType pageType, String title) {
        dispatchUserClickEvent(listener -> listener.onPageStringChanged(pageType, title));
    }

    @Override
    public void onPageFlagChanged(PageType pageType, boolean isFlag, String string) {
        dispatchUserClickEvent(listener -> listener.onPageFlagChanged(pageType, isFlag, string));
    }

    @Override
    public void onPageReady() {
        dispatchUserClickEvent(MarketExtraInfoListener::onPageReady);
    }

    @Override
    public void onPairResult(String id, String token) {
        // The id and token strings are captured by the lambda and reach listeners only when the
        // posted runnable runs.
        dispatchUserClickEvent(listener -> listener.onPairResult(id, token));
    }

    @Override
    public void onReload() {
        dispatchUserClickEvent(MarketExtraInfoListener::onReload);
    }

    @Override
    public void onDurationChanged(long duration) {
        // A primitive long is captured by value, so later changes made by the caller cannot alter
        // what listeners receive.
        dispatchUserClickEvent(listener -> listener.onDurationChanged(duration));
    }

    @Override
    public void onEventIndexChanged(Event event, int index) {
        dispatchUserClickEvent(listener -> listener.onEventIndexChanged(event, index));
    }

    @Override
    public void onFlagStringUpdated(boolean isFlag, String title) {
        dispatchUserClickEvent(listener -> listener.onFlagStringUpdated(isFlag, title));
    }

    @Override
    public void onEventPageType(Event event, ValtaRenPageType valtaRenPageType) {
        dispatchUserClickEvent(listener -> listener.onEventPageType(event, valtaRenPageType));
    }

    @Override
    public void onValtaRenItemClick(ValtaRenNewContract viewModel, RecyclerView view, View itemView, CategoryListItemData itemData, int index) {
        // The five arguments, including the RecyclerView and the clicked item View, are held by
        // the runnable until it runs, then passed to each listener unchanged.
        dispatchUserClickEvent(listener -> listener.onValtaRenItemClick(viewModel, view, itemView, itemData, index));
    }

    @Override
    public void onTimeChanged(long time) {
        dispatchUserClickEvent(listener -> listener.onTimeChanged(time));
    }

    @Override
    public void onEventSelected(Event event) {
        dispatchUserClickEvent(listener -> listener.onEventSelected(event));
    }

    @Override
    public void onStringUpdate(String string) {
        dispatchUserClickEvent(listener -> listener.onStringUpdate(string));
    }

    @Override
    public void onPageIndexUpdated(PageType pageType, int index) {
        dispatchUserClickEvent(listener -> listener.onPageIndexUpdated(pageType, index));
    }

    @Override
    public void onEventStart() {
        // onEventStart and onEnd are separate posts; this bus does not pair them or measure time
        // between them.
        dispatchUserClickEvent(MarketExtraInfoListener::onEventStart);
    }

    @Override
    public void onEnd() {
        dispatchUserClickEvent(MarketExtraInfoListener::onEnd);
    }

    @Override
    public void onPairUpdated(String sport, String level) {
        dispatchUserClickEvent(listener -> listener.onPairUpdated(sport, level));
    }

    @Override
    public void onRefreshed() {
        dispatchUserClickEvent(MarketExtraInfoListener::onRefreshed);
    }

    @Override
    public void onStringLoaded(String key, int event, List<String> string) {
        // The List is captured by reference, so a caller that modifies it after this call returns
        // may change what listeners see.
        dispatchUserClickEvent(listener -> listener.onStringLoaded(key, event, string));
    }

    @Override
    public void onStringRemoved(String string) {
        dispatchUserClickEvent(listener -> listener.onStringRemoved(string));
    }

    @Override
    public void onIndexChanged(int index) {
        dispatchUserClickEvent(listener -> listener.onIndexChanged(index));
    }

    @Override
    public void onRequiredDocument(KycStatus.RequiredDocumentType type) {
        dispatchUserClickEvent(listener -> listener.onRequiredDocument(type));
    }

    @Override
    public void onSystemString(String value){
        // The only callback feeding mSystemEvents; it dispatches through dispatchSystemEvent,
        // declared just below.
        dispatchSystemEvent(listener -> listener.onSystemString(value));
    }

    public final void dispatchSystemEvent(@NonNull CollectionUtils.ItemConsumer<SystemListener> consumer) {
        // System events use the same capture-and-post pattern as the other dispatch helpers.
        postToMain(() -> forEachSystemListener(consumer));
    }

    public final void forEachSystemListener(CollectionUtils.ItemConsumer<SystemListener> callback) {
        CollectionUtils.forEachItem(mSystemEvents, callback);
    }

    @Override
    public void onPairChanged(String eventId, String value) {
        // Sits among the system helpers but is a MarketExtraInfoListener callback, so it goes to
        // mUserClickEvents.
        dispatchUserClickEvent(listener -> listener.onPairChanged(eventId, value));
    }
    @Override
    public void onBackPressed(){
        // Every call posts its own runnable, so calling onBackPressed twice queues two separate
        // walks over mUserClickEvents; this bus does not coalesce them.
        dispatchUserClickEvent(MarketExtraInfoListener::onBackPressed);
    }

    @Override
    public void onRetry() {
        dispatchUserClickEvent(MarketExtraInfoListener::onRetry);
    }

    @Override
    public void onHide() {
        dispatchUserClickEvent(MarketExtraInfoListener::onHide);
    }

    @Override
    public void onEventFlagUpdated(boolean isFlag, Event event) {
        dispatchUserClickEvent(listener -> listener.onEventFlagUpdated(isFlag, event));
    }

    @Override
    public void onClear() {
        dispatchUserClickEvent(MarketExtraInfoListener::onClear);
    }

    @Override
    public void onRefresh() {
        // onRefresh here and onRefreshed above are different listener methods; each call reaches
        // only its own.
        dispatchUserClickEvent(MarketExtraInfoListener::onRefresh);
    }

    @Override
    public void onShown() {
        dispatchUserClickEvent(MarketExtraInfoListener::onShown);
    }

    @Override
    public void onExpanded() {
        dispatchUserClickEvent(MarketExtraInfoListener::onExpanded);
    }

    @Override
    public void onCollapsed() {
        dispatchUserClickEvent(MarketExtraInfoListener::onCollapsed);
    }

    @Override
    public void onCancel() {
        dispatchUserClickEvent(MarketExtraInfoListener::onCancel);
    }

    @Override
    public void onConfirm() {
        dispatchUserClickEvent(MarketExtraInfoListener::onConfirm);
    }

    @Override
    public void onSubmit() {
        dispatchUserClickEvent(MarketExtraInfoListener::onSubmit);
    }

    @Override
    public void onFlagStringChanged(boolean isFlag, String title) {
        dispatchUserClickEvent(listener -> listener.onFlagStringChanged(isFlag, title));
    }

    @Override
    public void onLongEvent(long duration) {
        dispatchUserClickEvent(listener -> listener.onLongEvent(duration));
    }

    @Override
    public void onStringSignal(String string) {
        dispatchUserClickEvent(listener -> listener.onStringSignal(string));
    }

    @Override
    public void onRibbonIndexChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        dispatchUserClickEvent(listener -> listener.onRibbonIndexChanged(pageType, index, sportsRibbonLink));
    }

    @Override
    public void onDismissed() {
        dispatchUserClickEvent(MarketExtraInfoListener::onDismissed);
    }

    @Override
    public void onPairShown(String eventId, String url) {
        dispatchUserClickEvent(listener -> listener.onPairShown(eventId, url));
    }

    @Override
    public void onDismiss() {
        // onDismiss and onDismissed are distinct listener methods; each is dispatched on its own.
        dispatchUserClickEvent(MarketExtraInfoListener::onDismiss);
    }

    @Override
    public void onVideoContent(VideoContainer.ContentType contentType, VideoContainer.UiElement element, boolean success) {
        // The content type, UI element and success flag are forwarded together, so a listener sees
        // one combined video event.
        dispatchUserClickEvent(listener -> listener.onVideoContent(contentType, element, success));
    }

    /**
     * Offers one object to every set whose listener interface it implements, as registerListeners
     * does for trackers. An object already held is not added again.
     */
    public void register(Object listener) {
        // instanceof is false for null, so register(null) adds nothing. Each check is independent,
        // so an object implementing several interfaces is added to each matching set; unlike
        // registerListeners, no filtering step is applied.
        if (listener instanceof ActivityLifecycleListener) mActivityLifecycleEvents.add((ActivityLifecycleListener) listener);
        if (listener instanceof FragmentsListener) mFragmentsLifecycleEvents.add((FragmentsListener) listener);
        if (listener instanceof SliderGameListener) mSliderGameEvents.add((SliderGameListener) listener);
        if (listener instanceof MarketExtraInfoListener) mUserClickEvents.add((MarketExtraInfoListener) listener);
        if (listener instanceof SystemListener) mSystemEvents.add((SystemListener) listener);
        if (listener instanceof LoginListener2) mFivesEvents.add((LoginListener2) listener);
    }

    /**
     * Takes the object out of every set, so it receives no further events.
     */
    public void unregister(Object listener) {
        // Set.remove takes any Object, so removing from a set that never held the listener just
        // returns false; matching uses the listener's equals and hashCode, as adding did.
        mActivityLifecycleEvents.remove(listener);
        mFragmentsLifecycleEvents.remove(listener);
        mSliderGameEvents.remove(listener);
        mUserClickEvents.remove(listener);
        mSystemEvents.remove(listener);
        mFivesEvents.remove(listener);
    }

    /**
     * Pairs with notifyWithSignal: the browser fragment stops signalling while it is not visible.
     */
    public void stopNotifying(BrowserFragment browserFragment) {
        // Unlike notifyWithSignal, which goes to BrowserListenerDefaults, the stop is posted to
        // the fragment listener set as onBrowserFragmentStopped.
        dispatchFragmentsEvent(listener -> listener.onBrowserFragmentStopped(browserFragment));
    }

    @Override
    public void onSliderGameOpened(String gameType) {
        // The three slider game callbacks pass the game type string to each slider listener.
        dispatchSliderGameEvent(listener -> listener.onSliderGameOpened(gameType));
    }

    @Override
    public void onSliderGameLoaded(String gameType) {
        dispatchSliderGameEvent(listener -> listener.onSliderGameLoaded(gameType));
    }

    @Override
    public void onSliderGameClosed(String gameType) {
        dispatchSliderGameEvent(listener -> listener.onSliderGameClosed(gameType));
    }

    @Override
    public void onBetRequestClosed() {
        // Bet request callbacks carry no data; each just names the listener method to invoke.
        dispatchUserClickEvent(MarketExtraInfoListener::onBetRequestClosed);
    }

    @Override
    public void onBetRequestHelpClicked() {
        dispatchUserClickEvent(MarketExtraInfoListener::onBetRequestHelpClicked);
    }

    @Override
    public void onBetRequestSubmitted() {
        dispatchUserClickEvent(MarketExtraInfoListener::onBetRequestSubmitted);
    }

    @Override
    public void onBetRequestsDetailsClick() {
        dispatchUserClickEvent(MarketExtraInfoListener::onBetRequestsDetailsClick);
    }

    @Override
    public void onBetRequestsViewAllClick() {
        dispatchUserClickEvent(MarketExtraInfoListener::onBetRequestsViewAllClick);
    }

    @Override
    public void onEmailFocused() {
        dispatchUserClickEvent(MarketExtraInfoListener::onEmailFocused);
    }

    @Override
    public void onEmailUnfocused() {
        dispatchUserClickEvent(MarketExtraInfoListener::onEmailUnfocused);
    }

    @Override
    public void onLeftActionClicked() {
        // Left and right action clicks are separate callbacks with no payload.
        dispatchUserClickEvent(MarketExtraInfoListener::onLeftActionClicked);
    }

    @Override
    public void onRightActionClicked() {
        dispatchUserClickEvent(MarketExtraInfoListener::onRightActionClicked);
    }

    @Override
    public void onInPlayFilterClick() {
        dispatchUserClickEvent(MarketExtraInfoListener::onInPlayFilterClick);
    }

    @Override
    public void trackAcceptOdds() {
        // The track methods without arguments use the same method-reference dispatch as the
        // argument-free on callbacks.
        dispatchUserClickEvent(MarketExtraInfoListener::trackAcceptOdds);
    }

    @Override
    public void trackRemoveExpired() {
        dispatchUserClickEvent(MarketExtraInfoListener::trackRemoveExpired);
    }

    @Override
    public void trackMessageClick(PageType pageType) {
        dispatchUserClickEvent(listener -> listener.trackMessageClick(pageType));
    }

    @Override
    public void trackLabels(String labelTotal, String labelDetail) {
        dispatchUserClickEvent(listener -> listener.trackLabels(labelTotal, labelDetail));
    }

    @Override
    public void trackOptIn() {
        dispatchUserClickEvent(MarketExtraInfoListener::trackOptIn);
    }

    @Override
    public void trackPlayerRevealed() {
        dispatchUserClickEvent(MarketExtraInfoListener::trackPlayerRevealed);
    }

    @Override
    public void trackRealityCheckError(long time) {
        // The long time values of the reality check callbacks are captured by value and forwarded
        // unchanged.
        dispatchUserClickEvent(listener -> listener.trackRealityCheckError(time));
    }

    @Override
    public void trackRealityCheckLink(long time) {
        dispatchUserClickEvent(listener -> listener.trackRealityCheckLink(time));
    }

    @Override
    public void trackRealityCheckRetry(long time) {
        dispatchUserClickEvent(listener -> listener.trackRealityCheckRetry(time));
    }

    @Override
    public void sendFeedback(String feedback, int rating, List<String> tags) {
        // feedback, rating and tags pass straight through; tags is a List reference shared with
        // the caller.
        dispatchUserClickEvent(listener -> listener.sendFeedback(feedback, rating, tags));
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // The enabled parameter only travels to listeners; this bus keeps no sound state.
        dispatchUserClickEvent(listener -> listener.setSoundEnabled(enabled));
    }

    @Override
    public void post(Event event) {
        // post(Event) forwards to each listener's post method and is unrelated to postToMain,
        // which this bus uses for scheduling.
        dispatchUserClickEvent(listener -> listener.post(event));
    }

    @Override
    public void postMessage(String message) {
        dispatchUserClickEvent(listener -> listener.postMessage(message));
    }

    @Override
    public void postPlaceButtonState(boolean isEnabled, String stringId) {
        dispatchUserClickEvent(listener -> listener.postPlaceButtonState(isEnabled, stringId));
    }

    @Override
    public void postBoostState(boolean isBoosted, String stringId) {
        dispatchUserClickEvent(listener -> listener.postBoostState(isBoosted, stringId));
    }

    @Override
    public void postCashOut(String jalvedorId, String amount) {
        // jalvedorId and amount are both strings and are passed as given; no parsing or formatting
        // happens here.
        dispatchUserClickEvent(listener -> listener.postCashOut(jalvedorId, amount));
    }

    @Override
    public void postCashOutReady(String jalvedorId, String amount) {
        dispatchUserClickEvent(listener -> listener.postCashOutReady(jalvedorId, amount));
    }

    @Override
    public void postOpenBetDetail(String jalvedorId) {
        dispatchUserClickEvent(listener -> listener.postOpenBetDetail(jalvedorId));
    }

    @Override
    public void postMarketStateChanged(String eventId, String marketId, boolean enabled) {
        // Ids and the enabled flag are forwarded as given; no market state is stored in this bus.
        dispatchUserClickEvent(listener -> listener.postMarketStateChanged(eventId, marketId, enabled));
    }

    @Override
    public void postSelectionUpdate(String eventId, String groupId) {
        dispatchUserClickEvent(listener -> listener.postSelectionUpdate(eventId, groupId));
    }

    @Override
    public void postYourBetUpdate(String eventId) {
        dispatchUserClickEvent(listener -> listener.postYourBetUpdate(eventId));
    }

    @Override
    public void showEmptyJalvedor() {
        dispatchUserClickEvent(MarketExtraInfoListener::showEmptyJalvedor);
    }

    @Override
    public void subscribeToTab(String tabId, String tabKey) {
        // Subscribe and unsubscribe each post their own runnable; the order in which listeners see
        // them follows the order in which ThreadHelper.postToMain runs posted work.
        dispatchUserClickEvent(listener -> listener.subscribeToTab(tabId, tabKey));
    }

    @Override
    public void unsubscribeFromTab(String tabId, String tabKey) {
        dispatchUserClickEvent(listener -> listener.unsubscribeFromTab(tabId, tabKey));
    }

    @Override
    public void notifyClick() {
        dispatchUserClickEvent(MarketExtraInfoListener::notifyClick);
    }

    @Override
    public void onListScrollIdle() {
        dispatchUserClickEvent(MarketExtraInfoListener::onListScrollIdle);
    }

    @Override
    public void trackBetIdClick(String betId) {
        dispatchUserClickEvent(listener -> listener.trackBetIdClick(betId));
    }

    @Override
    public void trackAction(String title) {
        // trackAction and trackBetIdClick each forward one string; the bus adds no page or context
        // information.
        dispatchUserClickEvent(listener -> listener.trackAction(title));
    }

    @Override
    public void onCaptureRequested() {
        // Dispatch returns once the runnable is handed to postToMain; whether listeners have run
        // by then depends on that helper.
        dispatchUserClickEvent(MarketExtraInfoListener::onCaptureRequested);
    }

    @Override
    public void onUploadStarted() {
        // Because the enum implements MarketExtraInfoListener, any new method on that interface
        // needs its own override here in this one-line form.
        dispatchUserClickEvent(MarketExtraInfoListener::onUploadStarted);
    }
}
