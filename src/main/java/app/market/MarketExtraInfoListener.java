/*
 * Declares 128 callbacks for menu tabs, ribbon pages, events, pages, bets, video and tracking, and
 * each one is a default with an empty body. An implementer overrides only the ones it needs; any
 * other call returns at once without effect or error. No callback returns a value, so a caller
 * gets nothing back, and call order matters only to an implementer that keeps its own state.
 * Because every member has a body, adding a new default keeps existing implementers compiling,
 * which adding an abstract method would not.
 */
package app.market;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;
import app.dialogs.MenuTabsFragment;
import java.util.List;

/**
 * User click, menu, ribbon, page and video callbacks that EventBus fans out to the trackers registered for them.
 */
public interface MarketExtraInfoListener {

    /**
     * MarketExtraInfoListenerDefaults.notifyFloatMenu calls this when a float-menu item is picked.
     * With this empty default that pick does nothing, so an implementer must override this method
     * to react to it.
     */
    default void onMenuTabsSelected(MenuTabsFragment fragment) {
    }

    default void onMenuTabsAttached(MenuTabsFragment fragment) {
    }

    default void onMenuTabsVisible(MenuTabsFragment fragment) {
    }

    default void onMenuTabsHidden(MenuTabsFragment fragment) {
    }

    default void onMenuTabsClosed(MenuTabsFragment fragment) {
    }

    default void onMenuTabsShown(MenuTabsFragment fragment) {
    }

    /**
     * These ribbon callbacks, and onRibbonIndexChanged further down, all take (PageType, int,
     * SportsRibbonLink) in that order; only onRibbonPageIndexChanged uses a different order.
     */
    default void onRibbonPageShown(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    default void onRibbonPageClosed(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    default void onRibbonPageOpenedAgain(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    default void onRibbonPageChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    /**
     * Takes the link first and a PageDescriptor where the others take a PageType. The Defaults
     * helpers onRibbonPageSelected, onRibbonItemClicked and onRibbonPageOpened use the same shape.
     */
    default void onRibbonPageIndexChanged(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int index) {
    }

    default void onRibbonSelected(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    default void onRibbonPageOpened(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    /**
     * The Event comes first here, while onEventFlagUpdated takes the boolean first and has no
     * String, so the two cannot replace each other as overrides.
     */
    default void onEventFlagChanged(Event event, boolean flag, String trackingEvent) {
    }

    /**
     * A single boolean, the same argument that the Defaults helpers onSwitchToggled,
     * trackOddsFormatToggle and onVisibilityChanged take.
     */
    default void onFlagChanged(boolean isFlag) {
    }

    default void onPairChangedAgain(String pairKey, String flagName) {
    }

    default void onFlagPairChanged(String key, String flag, boolean value) {
    }

    default void onStringCommand(String flag) {
    }

    default void onPairShownAgain(String pairKey, String flagName) {
    }

    default void onStringChanged(String username) {
    }

    default void onPairOpened(String key, String flag) {
    }

    default void onPageIndexChanged(PageType pageType, int index) {
    }

    /**
     * Has the same (PageType, boolean, String) shape as onPageFlagChanged, so the compiler cannot
     * catch an override placed on the wrong one of the two.
     */
    default void onPageChanged(PageType pageType, boolean isFlag, String string) {
    }

    default void onPageSportCategory(PageType pageType, int index, SportsCategory category) {
    }

    default void onPageTypeChanged(PageType pageType) {
    }

    default void onPageCleared(String key, String tag) {
    }

    default void onPageRemoved(PageType pageType) {
    }

    default void onPageClosed(PageType pageType) {
    }

    /**
     * Takes the user menu id, as the Defaults helpers trackUserMenuItemSelected,
     * onUserMenuItemClicked and onUserMenuChanged also do.
     */
    default void onUserMenuItem(UserMenuItemId id) {
    }

    default void onPageOpened(PageType pageType) {
    }

    default void onSwitchChanged() {
    }

    default void onLinkClicked(String link) {
    }

    default void onNavigationEntry(NavigationEntry navigationEntry) {
    }

    /**
     * A page plus a String, the same shape as the Defaults helpers trackWebPageOpened,
     * onWebPageOpened and onWebNavigate.
     */
    default void onWebPage(WebPage2 webPage, String block) {
    }

    default void onLobbyTab(LobbyTab lobbyTab) {
    }

    default void onReset() {
    }

    default void onStringFinished(String string) {
    }

    default void onStringOpened(String string) {
    }

    default void onStringHandled(String string) {
    }

    default void onTextSubmitted(String string) {
    }

    default void onFlagPageSelected() {
    }

    default void onTabSelected() {
    }

    default void onPageSelected(PageType pageType) {
    }

    /**
     * Has the (PageType, String) shape shared with onPageStringChanged, so an implementer must
     * choose the method by name.
     */
    default void onPageStringUpdated(PageType pageType, String string) {
    }

    default void onStringTitle(String string) {
    }

    default void onPageStringChanged(PageType pageType, String title) {
    }

    default void onPageFlagChanged(PageType pageType, boolean isFlag, String string) {
    }

    default void onPageReady() {
    }

    default void onPairResult(String id, String token) {
    }

    default void onReload() {
    }

    /**
     * onDurationChanged, onTimeChanged and onLongEvent each take one long, with no unit checked
     * and nothing apart from the name to tell them apart.
     */
    default void onDurationChanged(long duration) {
    }

    default void onEventIndexChanged(Event event, int index) {
    }

    default void onFlagStringUpdated(boolean isFlag, String title) {
    }

    default void onEventPageType(Event event, ValtaRenPageType valtaRenPageType) {
    }

    /**
     * The widest callback. It takes the view model, the list, the tapped row's view, its data and
     * an index, in the same order as the Defaults category-click helpers.
     */
    default void onValtaRenItemClick(ValtaRenNewContract viewModel, RecyclerView view, View itemView, CategoryListItemData itemData, int index) {
    }

    default void onTimeChanged(long time) {
    }

    default void onEventSelected(Event event) {
    }

    default void onStringUpdate(String string) {
    }

    default void onPageIndexUpdated(PageType pageType, int index) {
    }

    default void onEventStart() {
    }

    default void onEnd() {
    }

    default void onPairUpdated(String sport, String level) {
    }

    default void onRefreshed() {
    }

    /**
     * Typed as List<String>, while the Defaults helpers with the same (String, int, List) shape
     * take a raw List.
     */
    default void onStringLoaded(String key, int event, List<String> string) {
    }

    default void onStringRemoved(String string) {
    }

    default void onIndexChanged(int index) {
    }

    /**
     * Takes the KYC document type that four Defaults helpers also accept.
     */
    default void onRequiredDocument(KycStatus.RequiredDocumentType type) {
    }

    default void onPairChanged(String eventId, String value) {
    }

    default void onBackPressed() {
    }

    default void onRetry() {
    }

    default void onHide() {
    }

    /**
     * The boolean-first counterpart of onEventFlagChanged, without its String.
     */
    default void onEventFlagUpdated(boolean isFlag, Event event) {
    }

    default void onClear() {
    }

    default void onRefresh() {
    }

    default void onShown() {
    }

    default void onExpanded() {
    }

    default void onCollapsed() {
    }

    default void onCancel() {
    }

    default void onConfirm() {
    }

    default void onSubmit() {
    }

    default void onFlagStringChanged(boolean isFlag, String title) {
    }

    default void onLongEvent(long duration) {
    }

    default void onStringSignal(String string) {
    }

    /**
     * Uses the same triple as the ribbon page callbacks near the top.
     */
    default void onRibbonIndexChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    default void onDismissed() {
    }

    default void onPairShown(String eventId, String url) {
    }

    default void onDismiss() {
    }

    /**
     * Passes the video content type, the UI element involved and a success flag.
     */
    default void onVideoContent(VideoContainer.ContentType contentType, VideoContainer.UiElement element, boolean success) {
    }

    default void onBetRequestClosed() {
    }

    default void onBetRequestHelpClicked() {
    }

    default void onBetRequestSubmitted() {
    }

    default void onBetRequestsDetailsClick() {
    }

    default void onBetRequestsViewAllClick() {
    }

    default void onEmailFocused() {
    }

    default void onEmailUnfocused() {
    }

    default void onLeftActionClicked() {
    }

    default void onRightActionClicked() {
    }

    default void onInPlayFilterClick() {
    }

    /**
     * Tracking calls also live on this interface, so an implementer can receive them directly as
     * well as through the Defaults helpers.
     */
    default void trackAcceptOdds() {
    }

    default void trackRemoveExpired() {
    }

    default void trackMessageClick(PageType pageType) {
    }

    default void trackLabels(String labelTotal, String labelDetail) {
    }

    default void trackOptIn() {
    }

    default void trackPlayerRevealed() {
    }

    /**
     * The three reality-check trackers each take a single long and differ only in their names.
     */
    default void trackRealityCheckError(long time) {
    }

    default void trackRealityCheckLink(long time) {
    }

    default void trackRealityCheckRetry(long time) {
    }

    /**
     * The rating is an int and the tags are a list; an implementer that does not override this
     * drops all three arguments.
     */
    default void sendFeedback(String feedback, int rating, List<String> tags) {
    }

    default void setSoundEnabled(boolean enabled) {
    }

    /**
     * Named post, yet by default it posts nothing: an Event sent here is dropped unless an
     * implementer overrides it.
     */
    default void post(Event event) {
    }

    default void postMessage(String message) {
    }

    default void postPlaceButtonState(boolean isEnabled, String stringId) {
    }

    default void postBoostState(boolean isBoosted, String stringId) {
    }

    /**
     * Same (String, String) shape as postCashOutReady. Both take the id first and the amount as
     * text, not as a number.
     */
    default void postCashOut(String jalvedorId, String amount) {
    }

    default void postCashOutReady(String jalvedorId, String amount) {
    }

    default void postOpenBetDetail(String jalvedorId) {
    }

    /**
     * The boolean comes last, after the event and market ids, the same order as onFlagPairChanged.
     */
    default void postMarketStateChanged(String eventId, String marketId, boolean enabled) {
    }

    default void postSelectionUpdate(String eventId, String groupId) {
    }

    default void postYourBetUpdate(String eventId) {
    }

    default void showEmptyJalvedor() {
    }

    /**
     * Matches unsubscribeFromTab in signature. Both do nothing by default, so overriding only one
     * of them leaves the other doing nothing.
     */
    default void subscribeToTab(String tabId, String tabKey) {
    }

    default void unsubscribeFromTab(String tabId, String tabKey) {
    }

    default void notifyClick() {
    }

    default void onListScrollIdle() {
    }

    /**
     * Takes the bet id as a String; no format is checked.
     */
    default void trackBetIdClick(String betId) {
    }

    default void trackAction(String title) {
    }

    default void onCaptureRequested() {
    }

    /**
     * The last callback; like all the others it has an empty default.
     */
    default void onUploadStarted() {
    }
}
