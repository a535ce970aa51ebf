/*
 * Runs a counting tutorial step that points at the live-alerts control on the single-event page
 * once the user has looked at enough soccer events. Pushing a single-event page sets
 * singleEventActive. A later bet-details callback for a soccer event, while the step is visible,
 * increments the shared count, clears the flag and posts an eligibility check two seconds later.
 * Closing a single-event page also clears the flag. The step stays locked until the count reaches
 * six and qualifies only while the current entry is a soccer single-event page; opening a live
 * alert calls reset on the count. Most other listener callbacks are forwarded unchanged to
 * MarketExtraInfoListenerDefaults or AppNavigator, with this presenter as the first argument.
 */
package app.live.alerts;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import app.market.MarketExtraInfoListener;
import app.market.MarketExtraInfoListenerDefaults;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.events.AppNavigator;
import app.analytics.events.AppNavigatorListener;
import app.dialogs.MenuTabsFragment;
import com.fasterxml.jackson.databind.node.ObjectNode;
import app.permission.CollectionUtils;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.sev.SingleEventFragment;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Presenter for the live alerts tutorial item displayed on the single-event page.
 */
public class LiveAlertsSevPresenter extends TutorialStep<CountingItem>
        implements MarketExtraInfoListener, AppNavigatorListener, Serializable {

    // Set when a single-event page is opened, cleared once that visit has been counted.
    public final AtomicBoolean singleEventActive = new AtomicBoolean(false);

    /**
     * Wraps the JSON state in a CountingItem keyed "LiveAlertsSEV" and ties the step to
     * PageType.SINGLE_EVENT. It then registers isNotLocked with the base class as an extra
     * condition, so the count threshold takes part in the step's gating from construction on.
     */
    public LiveAlertsSevPresenter(Context context,
                                   ObjectNode tutorialJsonObject,
                                   ItemHost.ChangeListener<TutorialItem> listener) {
        super(context, new CountingItem("LiveAlertsSEV", tutorialJsonObject, listener), PageType.SINGLE_EVENT);
        addCondition(this::isNotLocked);
    }

    /**
     * Unlocks once counted visits reach six: a count of 5 returns false, while 6 or more returns
     * true. Within this class the count only rises in onBetDetailsOpened and is reset in
     * onLiveAlertOpened.
     */
    private boolean isNotLocked() {
        return getData().getCount() >= 6;
    }

    /**
     * Text is looked up through the base-class helper from the live_alerts_tutorial_subtitle
     * string resource, so it follows the app's resources rather than a literal.
     */
    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.live_alerts_tutorial_subtitle);
    }

    /**
     * TimeUnit converts 4 seconds into the millisecond value the base class expects, giving 4000.
     */
    @Override
    public long getDelayMillis() {
        return TimeUnit.SECONDS.toMillis(4);
    }

    @Override
    public TutorialTargetFinder getExtras() {
        // The finder is built on the live_alerts_target id, but matching by id alone is not used;
        // findTarget also requires the target text, so both the label and the id must agree.
        return new TutorialTargetFinder(ResourceIds3.live_alerts_target) {
            @Override
            public View findTarget(View view) {
                // A fresh list on each call keeps results from an earlier search out of this one;
                // findViewsWithText appends matches from the given view and its descendants.
                final ArrayList<View> outputViews = new ArrayList<>();
                // Reading the label through the view's own resources means the search uses the
                // text for the current configuration, such as the active locale.
                final String textToFind = view.getResources().getString(StringRes.live_alerts_target_text);
                view.findViewsWithText(outputViews, textToFind, View.FIND_VIEWS_WITH_TEXT);

                // Of the text matches, the first that passes isVisibleAndMatchesId wins, in the
                // order findViewsWithText added them. A hidden copy of the label, or one on a view
                // with another id, is skipped.
                return CollectionUtils.findFirst(outputViews, this::isVisibleAndMatchesId);
            }

            // isShown requires the view and all its ancestors to be visible and attached, and the
            // id comparison ties the match to the id given to the finder.
            public final boolean isVisibleAndMatchesId(View view) {
                return view.isShown() && view.getId() == getTargetId();
            }
        };
    }

    /**
     * Pure forwarding: the request index goes to the shared default handler with this presenter as
     * the listener; the tutorial count and flag are left untouched.
     */
    @Override
    public void onIndexChanged(int request) {
        MarketExtraInfoListenerDefaults.onDrawerRequested(this, request);
    }

    /**
     * The page type and tab number are passed on in the same order; tab changes do not arm or
     * clear singleEventActive, since only page pushes and closes do.
     */
    @Override
    public void onPageIndexChanged(PageType pageType, int tabNumber) {
        MarketExtraInfoListenerDefaults.onTabSelected(this, pageType, tabNumber);
    }

    @Override
    public void onUrlOpened(String drawerPage, String tabNumber) {
        MarketExtraInfoListenerDefaults.onDrawerTabOpened(this, drawerPage, tabNumber);
    }

    @Override
    public void onPageCleared(String drawerPage, String tabNumber) {
        MarketExtraInfoListenerDefaults.onDrawerTabClosed(this, drawerPage, tabNumber);
    }

    @Override
    public void onPairOpened(String magnetPage, String magnetSection) {
        MarketExtraInfoListenerDefaults.onMagnetClicked(this, magnetPage, magnetSection);
    }

    @Override
    public void onPairShown(String drawerPage, String tabNumber) {
        MarketExtraInfoListenerDefaults.onDrawerItemSelected(this, drawerPage, tabNumber);
    }

    @Override
    public void onPairChanged(String drawerPage, String tabNumber) {
        MarketExtraInfoListenerDefaults.onDrawerTabReselected(this, drawerPage, tabNumber);
    }

    /**
     * The closed flag is passed through as received and has no effect on this step's state.
     */
    @Override
    public void onFlagPairChanged(String magnetPage, String magnetSection, boolean closed) {
        MarketExtraInfoListenerDefaults.onMagnetToggled(this, magnetPage, magnetSection, closed);
    }

    @Override
    public void onPageIndexUpdated(PageType pageType, int menuTabIndex) {
        MarketExtraInfoListenerDefaults.onMenuTabSelected(this, pageType, menuTabIndex);
    }

    @Override
    public void onPairChangedAgain(String drawerPage, String tabNumber) {
        MarketExtraInfoListenerDefaults.onDrawerSubItemSelected(this, drawerPage, tabNumber);
    }

    @Override
    public void onTabChanged(String drawerPage) {
        MarketExtraInfoListenerDefaults.onDrawerPageClosed(this, drawerPage);
    }

    @Override
    public void onRibbonSelected(PageType pageType, int position, SportsRibbonLink link) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkSelected(this, pageType, position, link);
    }

    /**
     * This one-argument overload routes to AppNavigator; the three-argument onPageChanged further
     * down is a separate overload that goes to the defaults class.
     */
    @Override
    public void onPageChanged(String sportName) {
        AppNavigator.onSportSelected(this, sportName);
    }

    @Override
    public void onPageStringChanged(PageType pageType, String source) {
        MarketExtraInfoListenerDefaults.onPageSourceTracked(this, pageType, source);
    }

    @Override
    public void onRibbonIndexChanged(PageType pageType, int position, SportsRibbonLink link) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkClicked(this, pageType, position, link);
    }

    @Override
    public void onDurationChanged(long durationMs) {
        MarketExtraInfoListenerDefaults.onSessionDuration(this, durationMs);
    }

    @Override
    public void onSubmit() {
        MarketExtraInfoListenerDefaults.onFavouritesOpened(this);
    }

    @Override
    public void onCollapsed() {
        MarketExtraInfoListenerDefaults.onHelpOpened(this);
    }

    @Override
    public void onFlagPageSelected() {
        MarketExtraInfoListenerDefaults.onSettingsOpened(this);
    }

    /**
     * All four arguments are passed on in order, and the coupon is not inspected or changed here.
     */
    @Override
    public void onOddsChanged(String pageName, Coupon coupon,
                                 PageType pageType, int menuItemId) {
        AppNavigator.onCouponSelected(this, pageName, coupon, pageType, menuItemId);
    }

    @Override
    public void onValtaRenPageChanged(ValtaRenPageType valtaRenPageType, String tournamentName) {
        AppNavigator.onTournamentPageOpened(this, valtaRenPageType, tournamentName);
    }

    @Override
    public void onStakeSet(String sportName, int tournamentId) {
        AppNavigator.onTournamentSelected(this, sportName, tournamentId);
    }

    /**
     * Five arguments are forwarded unchanged; the sport id is not compared with SportType here,
     * unlike the soccer checks in onBetDetailsOpened and isSoccerSevEvent.
     */
    @Override
    public void onBetViewChanged(String subName, String subItemName, PageType drawerPage,
                                  int subItemId, String sportId) {
        AppNavigator.onSubItemSelected(this, subName, subItemName, drawerPage, subItemId, sportId);
    }

    @Override
    public void onPageTypeChanged(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageRefreshed(this, pageType);
    }

    @Override
    public void onRegistrationPrompted(boolean articleOnPage, String articlePage, String articleId,
                                 String sourceLocation, int index) {
        AppNavigator.onArticleClicked(this, articleOnPage, articlePage, articleId, sourceLocation, index);
    }

    @Override
    public void onStringFinished(String articleId) {
        MarketExtraInfoListenerDefaults.onArticleLiked(this, articleId);
    }

    @Override
    public void onPageFlagChanged(PageType pageType, boolean articleOnPage, String articleId) {
        MarketExtraInfoListenerDefaults.onArticleShown(this, pageType, articleOnPage, articleId);
    }

    @Override
    public void onFlagStringChanged(boolean articleOnPage, String articleId) {
        MarketExtraInfoListenerDefaults.onArticleVisibilityChanged(this, articleOnPage, articleId);
    }

    @Override
    public void onMenuTabsAttached(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.onMenuTabsOpened(this, menuTabsFragment);
    }

    @Override
    public void onStringUpdate(String articleId) {
        MarketExtraInfoListenerDefaults.onArticleClosed(this, articleId);
    }

    @Override
    public void onStringTitle(String articleId) {
        MarketExtraInfoListenerDefaults.onArticleOpened(this, articleId);
    }

    /**
     * The event is only forwarded here; unlike onBetDetailsOpened, this callback never changes the
     * count.
     */
    @Override
    public void onEventFlagUpdated(boolean magnetClosed, Event eventDetails) {
        MarketExtraInfoListenerDefaults.onEventMagnetToggled(this, magnetClosed, eventDetails);
    }

    @Override
    public void onStringLoaded(String articleId, int carouselId, List articlesIds) {
        MarketExtraInfoListenerDefaults.onArticleCarouselShown(this, articleId, carouselId, articlesIds);
    }

    @Override
    public void onSnackbarShown(String pageName) {
        MarketExtraInfoListenerDefaults.onPageNameTracked(this, pageName);
    }

    @Override
    public void onRefresh() {
        MarketExtraInfoListenerDefaults.onJalvedorOpened(this);
    }

    @Override
    public void onTabSelected() {
        MarketExtraInfoListenerDefaults.onDrawerOpened(this);
    }

    @Override
    public void onRequiredDocument(KycStatus.RequiredDocumentType documentType) {
        MarketExtraInfoListenerDefaults.onKycDocumentRequested(this, documentType);
    }

    /**
     * The stream flag and event id go straight through; stream availability plays no part in
     * eligibility.
     */
    @Override
    public void onFlagStringUpdated(boolean hasStream, String eventId) {
        MarketExtraInfoListenerDefaults.onStreamAvailabilityChecked(this, hasStream, eventId);
    }

    @Override
    public void onMenuTabsShown(MenuTabsFragment tabsFragment) {
        MarketExtraInfoListenerDefaults.onMenuTabsShown(this, tabsFragment);
    }

    @Override
    public void onGoBack() {
        MarketExtraInfoListenerDefaults.onNotificationsOpened(this);
    }

    @Override
    public void onTeaserShown(Teaser teaser, String source, PageType pageType, int index) {
        AppNavigator.onTeaserClicked(this, teaser, source, pageType, index);
    }

    @Override
    public void onInPlayEventChanged(InPlayView inPlayView, int methodType) {
        AppNavigator.onInPlayViewChanged(this, inPlayView, methodType);
    }

    @Override
    public void onPairResult(String magnetPage, String magnetSection) {
        MarketExtraInfoListenerDefaults.onMagnetExpanded(this, magnetPage, magnetSection);
    }

    /**
     * Overload of the one-argument onPageChanged, sent to the defaults class instead of
     * AppNavigator.
     */
    @Override
    public void onPageChanged(PageType pageType, boolean magnetStatus, String magnetSection) {
        MarketExtraInfoListenerDefaults.onMagnetStatusChanged(this, pageType, magnetStatus, magnetSection);
    }

    @Override
    public void onPageStringUpdated(PageType pageType, String magnetSection) {
        MarketExtraInfoListenerDefaults.onMagnetSectionShown(this, pageType, magnetSection);
    }

    @Override
    public void onShown() {
        MarketExtraInfoListenerDefaults.onStatementOpened(this);
    }

    @Override
    public void onReset() {
        MarketExtraInfoListenerDefaults.onRegistrationOpened(this);
    }

    @Override
    public void onFlagChanged(boolean enabled) {
        MarketExtraInfoListenerDefaults.onSwitchToggled(this, enabled);
    }

    @Override
    public void onPageSelected(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageScrolledToTop(this, pageType);
    }

    @Override
    public void onUserMenuItem(UserMenuItemId menuItemId) {
        MarketExtraInfoListenerDefaults.onUserMenuItemClicked(this, menuItemId);
    }

    @Override
    public void onRibbonPageOpened(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkAdded(this, pageType, index, sportsRibbonLink);
    }

    @Override
    public void onRibbonPageChanged(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkLongPressed(this, pageType, index, sportsRibbonLink);
    }

    /**
     * Receives a NavigationEntry but only forwards it; entry tracking does not feed
     * isSoccerSevEvent, which inspects only the entry passed to isEligible.
     */
    @Override
    public void onNavigationEntry(NavigationEntry navigationEntry) {
        MarketExtraInfoListenerDefaults.onNavigationEntryTracked(this, navigationEntry);
    }

    @Override
    public void onPageRemoved(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageFilterOpened(this, pageType);
    }

    // True when the entry is a single-event page showing a soccer event.
    public final boolean isSoccerSevEvent(NavigationEntry currentEntry) {
        // Only a SingleEventFragment entry can qualify. Any other NavigationEntry, including null,
        // fails the instanceof test and yields false.
        if (currentEntry instanceof SingleEventFragment) {
            final Event event = ((SingleEventFragment) currentEntry).getCurrentEvent();
            // The fragment may not have an event yet, so a null event returns false instead of
            // throwing; any sport other than SOCCER also returns false.
            return event != null && event.getSportType() == SportType.SOCCER;
        }

        return false;
    }

    @Override
    public void onPairShownAgain(String magnetPage, String magnetSection) {
        MarketExtraInfoListenerDefaults.onMagnetShown(this, magnetPage, magnetSection);
    }

    @Override
    public void onJalveDorChanged(String sportName, PageType pageType, SportType sportType) {
        AppNavigator.onSportPageOpened(this, sportName, pageType, sportType);
    }

    @Override
    public void onPairUpdated(String gameName, String eventId) {
        AppNavigator.onGameOpened(this, gameName, eventId);
    }

    @Override
    public void onValtaRenSelected(String gameName, String matchName, ValtaRenPageType valtaRenPageType, String eventId) {
        AppNavigator.onMatchOpened(this, gameName, matchName, valtaRenPageType, eventId);
    }

    /**
     * Content type, UI element and flag are passed on unchanged, with no video-related state kept
     * in this presenter.
     */
    @Override
    public void onVideoContent(VideoContainer.ContentType videoType, VideoContainer.UiElement uiElement, boolean videoComponent) {
        MarketExtraInfoListenerDefaults.onVideoElementClicked(this, videoType, uiElement, videoComponent);
    }

    @Override
    public void onMessageShown(String pageName) {
        AppNavigator.onPageViewed(this, pageName);
    }

    @Override
    public void onCancel() {
        MarketExtraInfoListenerDefaults.onWithdrawClicked(this);
    }

    @Override
    public void onEventSelected(Event event) {
        MarketExtraInfoListenerDefaults.onEventFollowed(this, event);
    }

    @Override
    public void onSwitchChanged() {
        MarketExtraInfoListenerDefaults.onLiveChatOpened(this);
    }

    @Override
    public void onEventStart() {
        MarketExtraInfoListenerDefaults.onQuickLinksOpened(this);
    }

    /**
     * Clearing the flag when a single-event page closes stops a visit that never produced a soccer
     * bet-details callback from being credited later. The base class still receives every close
     * afterwards.
     */
    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
        if (navigationEntry.getType() == PageType.SINGLE_EVENT) {
            singleEventActive.set(false);
        }
        super.onPageClosed(navigator, navigationEntry);
    }

    /**
     * Receives an event but never counts it; only onBetDetailsOpened increments the count.
     */
    @Override
    public void onMarketChanged(Event event, int index) {
        MarketExtraInfoListenerDefaults.onEventItemClicked(this, event, index);
    }

    @Override
    public void onEnd() {
        MarketExtraInfoListenerDefaults.onCashOutOpened(this);
    }

    @Override
    public void onStringRemoved(String articleId) {
        MarketExtraInfoListenerDefaults.onArticleShared(this, articleId);
    }

    /**
     * The action string and diff are forwarded as given; this diff has nothing to do with the
     * tutorial count.
     */
    @Override
    public void onCountChanged(String action, int diff) {
        AppNavigator.onStakeChanged(this, action, diff);
    }

    @Override
    public void onStringSignal(String drawerPage) {
        MarketExtraInfoListenerDefaults.onDrawerPageOpened(this, drawerPage);
    }

    @Override
    public void onDismiss() {
        MarketExtraInfoListenerDefaults.onTermsOpened(this);
    }

    /**
     * The filter, page and KYC flag are passed straight through, and no gating decision depends on
     * them here.
     */
    @Override
    public void onEvtaVioChanged(EvtaVioFilter filter, String magnetPage, boolean shouldKycBlock) {
        AppNavigator.onEvtaVioFilterSelected(this, filter, magnetPage, shouldKycBlock);
    }

    /**
     * Opening a live alert calls reset on the counting item. The client context, navigator and
     * request are not consulted.
     */
    @Override
    public void onLiveAlertOpened(ClientContext clientContext, Navigator navigator,
                                      AlertsSubscriptions.EventAlertRequest request) {
        getData().reset();
    }

    @Override
    public void onPromoChanged(String articleId) {
        MarketExtraInfoListenerDefaults.onArticleBookmarked(this, articleId);
    }

    @Override
    public void onTopEventsChanged(TopEventsWidgetItemData.Item item) {
        AppNavigator.onTopEventsItemClicked(this, item);
    }

    @Override
    public void onMarketOpened(String drawerPage, Event event, PageType drawerType, int subItemIndex) {
        AppNavigator.onDrawerEventSelected(this, drawerPage, event, drawerType, subItemIndex);
    }

    @Override
    public void onSelectionChanged(String magnetPage, String magnetSection, PageType magnetLocation,
                                    int magnetIndex, SportType sportType) {
        AppNavigator.onMagnetItemClicked(this, magnetPage, magnetSection, magnetLocation, magnetIndex, sportType);
    }

    /**
     * The long value is passed through as is, with no unit conversion applied.
     */
    @Override
    public void onTimeChanged(long hlsError) {
        MarketExtraInfoListenerDefaults.onHlsError(this, hlsError);
    }

    @Override
    public void onPageSportCategory(PageType pageType, int index, SportsCategory category) {
        MarketExtraInfoListenerDefaults.onSportsCategorySelected(this, pageType, index, category);
    }

    @Override
    public void onLongEvent(long loadingError) {
        MarketExtraInfoListenerDefaults.onVideoLoadingError(this, loadingError);
    }

    @Override
    public void onRibbonLinkChanged(int navigationItemIndex, SportsRibbonLink sportsRibbonLink) {
        AppNavigator.onNavigationItemClicked(this, navigationItemIndex, sportsRibbonLink);
    }

    @Override
    public void onRibbonPageClosed(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkRemoved(this, pageType, index, sportsRibbonLink);
    }

    @Override
    public void onRibbonPageShown(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkShown(this, pageType, index, sportsRibbonLink);
    }

    @Override
    public void onHide() {
        MarketExtraInfoListenerDefaults.onAppResumed(this);
    }

    @Override
    public void onEventPageType(Event event, ValtaRenPageType valtaRenPageType) {
        MarketExtraInfoListenerDefaults.onEventValtaRenOpened(this, event, valtaRenPageType);
    }

    @Override
    public void onClear() {
        MarketExtraInfoListenerDefaults.onLogoutClicked(this);
    }

    /**
     * Forwards the comment result unchanged; the event is not checked for sport type here.
     */
    @Override
    public void onEventFlagChanged(Event event, boolean commentPosted, String commentCount) {
        MarketExtraInfoListenerDefaults.onCommentPosted(this, event, commentPosted, commentCount);
    }

    @Override
    public void onToastShown(String commentText) {
        MarketExtraInfoListenerDefaults.onCommentTextEntered(this, commentText);
    }

    @Override
    public void onLobbyTab(LobbyTab tab) {
        MarketExtraInfoListenerDefaults.onLobbyTabSelected(this, tab);
    }

    /**
     * Counts one soccer single-event visit only when all three checks pass: the step is visible, a
     * single-event page was pushed and not yet counted or closed, and the event is soccer. For
     * example, with the count at 5, the sixth qualifying visit makes it 6, so isNotLocked now
     * holds when the delayed check runs.
     */
    @Override
    public void onBetDetailsOpened(Event event, NavigationEntry entry) {
        // Because && short-circuits, event is only dereferenced after the visibility and flag
        // checks pass.
        if (isVisible() && singleEventActive.get() && event.getSportType() == SportType.SOCCER) {
            getData().increment();
            // Clearing the flag right after incrementing limits each pushed page to one increment,
            // even if bet details open again on it. The flag turns true again only on the next
            // single-event push.
            singleEventActive.set(false);
            // The eligibility check is posted on the entry with a 2000 ms delay instead of running
            // inline.
            entry.postDelayed2(this::scheduleIfEligible, TimeUnit.SECONDS.toMillis(2));
        }
    }

    /**
     * Only pushes of single-event pages arm the flag; pushing any other page type leaves it as it
     * was.
     */
    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
        if (navigationEntry.getType() == PageType.SINGLE_EVENT) {
            singleEventActive.set(true);
        }
    }

    /**
     * Adds the soccer single-event check on top of the base rules. The base check runs first, and
     * isSoccerSevEvent is evaluated only if it passes.
     */
    @Override
    public boolean isEligible(int index, NavigationEntry currentEntry) {
        return super.isEligible(index, currentEntry) && isSoccerSevEvent(currentEntry);
    }

    /**
     * Raw List arguments are passed straight through, with no element checks or copying here.
     */
    @Override
    public void onFiltersChanged(List events, List activeEvents) {
        AppNavigator.onEventsLoaded(this, events, activeEvents);
    }

    @Override
    public void onEventChanged(String magnetPage, Event event, int pageSections) {
        AppNavigator.onEventMagnetClicked(this, magnetPage, event, pageSections);
    }

    @Override
    public void onEntryListChanged(String source, BaseDialogPresenter.EntryList entry) {
        AppNavigator.onEntrySelected(this, source, entry);
    }

    /**
     * The four values are forwarded in order; none is parsed or validated here.
     */
    @Override
    public void onLoginPrompted(boolean isPlaying, String screenName, String dataType, String num) {
        AppNavigator.onScreenDataTracked(this, isPlaying, screenName, dataType, num);
    }

    @Override
    public void onConfirm() {
        MarketExtraInfoListenerDefaults.onDepositClicked(this);
    }

    @Override
    public void onDialogClosed() {
        AppNavigator.onVideoClosed(this);
    }

    /**
     * The playing flag is passed on unchanged, and it does not affect the tutorial count.
     */
    @Override
    public void onBettingToggled(boolean isPlaying) {
        AppNavigator.onVideoToggled(this, isPlaying);
    }

    /**
     * Forwards like its neighbours, with this presenter as the only argument.
     */
    public void onResponsibleGamingOpened() {
        MarketExtraInfoListenerDefaults.onResponsibleGamingOpened(this);
    }

    @Override
    public void onLoadingChanged(boolean isPlaying) {
        AppNavigator.onAudioToggled(this, isPlaying);
    }

    @Override
    public void onDismissed() {
        MarketExtraInfoListenerDefaults.onStatisticsOpened(this);
    }

    /**
     * The screen name, data type, comment and number are forwarded in the order received.
     */
    @Override
    public void onDialogChanged(String screenName, int dataType, String comment, String num) {
        AppNavigator.onScreenItemTracked(this, screenName, dataType, comment, num);
    }

    @Override
    public void onRetry() {
        AppNavigator.onVideoFullscreen(this);
    }

    @Override
    public void onSectionChanged(String section) {
        AppNavigator.onSectionExpanded(this, section);
    }

    @Override
    public void onWebPage(WebPage2 webPage, String screenName) {
        MarketExtraInfoListenerDefaults.onWebPageOpened(this, webPage, screenName);
    }

    /**
     * Content type and stream id go straight to AppNavigator; no stream state is kept in this
     * presenter.
     */
    @Override
    public void onCouponOpened(VideoContainer.ContentType contentType, String streamId) {
        AppNavigator.onVideoStarted(this, contentType, streamId);
    }

    @Override
    public void onValtaRenItemChanged(VideoContainer.ContentType contentType, String streamId) {
        AppNavigator.onVideoStopped(this, contentType, streamId);
    }

    @Override
    public void onStringChanged(String state) {
        AppNavigator.onVideoStateChanged(this, state);
    }

    @Override
    public void onScreenChanged(String screenName) {
        AppNavigator.onScreenOpened(this, screenName);
    }

    @Override
    public void onTeaserChanged(Teaser teaser, String screenName, PageType pageType) {
        AppNavigator.onTeaserShown(this, teaser, screenName, pageType);
    }

    @Override
    public void onBannerShown(String section) {
        AppNavigator.onSectionShown(this, section);
    }

    /**
     * Every click argument, including the RecyclerView and item view, is forwarded without being
     * read here.
     */
    @Override
    public void onValtaRenItemClick(ValtaRenNewContract valtaRenNewContract, RecyclerView recyclerView, View itemView, CategoryListItemData data, int position) {
        MarketExtraInfoListenerDefaults.onCategoryItemClicked(this, valtaRenNewContract, recyclerView, itemView, data, position);
    }

    @Override
    public void onRibbonPageIndexChanged(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int index) {
        MarketExtraInfoListenerDefaults.onRibbonPageSelected(this, sportsRibbonLink, pageDescriptor, index);
    }

    @Override
    public void onMenuTabsHidden(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.onMenuTabsHidden(this, menuTabsFragment);
    }

    @Override
    public void onMenuTabsSelected(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.onMenuTabsScrolled(this, menuTabsFragment);
    }

    @Override
    public void onPageOpened(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageShown(this, pageType);
    }

    @Override
    public void onMenuTabsVisible(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.onMenuTabsReselected(this, menuTabsFragment);
    }

    /**
     * Separate from onPageClosed(Navigator, NavigationEntry) above: this overload only forwards
     * and never touches singleEventActive.
     */
    @Override
    public void onPageClosed(PageType pageType) {
        MarketExtraInfoListenerDefaults.onPageHidden(this, pageType);
    }

    @Override
    public void onMenuTabsClosed(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.onMenuTabsClosed(this, menuTabsFragment);
    }

    @Override
    public void onPageReady() {
        MarketExtraInfoListenerDefaults.onLoginOpened(this);
    }

    @Override
    public void onTextSubmitted(String query) {
        MarketExtraInfoListenerDefaults.onSearchPerformed(this, query);
    }

    @Override
    public void onEventFiltered(String carouselName, int carouselIndex, String itemName, int itemIndex) {
        AppNavigator.onCarouselItemClicked(this, carouselName, carouselIndex, itemName, itemIndex);
    }

    /**
     * The selection and index are forwarded unchanged, and placing a selection does not count
     * toward the six visits.
     */
    @Override
    public void onBetOffered(Event event, PageType pageType, BetSelection2 selection, int index) {
        AppNavigator.onSelectionClicked(this, event, pageType, selection, index);
    }

    @Override
    public void onStringHandled(String section) {
        AppNavigator.onSectionCollapsed(this, section);
    }

    @Override
    public void onReload() {
        MarketExtraInfoListenerDefaults.onSearchOpened(this);
    }

    @Override
    public void onEventIndexChanged(Event event, int index) {
        AppNavigator.onEventCardShown(this, event, index);
    }

    @Override
    public void onHomeShown() {
        MarketExtraInfoListenerDefaults.onPromotionsOpened(this);
    }

    @Override
    public void onExpanded() {
        MarketExtraInfoListenerDefaults.onMyAccountOpened(this);
    }

    /**
     * The link string is passed on as received, with no parsing or validation here.
     */
    @Override
    public void onStringOpened(String link) {
        MarketExtraInfoListenerDefaults.onDeepLinkOpened(this, link);
    }

    @Override
    public void onRibbonPageOpenedAgain(PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.onSportsRibbonLinkScrolled(this, pageType, index, sportsRibbonLink);
    }

    @Override
    public void onStringCommand(String section) {
        AppNavigator.onSectionHidden(this, section);
    }

    @Override
    public void onLinkClicked(String link) {
        AppNavigator.onLinkClicked(this, link);
    }

    @Override
    public void onRefreshed() {
        AppNavigator.onCalendarOpened(this);
    }

    /**
     * Like the other forwarders, this keeps no state. Going back does not clear singleEventActive
     * here; only onPageClosed for a single-event entry does.
     */
    @Override
    public void onBackPressed() {
        AppNavigator.onBackToTopClicked(this);
    }
}
