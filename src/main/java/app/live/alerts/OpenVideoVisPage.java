/*
 * A tutorial step counts how often the user opens video, visualization or web content from the SEV
 * element while the step is visible and the screen is landscape, and unlocks once that count
 * reaches 8. The count lives in the CountingItem handed to the superclass, and the constructor
 * registers isNotLocked as a condition that reads it. Each in-play event change calls tryShow with
 * the page, and the step's target is found by EnabledTextFinder, which looks for an enabled watch
 * button. The remaining listener callbacks forward straight to AppNavigator or
 * MarketExtraInfoListenerDefaults and never touch the counter.
 */
package app.live.alerts;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import app.analytics.events.AppNavigatorListener;

import listeners.FragmentEventsListener;
import app.market.MarketExtraInfoListener;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigHolder;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.permission.CollectionUtils;

import app.analytics.events.AppNavigator;
import app.market.MarketExtraInfoListenerDefaults;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes part in three listener interfaces, but only onVideoContent and onInPlayEventChanged affect
 * the tutorial; every other callback forwards its arguments unchanged, with this as the first
 * argument.
 */
public class OpenVideoVisPage extends TutorialStep<CountingItem> implements MarketExtraInfoListener, AppNavigatorListener, FragmentEventsListener {

    public OpenVideoVisPage(Context context, ObjectNode json, ItemHost.ChangeListener<TutorialItem> listener) {
        // The CountingItem created here is the object later returned by getData(), so the counter
        // that onVideoContent changes is the one that isNotLocked reads. The two page types are
        // handed to the superclass together with it.
        super(context, new CountingItem("OpenVideoVisFromMev", json, listener), PageType.IN_PLAY, PageType.BET_BROWSER);
        // The condition is a method reference, so the count is read each time the superclass
        // checks its conditions rather than once at construction.
        addCondition(this::isNotLocked);
    }

    // The step becomes available once the counter reaches 8.
    private boolean isNotLocked() {
        // With the comparison at >= 8, a count of 7 keeps the step locked and a count of 8 or more
        // unlocks it.
        return getData().getCount() >= 8;
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.open_video_vis_subtitle);
    }

    @Override
    public @NonNull TutorialTargetFinder getExtras() {
        return new EnabledTextFinder();
    }

    /**
     * The event count is ignored; any change on the in-play page is just a new chance to show the
     * step, using the page's navigation and the page itself.
     */
    @Override public void onInPlayEventChanged(InPlayView page, int eventsCount) {tryShow(page.getNavigation(), page);}

    // Opening content from the SEV element counts up; any other element resets the count.
    @Override public void onVideoContent(VideoContainer.ContentType type, VideoContainer.UiElement uiElement, boolean isLandscape) {
        // Calls made in portrait, or while the step is not visible, leave the counter unchanged.
        // For example, seven SEV opens followed by one open from another element clears the run,
        // so eight must then be reached again.
        if (isVisible() && isLandscape) {
            // Only these three content types affect the counter; any other type falls to the outer
            // default and changes nothing.
            switch (type) {
                case VIDEO:
                case VISUALIZATION:
                case WEB_CONTENT:
                    switch (uiElement) {
                        case SEV: getData().increment(); break;
                        default: getData().reset();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onSectionChanged(String value) {
        // From here to the end of the listener methods, each callback is a one-line delegation, so
        // changing what a callback does means changing the static helper it calls.
        AppNavigator.openSection(this, value);
    }

    @Override
    public void onScreenChanged(String value) {
        // The screen value is forwarded to the search-results helper.
        AppNavigator.showSearchResults(this, value);
    }

    @Override
    public void onPageChanged(String value) {
        AppNavigator.showPromo(this, value);
    }

    @Override
    public void onTabChanged(String value) {
        AppNavigator.openTab(this, value);
    }

    @Override
    public void onEventChanged(String value, Event event, int index) {
        AppNavigator.openEventMarket(this, value, event, index);
    }

    @Override
    public void onMarketChanged(Event event, int index) {
        AppNavigator.showEventOdds(this, event, index);
    }

    @Override
    public void onMarketOpened(String value, Event event, PageType pageType, int index) {
        AppNavigator.openMarket(this, value, event, pageType, index);
    }

    @Override
    public void onOddsChanged(String subTab, Coupon coupon, PageType pageType, int gemsTemplateId) {
        AppNavigator.onOddsChanged(this, subTab, coupon, pageType, gemsTemplateId);
    }

    @Override
    public void onBetOffered(Event event, PageType pageType, BetSelection2 betSelection, int index) {
        AppNavigator.openBetOffer(this, event, pageType, betSelection, index);
    }

    @Override
    public void onBetViewChanged(String eventGroup, String value, PageType pageType, int index, String betView) {
        AppNavigator.openBetView(this, eventGroup, value, pageType, index, betView);
    }

    @Override
    public void onBetDetailsOpened(Event event, NavigationEntry e) {
        AppNavigator.openBetDetails(this, event, e);
    }

    @Override
    public void onTeaserChanged(Teaser teaser, String subTab, PageType pageType) {
        AppNavigator.showTeaserDetails(this, teaser, subTab, pageType);
    }

    @Override
    public void onTeaserShown(Teaser teaser, String market, PageType pageType, int gemsTemplateId) {
        AppNavigator.showTeaser(this, teaser, market, pageType, gemsTemplateId);
    }

    @Override
    public void onTopEventsChanged(TopEventsWidgetItemData.Item entry) {
        AppNavigator.showTopEventsItem(this, entry);
    }

    @Override
    public void onFiltersChanged(List items, List otherItems) {
        AppNavigator.showFilters(this, items, otherItems);
    }

    @Override
    public void onRibbonLinkChanged(int index, SportsRibbonLink sportsRibbonLink) {
        AppNavigator.openRibbonLink(this, index, sportsRibbonLink);
    }

    @Override
    public void onPromoChanged(String value) {
        // This callback and the dialog-closed and toast callbacks go to
        // MarketExtraInfoListenerDefaults instead of AppNavigator.
        MarketExtraInfoListenerDefaults.onTagSelected(this, value);
    }

    @Override
    public void onValtaRenSelected(String value, String extra, ValtaRenPageType valtaRenPageType, String detail) {
        AppNavigator.openValtaRenSelected(this, value, extra, valtaRenPageType, detail);
    }

    @Override
    public void onValtaRenItemChanged(VideoContainer.ContentType contentType, String value) {
        AppNavigator.openValtaRenItem(this, contentType, value);
    }

    @Override
    public void onValtaRenPageChanged(ValtaRenPageType valtaRenPageType, String value) {
        AppNavigator.openValtaRenPage(this, valtaRenPageType, value);
    }

    @Override
    public void onMessageShown(String value) {
        AppNavigator.showToast(this, value);
    }

    @Override
    public void onDialogChanged(String value, int index, String extra, String detail) {
        AppNavigator.showDialog(this, value, index, extra, detail);
    }

    @Override
    public void onDialogClosed() {
        MarketExtraInfoListenerDefaults.onClosed(this);
    }

    @Override
    public void onSnackbarShown(String value) {
        AppNavigator.showSnackbar(this, value);
    }

    @Override
    public void onToastShown(String value) {
        MarketExtraInfoListenerDefaults.onItemSelected(this, value);
    }

    @Override
    public void onBannerShown(String value) {
        AppNavigator.showBanner(this, value);
    }

    @Override
    public void onEntryListChanged(String value, BaseDialogPresenter.EntryList entry) {
        AppNavigator.showEntryList(this, value, entry);
    }

    @Override
    public void onCouponOpened(VideoContainer.ContentType contentType, String tabName) {
        AppNavigator.hideCouponMessage(this, contentType, tabName);
    }

    @Override
    public void onJalveDorChanged(String value, PageType pageType, SportType sportType) {
        AppNavigator.onSportSelected(this, value, pageType, sportType);
    }

    @Override
    public void onStakeSet(String value, int index) {
        AppNavigator.showMessage(this, value, index);
    }

    @Override
    public void onSelectionChanged(String value, String extra, PageType pageType, int index, SportType sportType) {
        AppNavigator.openSelection(this, value, extra, pageType, index, sportType);
    }

    @Override
    public void onEventFiltered(String eventId, int gemsTemplateId, String filter, int groupIndex) {
        AppNavigator.showAlert(this, eventId, gemsTemplateId, filter, groupIndex);
    }

    @Override
    public void onBettingToggled(boolean enabled) {
        AppNavigator.notifyBettingToggled(this, enabled);
    }

    @Override
    public void onRegistrationPrompted(boolean enabled, String value, String extra, String detail, int index) {
        AppNavigator.showRegistrationPrompt(this, enabled, value, extra, detail, index);
    }

    @Override
    public void onLoginPrompted(boolean enabled, String value, String extra, String detail) {
        AppNavigator.showLoginPrompt(this, enabled, value, extra, detail);
    }

    @Override
    public void onEvtaVioChanged(EvtaVioFilter filter, String betId, boolean opposite) {
        AppNavigator.showEvtaVioEntry(this, filter, betId, opposite);
    }

    @Override
    public void onLiveAlertOpened(ClientContext coreClient, Navigator navigator, AlertsSubscriptions.EventAlertRequest alertRequest) {
        AppNavigator.openLiveAlert(this, coreClient, navigator, alertRequest);
    }

    @Override
    public void onGoBack() {
        AppNavigator.goBack(this);
    }

    @Override
    public void onHomeShown() {
        // Showing home forwards to AppNavigator.closeDialog.
        AppNavigator.closeDialog(this);
    }

    @Override
    public void onRefreshed() {
        AppNavigator.refresh(this);
    }

    @Override
    public void onCountChanged(String value, int index) {
        AppNavigator.showEventCount(this, value, index);
    }

    @Override
    public void onUrlOpened(String url, String method) {
        AppNavigator.openExternalUrl(this, url, method);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // The loading flag is passed as the argument of setBettingEnabled.
        AppNavigator.setBettingEnabled(this, loading);
    }

    /**
     * Narrows the base finder so that a disabled watch button is never picked as the tutorial
     * target.
     */
    public static class EnabledTextFinder extends TutorialTargetFinder {
        @Override
        public boolean isViewVisible(@Nullable View v) {
            // The base visibility check runs first, and a view must also report isEnabled to pass.
            return super.isViewVisible(v) && v.isEnabled();
        }

        @Nullable
        @Override
        public View findTarget(@NonNull View rootView) {
            // Both searches below append into this one list, so matches for the two watch-button
            // labels accumulate in order.
            final ArrayList<View> buttons = new ArrayList<>();
            // The theme supplies the string resource for each label variant. Android's text search
            // matches views whose text contains the given string, ignoring case.
            rootView.findViewsWithText(buttons, rootView.getResources().getString(ConfigHolder.getTheme().getWatchButtonText(true)), View.FIND_VIEWS_WITH_TEXT);
            // Views found by this second search come after those from the first, so a visible
            // match for the first label wins when both exist.
            rootView.findViewsWithText(buttons, rootView.getResources().getString(ConfigHolder.getTheme().getWatchButtonText(false)), View.FIND_VIEWS_WITH_TEXT);
            // Returns the first collected view that passes isViewVisible; the method is marked
            // @Nullable, so callers must handle the case where no enabled, visible button is
            // found.
            return CollectionUtils.findFirst(buttons, this::isViewVisible);
        }
    }
}
