/*
 * Decides when to show a tutorial hint that points at a statistics row on the lobby and in-play
 * pages. It counts soccer-related signals in a CountingItem and lets the step run once the count
 * reaches 2, the app config is loaded and the sbMaintenance feature is off. Two paths raise the
 * count. One is odds updates whose coupon holds a soccer event. The other is page pushes or soccer
 * category selections that, one second later, find a row tagged with Event.StatisticsMarker in the
 * page's recycler. A call to onPageChanged with the lobby or in-play type resets the count, so the
 * signals must be gathered again, and TagViewFinder locates the row the hint targets. Most
 * remaining callbacks forward their arguments unchanged to AppNavigator or
 * MarketExtraInfoListenerDefaults with this step as the first argument.
 */
package app.live.alerts;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import app.market.MarketExtraInfoListenerDefaults;
import app.market.MarketExtraInfoListener;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.events.AppNavigator;
import app.analytics.events.AppNavigatorListener;
import com.fasterxml.jackson.databind.node.ObjectNode;
import app.dialogs.MenuTabsFragment;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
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
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Gets its data from the base step through getData() as a CountingItem and implements both
 * listener interfaces, so one object receives navigation and market callbacks. The callbacks that
 * carry logic of their own here are onOddsChanged, onPagePushed, onPageChanged(PageType, boolean,
 * String), onPageReady and onPageSportCategory.
 */
public class StatsMevWidget extends TutorialStep<CountingItem> implements AppNavigatorListener, MarketExtraInfoListener
{
    /**
     * Holds once the count is at least 2. Besides being registered with the base step, both
     * counting paths read it directly to stop incrementing at the threshold and to decide whether
     * to show in the same call. Because those paths increment only while it is false, they never
     * push the count past 2 on their own.
     */
    public final TutorialStep.Condition dataLoadedCheck;

    /**
     * Finds the first view tagged with the Event.StatisticsMarker class object inside the page's recycler.
     * A null result means no tagged row exists yet, and callers treat that as "not showing".
     */
    public static class TagViewFinder extends TutorialTargetFinder
    {
        /**
         * Returns null both when neither recycler id is present in the view and when the recycler
         * it finds holds no tagged row.
         */
        @Override
        public View findTarget(View view)
        {
            // The main recycler id is tried first, and the fallback id is looked up only when the
            // page has no view with the main id.
            RecyclerView recyclerView = view.findViewById(ResourceIds3.mainRecycler);
            if (recyclerView == null)
            {
                recyclerView = view.findViewById(ResourceIds3.fallbackRecycler);
            }
            if (recyclerView != null)
            {
                // findViewWithTag compares tags with equals, so it matches rows whose tag is the
                // StatisticsMarker class object itself, not an instance of that class. The search
                // covers the recycler and its descendants and returns the first match.
                return recyclerView.findViewWithTag(Event.StatisticsMarker.class);
            }
            return null;
        }
    }

    public StatsMevWidget(Context context, ObjectNode json,
                          ItemHost.ChangeListener<TutorialItem> changeListener)
    {
        // Builds the count item from the given JSON under the name "StatsMEV" and passes the lobby
        // and in-play page types to the base step, the same two types that scheduleRefresh and
        // onPageChanged act on.
        super(context, new CountingItem("StatsMEV", json, changeListener), PageType.LOBBY, PageType.IN_PLAY);
        // First condition: it fails while no AppConfig is loaded (getConfig returns null) and
        // while the sbMaintenance feature is enabled for this client. Both are read again on every
        // evaluation rather than cached in the step.
        addCondition(() -> {
            VelderioClient client = VelderioClient.getInstance();
            AppConfig appConfig = client.getAppConfigManager().getConfig();
            return appConfig != null && !appConfig.features.sbMaintenance.isEnabled(client);
        });
        // Second condition, kept in a field so onOddsChanged and reloadIfShowing can test the
        // threshold directly. It is true when the count is 2 or more.
        dataLoadedCheck = () -> hasNoOpenDialog();
        addCondition(dataLoadedCheck);
    }

    @Override
    public TutorialTargetFinder getExtras()
    {
        // The finder holds no state, so a fresh instance on each call behaves the same as a shared
        // one.
        return new TagViewFinder();
    }

    @Override
    public CharSequence getSubtitle()
    {
        // The hint text is looked up from the string resource each time it is asked for, not
        // stored in the step.
        return getStringById(StringRes.statsMevTutorialText);
    }

    @Override
    public long getDelayMillis()
    {
        // Four seconds, converted to 4000 milliseconds.
        return TimeUnit.SECONDS.toMillis(4);
    }

    @Override
    public void onHomeShown()
    {
        // This and the other one-line AppNavigator callbacks pass this step first and the
        // callback's own arguments unchanged and in order. The step adds no checks of its own to
        // them.
        AppNavigator.closeDialog(this);
    }

    @Override
    public void onDialogChanged(String value, int index, String extra, String detail)
    {
        AppNavigator.showDialog(this, value, index, extra, detail);
    }

    @Override
    public void onLoginPrompted(boolean enabled, String value, String extra, String detail)
    {
        AppNavigator.showLoginPrompt(this, enabled, value, extra, detail);
    }

    @Override
    public void onRegistrationPrompted(boolean enabled, String value, String extra, String detail, int index)
    {
        AppNavigator.showRegistrationPrompt(this, enabled, value, extra, detail, index);
    }

    @Override
    public void onBannerShown(String value)
    {
        AppNavigator.showBanner(this, value);
    }

    @Override
    public void onSnackbarShown(String value)
    {
        AppNavigator.showSnackbar(this, value);
    }

    @Override
    public void onMessageShown(String value)
    {
        AppNavigator.showToast(this, value);
    }

    @Override
    public void onStringSignal(String value)
    {
        // The string is handed on as given, and no null or empty check is made here.
        AppNavigator.openPage(this, value);
    }

    @Override
    public void onPageChanged(String value)
    {
        AppNavigator.showPromo(this, value);
    }

    @Override
    public void onSectionChanged(String value)
    {
        AppNavigator.openSection(this, value);
    }

    @Override
    public void onFiltersChanged(List items, List otherItems)
    {
        // Both lists are raw List types and are passed on here without any check on their
        // elements.
        AppNavigator.showFilters(this, items, otherItems);
    }

    @Override
    public void onScreenChanged(String value)
    {
        AppNavigator.showSearchResults(this, value);
    }

    @Override
    public void onValtaRenPageChanged(ValtaRenPageType valtaRenPageType, String value)
    {
        AppNavigator.openValtaRenPage(this, valtaRenPageType, value);
    }

    @Override
    public void onValtaRenItemChanged(VideoContainer.ContentType contentType, String value)
    {
        AppNavigator.openValtaRenItem(this, contentType, value);
    }

    @Override
    public void onValtaRenSelected(String value, String extra, ValtaRenPageType valtaRenPageType, String detail)
    {
        AppNavigator.openValtaRenSelected(this, value, extra, valtaRenPageType, detail);
    }

    @Override
    public void onInPlayEventChanged(InPlayView inPlayView, int index)
    {
        AppNavigator.openInPlayMarket(this, inPlayView, index);
    }

    @Override
    public void onMarketChanged(Event event, int index)
    {
        AppNavigator.showEventOdds(this, event, index);
    }

    @Override
    public void onEventChanged(String value, Event event, int index)
    {
        AppNavigator.openEventMarket(this, value, event, index);
    }

    @Override
    public void onSelectionChanged(String value, String extra, PageType pageType, int index, SportType sportType)
    {
        AppNavigator.openSelection(this, value, extra, pageType, index, sportType);
    }

    @Override
    public void onTabChanged(String value)
    {
        AppNavigator.openTab(this, value);
    }

    @Override
    public void onRibbonLinkChanged(int index, SportsRibbonLink sportsRibbonLink)
    {
        AppNavigator.openRibbonLink(this, index, sportsRibbonLink);
    }

    @Override
    public void onRefreshed()
    {
        AppNavigator.refresh(this);
    }

    @Override
    public void onLiveAlertOpened(ClientContext coreClient, Navigator navigator, AlertsSubscriptions.EventAlertRequest alertRequest)
    {
        // The client context and navigator that arrive with the alert request are forwarded as
        // they are, and the step keeps no reference to them.
        AppNavigator.openLiveAlert(this, coreClient, navigator, alertRequest);
    }

    @Override
    public void onGoBack()
    {
        AppNavigator.goBack(this);
    }

    @Override
    public void onUrlOpened(String url, String method)
    {
        AppNavigator.openExternalUrl(this, url, method);
    }

    /**
     * Only lobby and in-play selections reset the item's count. Every other page type is ignored,
     * and there is no default branch.
     */
    @Override
    public void onPageChanged(PageType pageType, boolean openAllowed, String bannerPosition) {
        // Switching on a null pageType throws NullPointerException before any case is tested.
        switch (pageType)
        {
            case LOBBY:
            case IN_PLAY:
            {
                // Entering either of the step's pages this way discards the accumulated count
                // through reset(), so the qualifying signals have to be collected again
                // afterwards.
                getData().reset();
                break;
            }
        }
    }

    @Override
    public void onEventFiltered(String eventId, int gemsTemplateId, String filter, int groupIndex)
    {
        AppNavigator.showAlert(this, eventId, gemsTemplateId, filter, groupIndex);
    }

    @Override
    public void onOddsChanged(String subTab, Coupon coupon, PageType pageType, int gemsTemplateId)
    {
        // While the step is disabled, an odds update neither counts nor schedules anything.
        if (isEnabled())
        {
            // Because of short-circuit evaluation, the coupon is searched only while the count is
            // below 2, so once the threshold holds a null coupon is not dereferenced here. The
            // test only asks whether findEvent returns non-null, so one coupon adds at most 1 per
            // call however many soccer events it holds.
            if (!dataLoadedCheck.isSatisfied() && coupon.findEvent(e -> e.getSport() == SportType.SOCCER) != null)
            {
                // Example: a count of 0 becomes 1 on the first soccer coupon, and the check below
                // still fails, so nothing is scheduled yet. Once the count is 2, this increment is
                // skipped on every later call.
                getData().increment();
            }
            // This is deliberately a second check rather than an else. The update that raises the
            // count from 1 to 2 shows the step in the same call. A coupon with no soccer event can
            // still trigger scheduleIfEligible() if an earlier path already reached the threshold.
            if (dataLoadedCheck.isSatisfied())
            {
                scheduleIfEligible();
            }
        }
    }

    @Override
    public void onTeaserShown(Teaser teaser, String market, PageType pageType, int gemsTemplateId)
    {
        AppNavigator.showTeaser(this, teaser, market, pageType, gemsTemplateId);
    }

    @Override
    public void onTeaserChanged(Teaser teaser, String subTab, PageType pageType)
    {
        AppNavigator.showTeaserDetails(this, teaser, subTab, pageType);
    }

    @Override
    public void onBetOffered(Event event, PageType pageType, BetSelection2 betSelection, int index)
    {
        AppNavigator.openBetOffer(this, event, pageType, betSelection, index);
    }

    @Override
    public void onBettingToggled(boolean enabled)
    {
        AppNavigator.notifyBettingToggled(this, enabled);
    }

    @Override
    public void onStakeSet(String value, int index)
    {
        AppNavigator.showMessage(this, value, index);
    }

    @Override
    public void onMarketOpened(String value, Event event, PageType pageType, int index)
    {
        AppNavigator.openMarket(this, value, event, pageType, index);
    }

    @Override
    public void onEvtaVioChanged(EvtaVioFilter filter, String betId, boolean opposite)
    {
        AppNavigator.showEvtaVioEntry(this, filter, betId, opposite);
    }

    @Override
    public void onCouponOpened(VideoContainer.ContentType contentType, String tabName)
    {
        AppNavigator.hideCouponMessage(this, contentType, tabName);
    }

    @Override
    public void onLoadingChanged(boolean loading)
    {
        AppNavigator.setBettingEnabled(this, loading);
    }

    @Override
    public void onBetDetailsOpened(Event event, NavigationEntry e)
    {
        AppNavigator.openBetDetails(this, event, e);
    }

    @Override
    public void onEntryListChanged(String value, BaseDialogPresenter.EntryList entry)
    {
        AppNavigator.showEntryList(this, value, entry);
    }

    @Override
    public void onTopEventsChanged(TopEventsWidgetItemData.Item entry)
    {
        AppNavigator.showTopEventsItem(this, entry);
    }

    @Override
    public void onCountChanged(String value, int index)
    {
        AppNavigator.showEventCount(this, value, index);
    }

    @Override
    public void onBackPressed()
    {
        AppNavigator.handleBack(this);
    }

    @Override
    public void onBetViewChanged(String eventGroup, String value, PageType pageType, int index, String betView)
    {
        AppNavigator.openBetView(this, eventGroup, value, pageType, index, betView);
    }

    @Override
    public void onStringTitle(String value)
    {
        AppNavigator.onNoticeShown(this, value);
    }

    @Override
    public void onJalveDorChanged(String value, PageType pageType, SportType sportType)
    {
        AppNavigator.onSportSelected(this, value, pageType, sportType);
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry e)
    {
        // A disabled step ignores page pushes entirely, and no delayed check is posted.
        if (isEnabled())
        {
            scheduleRefresh(navigator, e);
        }
    }

    public final void scheduleRefresh(Navigator navigator, NavigationEntry e)
    {
        // Pushes of any page other than lobby or in-play end here, so they never post a check.
        if (e.getType() != PageType.IN_PLAY && e.getType() != PageType.LOBBY)
        {
            return;
        }
        // The check runs one second (1000 ms) later against the entry and navigator captured now.
        // It therefore inspects that page as it is after the delay, even if another page has been
        // pushed in between.
        navigator.postDelayed2(() -> reloadIfShowing(e, navigator), TimeUnit.SECONDS.toMillis(1));
    }

    public final void reloadIfShowing(NavigationEntry e, Navigator navigator)
    {
        // The entry must be a BasePresenterFragment because it is cast to reach its activity. Its
        // "showing_page_id" int argument goes to the finder, with -1 as the default when the entry
        // has no such argument.
        View taggedView = new TagViewFinder().findVisibleTarget(((BasePresenterFragment) e).getActivity(), e.getIntArgument("showing_page_id", -1));
        // When no visible tagged row is found, this visit neither counts nor shows.
        if (taggedView != null)
        {
            if (!dataLoadedCheck.isSatisfied())
            {
                // Increments only below the threshold, so a visit at count 1 raises it to 2, and
                // later visits leave the count where it is.
                getData().increment();
            }
            // Re-checked separately so that the visit reaching the threshold shows immediately.
            // Unlike the odds path, this shows on the captured page through tryShow, not
            // through scheduleIfEligible().
            if (dataLoadedCheck.isSatisfied())
            {
                tryShow(navigator, e);
            }
        }
    }

    /**
     * Pausing a page does not cancel a check that scheduleRefresh has already posted, so that
     * runnable still runs after its delay.
     */
    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry e)
    {
        //No op
    }

    private boolean hasNoOpenDialog()
    {
        // Example: a count of 1 gives false, and counts of 2 or 3 give true. dataLoadedCheck is a
        // lambda that just calls this method.
        return getData().getCount() >= 2;
    }

    @Override
    public void onRibbonPageIndexChanged(SportsRibbonLink link, PageDescriptor pageDescriptor, int videoPosition)
    {
        // From here to the end of the class, every callback except onPageReady and
        // onPageSportCategory forwards to MarketExtraInfoListenerDefaults with this step first and
        // its arguments unchanged.
        MarketExtraInfoListenerDefaults.onRibbonPageOpened(this, link, pageDescriptor, videoPosition);
    }

    @Override
    public void onValtaRenItemClick(ValtaRenNewContract valtaRen, RecyclerView recyclerView, View view, CategoryListItemData categoryListItemData, int index)
    {
        MarketExtraInfoListenerDefaults.onCategoryClicked(this, valtaRen, recyclerView, view, categoryListItemData, index);
    }

    /**
     * scheduleIfEligible() is called only when allConditionsMet() allows it, so a content-ready signal does not bypass
     * the registered conditions.
     */
    @Override
    public void onPageReady()
    {
        if (allConditionsMet())
        {
            scheduleIfEligible();
        }
    }

    @Override
    public void onStringLoaded(String value, int index, List list)
    {
        // The raw list is forwarded without any check on its elements.
        MarketExtraInfoListenerDefaults.onCategoriesLoaded(this, value, index, list);
    }

    @Override
    public void onIndexChanged(int count)
    {
        MarketExtraInfoListenerDefaults.onCountUpdated(this, count);
    }

    @Override
    public void onFlagPairChanged(String eventId, String value, boolean enabled)
    {
        MarketExtraInfoListenerDefaults.onItemToggled(this, eventId, value, enabled);
    }

    @Override
    public void onDismissed()
    {
        MarketExtraInfoListenerDefaults.onDismissed(this);
    }

    @Override
    public void onLinkClicked(String value)
    {
        MarketExtraInfoListenerDefaults.onKeySelected(this, value);
    }

    @Override
    public void onPageCleared(String query, String value)
    {
        MarketExtraInfoListenerDefaults.onSearchSubmitted(this, query, value);
    }

    @Override
    public void onStringChanged(String value)
    {
        MarketExtraInfoListenerDefaults.onTitleChanged(this, value);
    }

    @Override
    public void onRefresh()
    {
        MarketExtraInfoListenerDefaults.onResumed(this);
    }

    @Override
    public void onFlagPageSelected()
    {
        MarketExtraInfoListenerDefaults.onPaused(this);
    }

    @Override
    public void onSwitchChanged()
    {
        MarketExtraInfoListenerDefaults.onRefreshRequested(this);
    }

    @Override
    public void onPageOpened(PageType pageType)
    {
        MarketExtraInfoListenerDefaults.onPageEntered(this, pageType);
    }

    @Override
    public void onPromoChanged(String value)
    {
        MarketExtraInfoListenerDefaults.onTagSelected(this, value);
    }

    @Override
    public void onStringRemoved(String value)
    {
        MarketExtraInfoListenerDefaults.onErrorReceived(this, value);
    }

    @Override
    public void onPageIndexChanged(PageType pageType, int index)
    {
        MarketExtraInfoListenerDefaults.onPageIndexChanged(this, pageType, index);
    }

    @Override
    public void onRequiredDocument(KycStatus.RequiredDocumentType requiredDocumentType)
    {
        MarketExtraInfoListenerDefaults.onDocumentRequired(this, requiredDocumentType);
    }

    @Override
    public void onTimeChanged(long time)
    {
        MarketExtraInfoListenerDefaults.onTimeChanged(this, time);
    }

    @Override
    public void onUserMenuItem(UserMenuItemId userMenuItemId)
    {
        MarketExtraInfoListenerDefaults.onUserMenuItemSelected(this, userMenuItemId);
    }

    @Override
    public void onFlagChanged(boolean visible)
    {
        MarketExtraInfoListenerDefaults.onVisibilityChanged(this, visible);
    }

    @Override
    public void onReload()
    {
        MarketExtraInfoListenerDefaults.onReloaded(this);
    }

    @Override
    public void onEventSelected(Event event)
    {
        MarketExtraInfoListenerDefaults.onEventOpened(this, event);
    }

    @Override
    public void onClear()
    {
        MarketExtraInfoListenerDefaults.onCleared(this);
    }

    @Override
    public void onStringUpdate(String value)
    {
        MarketExtraInfoListenerDefaults.onCodeEntered(this, value);
    }

    @Override
    public void onPageIndexUpdated(PageType pageType, int index)
    {
        MarketExtraInfoListenerDefaults.onPageScrolled(this, pageType, index);
    }

    @Override
    public void onLongEvent(long time)
    {
        MarketExtraInfoListenerDefaults.onTimeoutReached(this, time);
    }

    @Override
    public void onExpanded()
    {
        MarketExtraInfoListenerDefaults.onExpanded(this);
    }

    @Override
    public void onEventIndexChanged(Event event, int index)
    {
        MarketExtraInfoListenerDefaults.onEventClicked(this, event, index);
    }

    @Override
    public void onCollapsed()
    {
        MarketExtraInfoListenerDefaults.onCollapsed(this);
    }

    @Override
    public void onEventFlagUpdated(boolean enabled, Event event)
    {
        MarketExtraInfoListenerDefaults.onEventToggled(this, enabled, event);
    }

    @Override
    public void onMenuTabsSelected(MenuTabsFragment menuTabsFragment)
    {
        MarketExtraInfoListenerDefaults.onMenuTabsCreated(this, menuTabsFragment);
    }

    @Override
    public void onMenuTabsVisible(MenuTabsFragment menuTabsFragment)
    {
        MarketExtraInfoListenerDefaults.onMenuTabsResumed(this, menuTabsFragment);
    }

    /**
     * Forwards in the same way as the interface callbacks around it, with this step as the only
     * argument.
     */
    public void onScrolled()
    {
        MarketExtraInfoListenerDefaults.onScrolled(this);
    }

    @Override
    public void onMenuTabsClosed(MenuTabsFragment menuTabsFragment)
    {
        MarketExtraInfoListenerDefaults.onMenuTabsPaused(this, menuTabsFragment);
    }

    @Override
    public void onMenuTabsAttached(MenuTabsFragment menuTabsFragment)
    {
        MarketExtraInfoListenerDefaults.onMenuTabsDestroyed(this, menuTabsFragment);
    }

    @Override
    public void onToastShown(String value)
    {
        MarketExtraInfoListenerDefaults.onItemSelected(this, value);
    }

    @Override
    public void onTextSubmitted(String value)
    {
        MarketExtraInfoListenerDefaults.onQueryChanged(this, value);
    }

    @Override
    public void onPageFlagChanged(PageType pageType, boolean enabled, String value)
    {
        MarketExtraInfoListenerDefaults.onPageOpened(this, pageType, enabled, value);
    }

    @Override
    public void onLobbyTab(LobbyTab lobbyTab)
    {
        MarketExtraInfoListenerDefaults.onLobbyTabSelected(this, lobbyTab);
    }

    @Override
    public void onPageSportCategory(PageType pageType, int gemsTemplateId, SportsCategory category)
    {
        // A disabled step ignores category changes.
        if (isEnabled())
        {
            switch (pageType)
            {
                case LOBBY:
                // Only lobby and in-play page types are considered. Other types leave the switch
                // unchanged because there is no default branch.
                case IN_PLAY:
                {
                    // Only the soccer category leads to a check. The category must not be null,
                    // because its mSport field is read directly.
                    if (category.mSport == SportType.SOCCER)
                    {
                        // The navigator comes from the client singleton, not from the callback,
                        // and it may be null, in which case nothing is scheduled.
                        Navigator navigation = VelderioClient.getInstance().getNavigation();
                        if (navigation != null)
                        {
                            // The navigator's current entry is used, not one tied to pageType.
                            // scheduleRefresh applies the lobby/in-play filter again to that
                            // entry, so if the current page is of another type nothing is posted
                            // even though pageType was LOBBY or IN_PLAY.
                            scheduleRefresh(navigation, navigation.getCurrentEntry());
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onRibbonPageShown(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkShown(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onRibbonSelected(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkClicked(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onPairUpdated(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onValuesChanged(this, value, extra);
    }

    @Override
    public void onFlagStringChanged(boolean enabled, String value)
    {
        MarketExtraInfoListenerDefaults.onStateChanged(this, enabled, value);
    }

    @Override
    public void onFlagStringUpdated(boolean enabled, String value)
    {
        MarketExtraInfoListenerDefaults.onToggleChanged(this, enabled, value);
    }

    @Override
    public void onPairResult(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onPairSelected(this, value, extra);
    }

    @Override
    public void onRibbonPageOpened(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkAdded(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onVideoContent(VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean enabled)
    {
        MarketExtraInfoListenerDefaults.onVideoElementChanged(this, contentType, uiElement, enabled);
    }

    @Override
    public void onPairChangedAgain(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onFieldChanged(this, value, extra);
    }

    @Override
    public void onStringHandled(String value)
    {
        MarketExtraInfoListenerDefaults.onUrlLoaded(this, value);
    }

    @Override
    public void onPairShownAgain(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onKeyValueReceived(this, value, extra);
    }

    @Override
    public void onPageSelected(PageType pageType)
    {
        MarketExtraInfoListenerDefaults.onPageLeft(this, pageType);
    }

    @Override
    public void onRibbonPageClosed(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkRemoved(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onStringFinished(String value)
    {
        MarketExtraInfoListenerDefaults.onNameChanged(this, value);
    }

    @Override
    public void onRibbonIndexChanged(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkUpdated(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onShown()
    {
        // Forwards with no arguments besides this step, and the step's count and conditions are
        // not touched here.
        MarketExtraInfoListenerDefaults.onShown(this);
    }

    @Override
    public void onStringOpened(String value)
    {
        MarketExtraInfoListenerDefaults.onLinkOpened(this, value);
    }

    @Override
    public void onWebPage(WebPage2 webPage2, String value)
    {
        MarketExtraInfoListenerDefaults.onWebPageOpened(this, webPage2, value);
    }

    @Override
    public void onRibbonPageChanged(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkFocused(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onHide()
    {
        MarketExtraInfoListenerDefaults.onHidden(this);
    }

    @Override
    public void onMenuTabsShown(MenuTabsFragment menuTabsFragment)
    {
        MarketExtraInfoListenerDefaults.onMenuTabsShown(this, menuTabsFragment);
    }

    @Override
    public void onEventPageType(Event event, ValtaRenPageType valtaRenPageType)
    {
        MarketExtraInfoListenerDefaults.onEventPageOpened(this, event, valtaRenPageType);
    }

    @Override
    public void onDialogClosed()
    {
        MarketExtraInfoListenerDefaults.onClosed(this);
    }

    @Override
    public void onPageRemoved(PageType pageType)
    {
        MarketExtraInfoListenerDefaults.onPageReloaded(this, pageType);
    }

    @Override
    public void onConfirm()
    {
        MarketExtraInfoListenerDefaults.onConfirmed(this);
    }

    @Override
    public void onPairOpened(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onLabelChanged(this, value, extra);
    }

    @Override
    public void onStringCommand(String value)
    {
        MarketExtraInfoListenerDefaults.onMessageReceived(this, value);
    }

    @Override
    public void onCancel()
    {
        MarketExtraInfoListenerDefaults.onCancelled(this);
    }

    @Override
    public void onRetry()
    {
        MarketExtraInfoListenerDefaults.onRetried(this);
    }

    @Override
    public void onDurationChanged(long time)
    {
        MarketExtraInfoListenerDefaults.onElapsedChanged(this, time);
    }

    @Override
    public void onPageStringChanged(PageType pageType, String value)
    {
        MarketExtraInfoListenerDefaults.onPageTagged(this, pageType, value);
    }

    @Override
    public void onPageClosed(PageType pageType)
    {
        MarketExtraInfoListenerDefaults.onPageFocused(this, pageType);
    }

    @Override
    public void onReset()
    {
        MarketExtraInfoListenerDefaults.onReset(this);
    }

    @Override
    public void onPageTypeChanged(PageType pageType)
    {
        MarketExtraInfoListenerDefaults.onPageUnfocused(this, pageType);
    }

    @Override
    public void onEventStart()
    {
        MarketExtraInfoListenerDefaults.onStarted(this);
    }

    @Override
    public void onPairChanged(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onParamsChanged(this, value, extra);
    }

    @Override
    public void onTabSelected()
    {
        MarketExtraInfoListenerDefaults.onStopped(this);
    }

    @Override
    public void onDismiss()
    {
        MarketExtraInfoListenerDefaults.onFinished(this);
    }

    @Override
    public void onEventFlagChanged(Event event, boolean enabled, String value)
    {
        MarketExtraInfoListenerDefaults.onEventUpdated(this, event, enabled, value);
    }

    @Override
    public void onPageStringUpdated(PageType pageType, String value)
    {
        MarketExtraInfoListenerDefaults.onPageLabelChanged(this, pageType, value);
    }

    @Override
    public void onSubmit()
    {
        MarketExtraInfoListenerDefaults.onUpdated(this);
    }

    @Override
    public void onMenuTabsHidden(MenuTabsFragment menuTabsFragment)
    {
        MarketExtraInfoListenerDefaults.onMenuTabsHidden(this, menuTabsFragment);
    }

    @Override
    public void onPairShown(String value, String extra)
    {
        MarketExtraInfoListenerDefaults.onAttributeChanged(this, value, extra);
    }

    @Override
    public void onNavigationEntry(NavigationEntry e)
    {
        MarketExtraInfoListenerDefaults.onEntryShown(this, e);
    }

    @Override
    public void onRibbonPageOpenedAgain(PageType pageType, int gemsTemplateId, SportsRibbonLink link)
    {
        MarketExtraInfoListenerDefaults.onRibbonLinkHidden(this, pageType, gemsTemplateId, link);
    }

    @Override
    public void onEnd()
    {
        // Last of the forwarding callbacks. Like the others, it keeps no state of its own in the
        // step.
        MarketExtraInfoListenerDefaults.onSynced(this);
    }
}
