/*
 * Declares the callbacks for navigation and display changes: sections, pages, events, markets,
 * odds, teasers, dialogs, prompts, alerts, stakes and loading. It has only abstract signatures,
 * with no default methods or constants, so an implementing class must supply every one. Many
 * AppNavigator static methods take an AppNavigatorListener followed by exactly one of these
 * parameter lists, though their bodies never call into it.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.List;

public interface AppNavigatorListener {
    public void onSectionChanged(String s);

    public void onScreenChanged(String s);

    public void onPageChanged(String s);

    public void onTabChanged(String s);

    public void onEventChanged(String s, Event event, int i);

    public void onMarketChanged(Event event, int i);

    /**
     * No AppNavigator method shares this name; openMarket and onMarketSelected carry its String,
     * Event, PageType, int list.
     */
    public void onMarketOpened(String s, Event event, PageType pagetype, int i);

    public void onOddsChanged(String s, Coupon coupon, PageType pagetype, int i);

    public void onInPlayEventChanged(InPlayView inplayview, int i);

    public void onBetOffered(Event event, PageType pagetype, BetSelection2 betselection2, int i);

    public void onBetViewChanged(String s, String s1, PageType pagetype, int i, String s2);

    public void onBetDetailsOpened(Event event, NavigationEntry navigationentry);

    /**
     * Differs from onTeaserShown below only by that method's trailing int.
     */
    public void onTeaserChanged(Teaser teaser, String s, PageType pagetype);

    public void onTeaserShown(Teaser teaser, String s, PageType pagetype, int i);

    public void onTopEventsChanged(TopEventsWidgetItemData.Item item);

    /**
     * Typed List<String>, whereas the matching AppNavigator methods take raw Lists that the
     * compiler does not check.
     */
    public void onFiltersChanged(List<String> list, List<String> list1);

    public void onRibbonLinkChanged(int i, SportsRibbonLink sportsribbonlink);

    public void onPromoChanged(String s);

    /**
     * The ValtaRenPageType parameter is named betbrowserpagetype; it sits third, between the two
     * leading Strings and the last String.
     */
    public void onValtaRenSelected(String s, String s1, ValtaRenPageType betbrowserpagetype, String s2);

    public void onValtaRenItemChanged(VideoContainer.ContentType contenttype, String s);

    public void onValtaRenPageChanged(ValtaRenPageType betbrowserpagetype, String s);

    public void onMessageShown(String s);

    public void onDialogChanged(String s, int i, String s1, String s2);

    /**
     * Takes no arguments, the same listener-only shape as AppNavigator.closeDialog.
     */
    public void onDialogClosed();

    public void onSnackbarShown(String s);

    public void onToastShown(String s);

    public void onBannerShown(String s);

    public void onEntryListChanged(String s, BaseDialogPresenter.EntryList entrylist);

    public void onCouponOpened(VideoContainer.ContentType contenttype, String s);

    public void onJalveDorChanged(String s, PageType pagetype, SportType sporttype);

    public void onStakeSet(String s, int i);

    public void onSelectionChanged(String s, String s1, PageType pagetype, int i, SportType sporttype);

    public void onEventFiltered(String s, int i, String s1, int j);

    /**
     * AppNavigator.notifyBettingToggled and setBettingEnabled both take this single boolean.
     */
    public void onBettingToggled(boolean flag);

    public void onRegistrationPrompted(boolean flag, String s, String s1, String s2, int i);

    public void onLoginPrompted(boolean flag, String s, String s1, String s2);

    public void onEvtaVioChanged(EvtaVioFilter mybetsfilter, String s, boolean flag);

    public void onLiveAlertOpened(ClientContext clientcontext, Navigator navigator, AlertsSubscriptions.EventAlertRequest eventalertrequest);

    public void onGoBack();

    public void onHomeShown();

    public void onRefreshed();

    public void onCountChanged(String s, int i);

    public void onUrlOpened(String s, String s1);

    /**
     * No AppNavigator method mentions loading by name. Its one boolean is the same shape as
     * onBettingToggled.
     */
    public void onLoadingChanged(boolean flag);

}
